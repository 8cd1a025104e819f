/*
 * Checks the earn tab end to end: the partner app categories, the rotating app banner, the ad
 * banner and the clips. The gold stored on the server is the proof of each payment. Helpers
 * install packages into the shadow package manager, open the tab with its rotation stopped, step
 * the banner and click grid rows. The last test calls the clip requests directly to show that a
 * token pays only once.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.quanevex.giftcodeportal.api.ClipChargingRequest;
import com.quanevex.giftcodeportal.api.GetTokenClipRequest;
import com.quanevex.giftcodeportal.bean.ItemRedemptionBean;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EarnTest extends AppTest {

    /**
     * Registers the package with the shadow package manager, so the app finds it installed the
     * next time it checks.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static View earnTab(MainActivity main) {
        View tab = tab(main, 0, RedemptionFragment.class).getView();
        // The clip grid reaching four items marks the tab's load as done.
        waitFor("the partner apps", () -> ((GridView) tab.findViewById(R.id.gridViewClip)).getAdapter().getCount() == 4);
        // The banner rotation thread would change the banner under the test's clicks.
        Methods.stopThread();
        try {
            // Gives the stopping thread time to finish a rotation it had begun. The idle then runs
            // any update it posted.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static String banner(View tab, int button) {
        tab.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner's gold text after the step, such as "150 GOLD".
        return text(tab.findViewById(R.id.txtWeCoinScroll));
    }

    private static void clickItem(View tab, int grid, int position) {
        GridView view = tab.findViewById(grid);
        // A fresh row from getView is clicked, so this relies on the adapter setting the click
        // handler when it binds a row.
        view.getAdapter().getView(position, null, view).performClick();
        // The store or install link opens after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void earnTabListsTheCategoriesRegistersInstalledAppsAndOpensOrPaysForApps() throws Exception {
        // Installed before login, so the registration the tab sends includes it, as the
        // preinstalled check shows.
        install("com.partner.app101");
        MainActivity main = newPlayer();
        View tab = earnTab(main);
        assertEquals("Trí tuệ", text(tab.findViewById(R.id.title_group_1)));
        assertEquals(5, ((GridView) tab.findViewById(R.id.gridViewTriTue)).getCount());
        assertTrue(server.user(Variables.objUser.getUserID()).getJSONArray("preinstalled").toString().contains("app101"));

        Button more = tab.findViewById(R.id.btnMoreTriTue);
        more.performClick();
        // The button toggles: one press expands the list and relabels the button, and a second
        // press collapses it back.
        assertEquals("Thu gọn", more.getText().toString());
        more.performClick();
        assertEquals("Thêm", more.getText().toString());

        // The app banner cycles through the three apps that have one; the installed app opens,
        // the others download.
        Set<String> banners = new HashSet<>();
        // Three steps visit each of the three banners once, as the set of three distinct gold
        // texts shows.
        for (int i = 0; i < 3; i++) {
            banners.add(banner(tab, R.id.btnBannerNext));
        }
        assertEquals(new HashSet<>(Arrays.asList("150 GOLD", "200 GOLD", "250 GOLD")), banners);
        // Steps at most three times and stops on the 200 GOLD banner, wherever the rotation
        // started.
        for (int i = 0; i < 3 && !banner(tab, R.id.btnBannerNext).equals("200 GOLD"); i++) {
            // on to the second app
        }
        // The 200 GOLD app is not installed, so its banner offers a download. One step back is
        // app101's 150 GOLD banner, and app101 was installed above, so it offers to open.
        assertEquals("Tải và dùng", text(tab.findViewById(R.id.txtOpenAppBanner)));
        assertEquals("150 GOLD", banner(tab, R.id.btnBannerBack));
        assertEquals("Mở app", text(tab.findViewById(R.id.txtOpenAppBanner)));
        banner(tab, R.id.btnBannerNext);
        tab.findViewById(R.id.btnOpenAppBanner).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Stepping forward returns to the 200 GOLD banner, whose button opens app106's store page
        // after the delay.
        assertEquals("market://details?id=com.partner.app106", shadowOf(main).getNextStartedActivity().getDataString());

        // An app with an install link opens it; once installed, opening it pays its gold.
        clickItem(tab, R.id.gridViewTriTue, 1);
        // Row 1 of the category is app102, and since it is not installed its install link is
        // opened.
        assertEquals("http://portal.example/download/app102.apk", shadowOf(main).getNextStartedActivity().getDataString());
        install("com.partner.app102");
        main.findViewById(R.id.btnReload).performClick();
        // The reload empties the clip grid at once, before the new data arrives.
        assertEquals(0, ((GridView) tab.findViewById(R.id.gridViewClip)).getAdapter().getCount());
        // The banner buttons stay while the reload runs: back on no banners does nothing.
        tab.findViewById(R.id.btnBannerBack).performClick();
        waitFor("the reload", () -> ((GridView) tab.findViewById(R.id.gridViewClip)).getAdapter().getCount() == 4);
        // Once the reload sees app102 installed, the same row pays its 160 gold instead of
        // downloading.
        clickItem(tab, R.id.gridViewTriTue, 1);
        waitFor("the gold toast", () -> "Bạn vừa được cộng 160 GOLD.".equals(toast()));
        assertEquals(160, server.user(Variables.objUser.getUserID()).getInt("gold"));

        // A recycled row bound to an app with no icon drops the previous app's icon.
        GridView grid = tab.findViewById(R.id.gridViewTriTue);
        View row = grid.getAdapter().getView(0, null, grid);
        ImageView icon = row.findViewById(R.id.img);
        icon.setImageResource(R.drawable.icon);
        ((ItemRedemptionBean) grid.getAdapter().getItem(2)).setIconUrl("");
        // Rebinding a row that showed an icon to item 2, whose icon URL is empty, has to leave the
        // row with no drawable.
        grid.getAdapter().getView(2, row, grid);
        assertNull(icon.getDrawable());
    }

    @Test
    public void theBannerOfAnInstalledAppPaysAndLaunchesThatApp() throws Exception {
        install("com.partner.app106");
        Context app = RuntimeEnvironment.getApplication();
        // Saves a click record for app106 through Methods before login, so the app starts with
        // that record already present.
        Methods.savePackageClick(";com.partner.app106", app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.partner.app106";
        launcher.activityInfo.name = "com.partner.app106.Main";
        // A launcher activity for the package, so the app's launch intent resolves to
        // com.partner.app106.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.partner.app106"), launcher);
        MainActivity main = newPlayer();
        View tab = earnTab(main);
        for (int i = 0; i < 3 && !banner(tab, R.id.btnBannerNext).equals("200 GOLD"); i++) {
            // on to the app's banner
        }
        tab.findViewById(R.id.btnOpenAppBanner).performClick();
        waitFor("the gold toast", () -> "Bạn vừa được cộng 200 GOLD.".equals(toast()));
        Intent launched = shadowOf(main).getNextStartedActivity();
        // Intents without a component, such as a store link, are skipped to reach the explicit
        // launch.
        while (launched != null && launched.getComponent() == null) {
            launched = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("com.partner.app106.Main", launched.getComponent().getClassName());
    }

    @Test
    public void anAdBannerPaysOnceAndOpensItsLink() throws Exception {
        String name = newName();
        MainActivity main = loginToMain(name);
        View tab = earnTab(main);
        // The ad banner only shows once the server's banners have arrived.
        waitFor("the ad banner", () -> tab.findViewById(R.id.rlQuangCao).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.imvBanner).performClick();
        assertEquals("http://portal.example/ads/1", shadowOf(main).getNextStartedActivity().getDataString());
        waitFor("the gold toast", () -> "Bạn được cộng 30 Gold!".equals(toast()));
        // The header shows the gold with one space on each side.
        waitFor("gold refresh", () -> text(main.findViewById(R.id.txtWeCoin)).equals(" 30 "));

        // restart reuses the stored session, so this is the same player, and the ad that has
        // already paid is hidden.
        View again = earnTab(restart());
        waitFor("the banners", () -> again.findViewById(R.id.rlQuangCao).getVisibility() == View.GONE);
    }

    @Test
    public void aClipGetsATokenThatIsCharged() throws Exception {
        MainActivity main = newPlayer();
        // Clip row 0 gets a token and charges it, which pays 50.
        clickItem(earnTab(main), R.id.gridViewClip, 0);
        waitFor("the gold toast", () -> "Bạn vừa được cộng 50 GOLD.".equals(toast()));
        assertEquals(50, server.user(Variables.objUser.getUserID()).getInt("gold"));
    }

    @Test
    public void aClipTokenPaysOnlyOnce() throws Exception {
        MainActivity main = newPlayer();
        String session = Methods.getSessionID(main);
        String[] token = new String[1];
        GetTokenClipRequest tokenRequest = new GetTokenClipRequest();
        // The listener is set after execute, but before waitFor starts running the main looper.
        tokenRequest.execute(main, session, "1.0");
        tokenRequest.setTokenClipRequestOnResult((ok, data) -> token[0] = data);
        waitFor("the token", () -> token[0] != null);
        String clip = new JSONObject(token[0]).getString("token");
        // The same token is charged twice: OK and then FAIL, and the gold counts it once.
        assertEquals("OK", charge(main, session, clip).getString("result"));
        assertEquals("FAIL", charge(main, session, clip).getString("result"));
        assertEquals(50, server.user(Variables.objUser.getUserID()).getInt("gold"));
    }

    private static JSONObject charge(MainActivity main, String session, String clip) throws Exception {
        String[] reply = new String[1];
        ClipChargingRequest request = new ClipChargingRequest();
        request.execute(main, session, "1.0", clip);
        request.setClipChargingRequestOnResult((ok, data) -> reply[0] = data);
        waitFor("the charge", () -> reply[0] != null);
        return new JSONObject(reply[0]);
    }
}
