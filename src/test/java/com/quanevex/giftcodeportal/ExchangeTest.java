/*
 * Checks the exchange tab and its page. Tapping a game opens ChangeAwardsActivity for the player
 * named in that game's device-id file. The page's links buy a code, install the game, rate it,
 * open it or share it. The last two tests cover a reload that meets a game with missing data, and
 * the offline dialog.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.Session;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;
import com.quanevex.giftcodeportal.util.SimpleCoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class ExchangeTest extends AppTest {

    /** The exchange tab's first game, tapped, with its device-id file on the card. */
    private Intent tapFirstGame(MainActivity main) throws Exception {
        // The app reads the player id from this file. The test writes it with SimpleCoder and
        // expects vl-player-7 back in the page URL.
        File file = new File(Environment.getExternalStorageDirectory(), "VoLam/device.dat");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), SimpleCoder.encodeString("volam_key", 100, "vl-player-7"));
        ListView games = tab(main, 1, GiftCodeFragment.class).getView().findViewById(R.id.lstGiftCode);
        // Three games mark the list as loaded. The message carries the count as it stood when
        // waitFor was called.
        waitFor("the games " + games.getAdapter().getCount(), () -> games.getAdapter().getCount() == 3);
        games.getAdapter().getView(0, null, games).performClick();
        // The next started intent is taken right after the tap, with no looper run, so the tap has
        // to start it directly.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingAGameOpensItsExchangePageForThePlayerOfItsDeviceIdFile() throws Exception {
        MainActivity main = newPlayer();
        Intent exchange = tapFirstGame(main);
        assertEquals(ChangeAwardsActivity.class.getName(), exchange.getComponent().getClassName());
        // The tap also records the game's name in Variables.
        assertEquals("Võ Lâm Kiếm Hiệp", Variables.nameGameCurrent);
        ChangeAwardsActivity page = start(ChangeAwardsActivity.class, exchange);
        String url = shadowOf((WebView) page.findViewById(R.id.webChangeAwards)).getLastLoadedUrl();
        // The page URL ends with the game's app id and the player id read from the file.
        assertTrue(url.endsWith("&gcp_app_id=201&dest_user=vl-player-7"));
    }

    @Test
    public void theExchangePageSellsACodeForGoldThenInstallsTheGame() throws Exception {
        MainActivity main = newPlayer();
        // The player's gold is set on the server directly before the page opens.
        server.user(Variables.objUser.getUserID()).put("gold", 1000);
        ChangeAwardsActivity page = start(ChangeAwardsActivity.class, tapFirstGame(main));
        WebView web = page.findViewById(R.id.webChangeAwards);
        // The form is sent with only its own hidden fields.
        String bought = submit(web, open(web));
        assertTrue(bought, bought.contains("GIFTCODE của bạn: VL-AAA-"));
        // 1000 less the 700 left means the code cost 300.
        assertEquals(700, server.user(Variables.objUser.getUserID()).getInt("gold"));

        click(web, bought, "Cài game");
        // The store link opens after a delay, hence the two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("market://details?id=com.game.volam", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theExchangePageRatesOpensAndSharesTheGame() throws Exception {
        MainActivity main = newPlayer();
        Intent exchange = tapFirstGame(main);
        ChangeAwardsActivity page = start(ChangeAwardsActivity.class, exchange);
        WebView web = page.findViewById(R.id.webChangeAwards);
        String html = open(web);
        click(web, html, "Đánh giá");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Rating saves the flag and opens the game's store page.
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Methods.getRateApp(page));
        assertEquals("market://details?id=com.game.volam", shadowOf(page).getNextStartedActivity().getDataString());
        // Reset so that a null result below means no new dialog was shown.
        ShadowAlertDialog.reset();
        click(web, html, "Đánh giá");
        // The rating is remembered, so the question is not asked again.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        click(web, html, "Chia sẻ Facebook");
        // Without an active Facebook session, sharing shows this toast and closes the page.
        assertEquals("Bạn cần đăng nhập bằng Facebook để sử dụng chức năng này.", toast());
        assertTrue(page.isFinishing());

        facebookAccount("42");
        Session session = new Session(page);
        session.open();
        Session.setActiveSession(session);
        // Cleared so that the null check below means no toast this time.
        ShadowToast.reset();
        ChangeAwardsActivity shared = start(ChangeAwardsActivity.class, exchange);
        WebView sharedWeb = shared.findViewById(R.id.webChangeAwards);
        // A fresh page is needed because sharing closed the earlier one.
        click(sharedWeb, open(sharedWeb), "Chia sẻ Facebook");
        assertTrue(shared.isFinishing());
        assertEquals(null, toast());

        ChangeAwardsActivity opened = start(ChangeAwardsActivity.class, exchange);
        WebView openedWeb = opened.findViewById(R.id.webChangeAwards);
        click(openedWeb, open(openedWeb), "Mở game");
        assertTrue(opened.isFinishing());
    }

    @Test
    public void aReloadReplacesTheGameListAndShowsTheGamesReadBeforeABadOne() throws Exception {
        MainActivity main = newPlayer();
        ListView games = tab(main, 1, GiftCodeFragment.class).getView().findViewById(R.id.lstGiftCode);
        waitFor("the games", () -> games.getCount() == 3);
        JSONObject third = server.data.getJSONArray("games").getJSONObject(2);
        // The game without short_desc is the bad one. The finally block puts the field back, since
        // resetApp restores only game_info.
        Object desc = third.remove("short_desc");
        try {
            main.findViewById(R.id.btnReload).performClick();
            // The emptied list is told at once, and of the games read before a bad one.
            assertEquals(0, games.getCount());
            waitFor("the games before the bad one", () -> games.getCount() == 2);
        } finally {
            third.put("short_desc", desc);
        }
    }

    @Test
    public void offlineScreensAndItemsShowTheOfflineDialog() throws Exception {
        MainActivity main = newPlayer();
        ListView games = tab(main, 1, GiftCodeFragment.class).getView().findViewById(R.id.lstGiftCode);
        waitFor("the games " + games.getAdapter().getCount(), () -> games.getAdapter().getCount() == 3);
        // Goes offline only after the list has loaded.
        setOnline(false);
        games.getAdapter().getView(0, null, games).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Nothing starts while offline.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ShadowAlertDialog.reset();
        ChangeAwardsActivity page = Robolectric.buildActivity(ChangeAwardsActivity.class).setup().get();
        // Opened offline, the page keeps its WebView hidden and shows the offline dialog.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.webChangeAwards).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
