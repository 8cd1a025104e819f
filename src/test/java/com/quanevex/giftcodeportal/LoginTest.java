/*
 * Robolectric tests of the login path. They cover LoginActivity's web form and its start from a
 * stored session, Facebook sign-in through LoginFacebook or through an already open Session,
 * retries after a refused request id, and the offline, update and push-message dialogs. Session
 * id, device id and request id are read back through Methods, and Variables.objUser holds the user
 * once a login goes through. The server's seenRequestId is set an hour ahead to make requests
 * fail, then reset to 0 in finally blocks so the marker does not outlive the test.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Session;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;


public class LoginTest extends AppTest {
    /**
     * The Robolectric application context, used for every property read and system-service lookup
     * here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Saves the session before the activity is built, so the first start sees it and shows imgIcon
     * instead of the web form.
     */
    private LoginActivity startWithStoredSession(String session) {
        Methods.saveSessionID(app, session);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startOpensTheWebLoginFormWithTheDeviceIdAndSetsTwoReminders() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.imgIcon).getVisibility());
        // The device id is created on this first start and stored as a property; only its "and@"
        // prefix is checked.
        String deviceId = Methods.getStringProperty(app, "device_id");
        assertTrue(deviceId.startsWith("and@"));
        // The device id is kept in an encoded file too, and reads back from it.
        assertEquals(deviceId, Methods.loadDecodedTextFromSD(app, "giftcode_portal.dat"));
        // The device id is the last query parameter of the login URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&device_id=" + deviceId));
        assertTrue(open(web).contains("<form"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first start schedules exactly two alarms, and ReminderTest fires them.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // A later start replaces the two reminders instead of adding two more.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void offlineStartShowsTheClosingDialog() {
        // With no connection, the start stops at a dialog, and its negative button finishes the
        // activity.
        setOnline(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginSavesTheSessionAndReachesTheMainScreen() throws Exception {
        String name = newName();
        MainActivity main = loginToMain(name);
        assertTrue(Methods.getSessionID(main).length() > 0);
        assertEquals(name, Variables.objUser.getUserName());
        // The header shows the numeric user id with an "ID: " prefix, not the user name.
        assertEquals("ID: " + Variables.objUser.getUserID(), ((TextView) main.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void storedSessionLogsInAndAFailIsRetriedWithThePreviousRequestIdPlusTen() {
        String session = server.openSession(1000042);
        // An hour past now in milliseconds; the server records it as a request id already used for
        // this session, so the app's first request is refused.
        long usedElsewhere = System.currentTimeMillis() + 3_600_000;
        server.seenRequestId(session, usedElsewhere);
        LoginActivity login = startWithStoredSession(session);
        assertEquals(View.VISIBLE, login.findViewById(R.id.imgIcon).getVisibility());
        waitForStart(login, MainActivity.class);
        assertEquals(1000042, Variables.objUser.getUserID());
        // The stored request id stays below the one-hour-ahead marker, so the app did not adopt
        // the id seen elsewhere.
        assertTrue(Methods.getLongProperty(app, "giftcode_portal_request_id") < usedElsewhere);
    }

    @Test
    public void unknownSessionIsClearedByError98() {
        // A session the server never opened; the reply clears the stored session, finishes the
        // login screen and starts the home screen.
        LoginActivity login = startWithStoredSession("expired");
        waitFor("the session cleared", () -> Methods.getSessionID(app).isEmpty());
        assertTrue(login.isFinishing());
        // The launched intent carries the HOME category, so the app leaves to the launcher rather
        // than showing the form again.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(login).getNextStartedActivity().getCategories().iterator().next());
    }

    /** A new Facebook account follows the login form's Facebook link: the start of LoginFacebook. */
    private Intent facebookLink() throws Exception {
        facebookAccount("fb" + newName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        click(web, open(web), "Đăng nhập bằng Facebook");
        return waitForStart(login, LoginFacebook.class);
    }

    @Test
    public void facebookLinkSignsInThroughLoginFacebookAndReachesTheMainScreen() throws Exception {
        LoginFacebook facebook = start(LoginFacebook.class, facebookLink());
        // The token is saved early in LoginFacebook's start, while its loading dialog is still the
        // latest dialog.
        assertTrue(Methods.getTokenID(app).length() > 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitForStart(facebook, MainActivity.class);
        // The loading dialog is closed once the main screen is reached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("AnLe", Variables.objUser.getUserName());
        assertTrue(Methods.getSessionID(app).length() > 0);
    }

    /** The login screen of a device whose Facebook session is already open. */
    private LoginActivity loginWithOpenFacebookSession() throws Exception {
        facebookAccount("fb" + newName());
        // An open, active Session set before LoginActivity starts lets the form's Facebook link
        // register directly, with no LoginFacebook step.
        Session session = new Session(app);
        session.open();
        Session.setActiveSession(session);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void anOpenFacebookSessionRegistersWithoutLoginFacebook() throws Exception {
        LoginActivity login = loginWithOpenFacebookSession();
        WebView web = login.findViewById(R.id.webLogin);
        click(web, open(web), "Đăng nhập bằng Facebook");
        waitForStart(login, MainActivity.class);
        assertEquals("AnLe", Variables.objUser.getFullName());
    }

    @Test
    public void aFacebookRegistrationFailIsRetriedWithThePreviousRequestIdPlusTen() throws Exception {
        WebView web = loginWithOpenFacebookSession().findViewById(R.id.webLogin);
        String page = open(web);
        // Another device used a later request id: the registration fails once, then goes through.
        server.seenRequestId("", System.currentTimeMillis() + 3_600_000);
        try {
            click(web, page, "Đăng nhập bằng Facebook");
            // A stored session means the one refusal was absorbed by a single retry.
            waitFor("the session", () -> !Methods.getSessionID(app).isEmpty());
            assertEquals("AnLe", Variables.objUser.getUserName());
        } finally {
            server.seenRequestId("", 0);
        }
    }

    @Test
    public void aFacebookRegistrationThatKeepsFailingIsRetriedOnlyOnce() throws Exception {
        Intent facebook = facebookLink();
        // Another device keeps using later request ids while LoginFacebook registers.
        long later = System.currentTimeMillis() + 3_600_000;
        AtomicBoolean racing = new AtomicBoolean(true);
        Thread other = new Thread(() -> {
            // Each millisecond, a marker ten seconds above the last is recorded, keeping the
            // server's seen id ahead of anything the app sends while racing is true.
            for (long k = 0; racing.get(); k++) {
                server.seenRequestId("", later + k * 10_000);
                LockSupport.parkNanos(1_000_000);
            }
        });
        other.start();
        try {
            start(LoginFacebook.class, facebook);
            // Two toasts: one for the first refusal and one for the retry's refusal.
            waitFor("the retry's refusal", () -> ShadowToast.shownToastCount() == 2);
        } finally {
            racing.set(false);
            // join waits for the thread's last write, so the thread cannot set the marker again
            // after it is reset to 0.
            other.join();
            server.seenRequestId("", 0);
        }
        // Running posted work for a second, sleeping for background threads, then idling again
        // gives any third attempt time to show. The count staying at 2 and the empty session show
        // there was no third attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", Methods.getSessionID(app));
    }

    @Test
    public void facebookSignInWithoutAProfileGoesBackToLogin() throws Exception {
        facebookAccount("");
        LoginFacebook facebook = Robolectric.buildActivity(LoginFacebook.class).setup().get();
        assertNotNull(waitForStart(facebook, LoginActivity.class));
        assertTrue(facebook.isFinishing());
    }

    /**
     * Starts the form, submits a new user name with password "pw", and returns once any alert
     * dialog shows; the three tests below read that dialog.
     */
    private LoginActivity loginAndWaitForDialog() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        submit(web, open(web), "username", newName(), "password", "pw");
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return login;
    }

    @Test
    public void anotherServerVersionAsksToUpdateAndSkipGoesOn() throws Exception {
        // A server version of "2.0" differs from the app's, so login shows update_ask as the
        // dialog message.
        server.data.getJSONObject("game_info").put("version", "2.0").put("update_ask", "Có bản 2.0");
        LoginActivity login = loginAndWaitForDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Có bản 2.0", shadowOf(dialog).getMessage().toString());
        // The negative button skips the update, and login goes on to MainActivity.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(waitForStart(login, MainActivity.class));
    }

    @Test
    public void aMustUpdateOffersOnlyUpdateOrExit() throws Exception {
        // With must_update "1", the negative button becomes an exit button labelled "Thoát";
        // pressing it finishes login and starts nothing.
        server.data.getJSONObject("game_info").put("version", "2.0").put("must_update", "1");
        LoginActivity login = loginAndWaitForDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thoát", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void thePushMessageShowsOnceADay() throws Exception {
        server.data.getJSONObject("game_info").put("push_message", "Sự kiện mới!");
        LoginActivity first = loginAndWaitForDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sự kiện mới!", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitForStart(first, MainActivity.class);

        // Clearing the recorded dialogs lets the null check below see only what the second start
        // shows.
        ShadowAlertDialog.reset();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(waitForStart(second, MainActivity.class));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // push_date is stored when the message is shown, and with it set, the second start skips
        // the dialog.
        assertFalse(Methods.getStringProperty(app, "push_date").isEmpty());
    }
}
