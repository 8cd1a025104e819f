/*
 * Runs the app under Robolectric against a PortalServer started for each test, and acts as the
 * browser for its WebViews. Subclasses log in with loginToMain, mainScreen or newPlayer, then
 * reach screens through tab, press, open, click and submit. waitFor and waitForStart run the main
 * looper until background work has landed. Every page load goes through navigate, which asks the
 * view's WebViewClient first, fetches over HTTP and reports the final URL back. resetApp puts back
 * the process-wide state that tests change.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.Session;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer;

/**
 * Runs the app under Robolectric against the portal stand-in, and plays the browser for the
 * WebViews: it fetches a page, follows a link or submits the form, and hands the URL the page
 * ends on to the view's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResponderHandler.class)
public abstract class AppTest {
    /**
     * Shared by every test in the JVM, so each name from newName differs within one run.
     */
    private static final AtomicInteger NAMES = new AtomicInteger();
    protected PortalServer server;
    /**
     * A snapshot of the server's game_info as JSON text, taken before the test can change it.
     */
    private String gameInfo;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
        gameInfo = server.data.getJSONObject("game_info").toString();
    }

    @After
    public void resetApp() throws Exception {
        // Stops the thread started through Methods before the shared state below is reset.
        Methods.stopThread();
        Session.setActiveSession(null);
        System.clearProperty("facebook.settings");
        // Cleared while holding KEPT's own lock, so the clear cannot interleave with other code
        // that synchronizes on it.
        synchronized (ShadowResponderHandler.KEPT) {
            ShadowResponderHandler.KEPT.clear();
        }
        // The app keeps these for the life of its process; each test is a new start.
        Variables.isMustUpdate = false;
        Variables.sVersionOnServer = "";
        Variables.sPushMessage = "";
        // Parsing the snapshot again gives a fresh object, so what a test did to game_info does
        // not reach the next test.
        server.data.put("game_info", new JSONObject(gameInfo));
    }


    /** The tab fragment of this type, once the pager shows its page. */
    protected static <T extends Fragment> T tab(MainActivity main, int page, Class<T> type) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Selecting the page and idling the main looper lets the pager attach that page's fragment
        // before the search. The first fragment of the type is returned, and an AssertionError is
        // thrown when there is none.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only going offline has an effect: true changes nothing. With false, a null active
        // network makes Connectivity report no connection.
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    protected static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted, so its effects are visible when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the Facebook stand-in in as account {@code id} (none when empty). */
    protected static void facebookAccount(String id) throws Exception {
        File settings = File.createTempFile("facebook", ".properties");
        // Written as user.id, first name and last name. The file's path is passed through the
        // facebook.settings property, which resetApp clears.
        Files.writeString(settings.toPath(), "user.id=" + id + "\nuser.first_name=An\nuser.last_name=Le\n");
        System.setProperty("facebook.settings", settings.getPath());
        // LoginFacebook reads the app's signature, which every installed package has.
        Context app = RuntimeEnvironment.getApplication();
        // Gives the app's own package a single signature, so the read finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user name no other test has used. */
    protected static String newName() {
        // For example, a nanoTime ending in 12345 on the third call gives "player12345_3". The
        // counter keeps names apart even when the time part repeats.
        return "player" + System.nanoTime() % 100000 + "_" + NAMES.incrementAndGet();
    }

    /** Runs the main looper, and its clock, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Bounded by 15 seconds of real time. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the looper clock on 100 ms so delayed tasks that are due run. It
            // then sleeps 20 ms of real time so background threads can finish and post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent waitForStart(Activity from, Class<?> target) {
        Intent[] started = new Intent[1];
        // Started intents are taken in order, and any without a component or for another class are
        // dropped. A store link started before the target is consumed here and is no longer seen
        // by getNextStartedActivity.
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a new account in through the web form and returns the main screen it reaches. */
    protected MainActivity loginToMain(String name) throws Exception {
        return mainScreen(name).get();
    }

    protected ActivityController<MainActivity> mainScreen(String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        // The form is sent with its hidden fields, the name and the fixed password "pw". The
        // client then sees the final page, and the start of MainActivity is waited for below.
        submit(web, open(web), "username", name, "password", "pw");
        // Returned still as a controller, so callers can drive its lifecycle further.
        return Robolectric.buildActivity(MainActivity.class, waitForStart(login, MainActivity.class)).setup();
    }

    /** Starts the app again; it logs in with the stored session. */
    protected static MainActivity restart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No form is submitted here: the login screen moves on by itself with the session an
        // earlier login stored.
        return start(MainActivity.class, waitForStart(login, MainActivity.class));
    }

    /** A new account's main screen, its referral code dialog closed. */
    protected MainActivity newPlayer() throws Exception {
        MainActivity main = loginToMain(newName());
        // Dismisses whatever dialog opened last, so it relies on the referral dialog being the
        // latest one.
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Loads the URL the view was last told to load. */
    protected static String open(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        // Fails when the activity never called loadUrl on the view.
        assertNotNull("the view loaded no page", url);
        return navigate(view, url);
    }

    /** Follows the link with this text on the page. */
    protected static String click(WebView view, String html, String text) throws Exception {
        // Matches only the exact markup <a href="...">text</a>. The first such link is followed,
        // with its href unescaped.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        if (!m.find()) {
            fail("no link " + text + " in " + html);
        }
        return navigate(view, unescape(m.group(1)));
    }

    /** Submits the page's form with its hidden fields and these name/value pairs. */
    protected static String submit(WebView view, String html, String... fields) throws Exception {
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\"").matcher(html);
        if (!form.find()) {
            fail("no form in " + html);
        }
        StringBuilder query = new StringBuilder();
        // For example, a hidden token with value a&amp;b and the fields "username", "an" give the
        // query token=a%26b&username=an. substring(1) drops the '&' that the first pair added.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html);
        while (hidden.find()) {
            query.append('&').append(hidden.group(1)).append('=')
                    .append(URLEncoder.encode(unescape(hidden.group(2)), StandardCharsets.UTF_8));
        }
        for (int i = 0; i < fields.length; i += 2) {
            query.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return navigate(view, unescape(form.group(1)) + "?" + query.substring(1));
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
        return s.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
    }

    private static String navigate(WebView view, String url) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // True means the app took the URL itself. The URL fetched is then whatever the app last
        // loaded into the view.
        if (client != null && client.shouldOverrideUrlLoading(view, url)) {
            url = shadowOf(view).getLastLoadedUrl();
        }
        String body = "";
        // Redirects are followed by hand, up to five fetches, and each Location is resolved
        // against the current URL. The client therefore sees the URL of the last page.
        for (int hops = 0; hops < 5; hops++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            String location = c.getHeaderField("Location");
            // Statuses from 400 up read the error stream, and a null stream leaves the body empty.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(out);
                }
                body = out.toString(StandardCharsets.UTF_8);
            }
            if (location == null) {
                break;
            }
            url = URI.create(url).resolve(location).toString();
        }
        if (client != null) {
            // Reported as a finished load, so the app's page handlers run as they would in a
            // browser.
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
        }
        // Runs what those handlers posted before the body is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return body;
    }
}
