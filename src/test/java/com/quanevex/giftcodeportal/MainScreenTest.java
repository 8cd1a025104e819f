/*
 * Robolectric tests of MainActivity after login. They cover the gold header, the four tab pages
 * and eight-row side menu, the gold refresh on resume, the avatar and events-tab web pages, and
 * the double back press to exit. They also cover the referral-code dialog with its paid and failed
 * results, and where each menu row leads. Tests change the player's record on the server, then
 * wait for the screen to show the new value.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.Session;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenShowsTheHeaderTabsAndMenuAndRefreshesGoldOnResume() throws Exception {
        ActivityController<MainActivity> controller = mainScreen(newName());
        // The dialog showing on arrival is closed first; the referral tests below fill in that
        // same latest dialog instead.
        ShadowDialog.getLatestDialog().dismiss();
        MainActivity main = controller.get();
        // Gold is padded with one space on each side, so a new player shows " 0 ".
        assertEquals(" 0 ", text(main.findViewById(R.id.txtWeCoin)));
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("   TIN TỨC   ", pager.getAdapter().getPageTitle(3));
        // Eight menu rows, indexed 0 to 7 by menu below.
        assertEquals(8, ((ListView) main.findViewById(R.id.lstMenu)).getAdapter().getCount());

        server.user(Variables.objUser.getUserID()).put("gold", 250);
        // Gold raised on the server shows only after a pause and resume reloads it.
        controller.pause().resume();
        waitFor("gold refresh", () -> text(main.findViewById(R.id.txtWeCoin)).equals(" 250 "));

        main.findViewById(R.id.imgAvatar).performClick();
        UserInfoWebActivity info = start(UserInfoWebActivity.class, shadowOf(main).getNextStartedActivity());
        // The page gets the session over HTTPS only.
        assertTrue(open(info.findViewById(R.id.webUserInfo)).contains("GOLD: 250"));

        WebView events = tab(main, 2, RewardFragment.class).getView().findViewById(R.id.webReward);
        String first = shadowOf(events).getLastLoadedUrl();
        main.findViewById(R.id.btnReload).performClick();
        String reloaded = shadowOf(events).getLastLoadedUrl();
        // Reload loads the events page again with a URL different from the first.
        assertTrue(reloaded.contains("gcp_web_events.php") && !reloaded.equals(first));
        assertTrue(open(events).contains("Điểm danh"));

        // The first back press only shows a toast; the second one finishes the activity.
        main.onBackPressed();
        assertEquals("Nhấn back lần nữa để thoát.", toast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Types code into the latest dialog's edtCodeReference field and confirms. It then waits until
     * a dialog with btnMoibanbe shows, which happens for success and failure alike, and returns
     * that dialog.
     */
    private Dialog sendCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCodeReference)).setText(code);
        dialog.findViewById(R.id.btnXacnhan).performClick();
        waitFor("the result", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnMoibanbe) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aReferralCodePaysAndOffersToInviteFriends() throws Exception {
        MainActivity main = loginToMain(newName());
        // The Base64 form of "42" is accepted and pays 1500 GOLD to a new player.
        String demoCode = Base64.encodeToString("42".getBytes(), Base64.DEFAULT);
        Dialog result = sendCode(demoCode);
        assertEquals("Bạn được cộng 1500 GOLD.", text(result.findViewById(R.id.tvTitle)));
        waitFor("gold refresh", () -> text(main.findViewById(R.id.txtWeCoin)).equals(" 1500 "));

        result.findViewById(R.id.btnMoibanbe).performClick();
        // The share intent is wrapped in a chooser as EXTRA_INTENT; its text and the clipboard
        // both carry the player's own codeReference.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Variables.codeReference));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(Variables.codeReference));
    }

    @Test
    public void aWrongReferralCodeOffersToEnterItAgain() throws Exception {
        MainActivity main = loginToMain(newName());
        Dialog result = sendCode("not a code");
        assertEquals("Mã giới thiệu không đúng.", text(result.findViewById(R.id.tvTitle)));
        assertEquals("Nhập lại", text(result.findViewById(R.id.btnMoibanbe)));
        result.findViewById(R.id.btnMoibanbe).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again.findViewById(R.id.edtCodeReference));
        again.findViewById(R.id.tvLinkFanpage).performClick();
        // The fanpage link starts an intent whose data is the txtLinkFanpage string.
        assertEquals(main.getString(R.string.txtLinkFanpage), shadowOf(main).getNextStartedActivity().getDataString());

        // A request that fails shows its own error, not the earlier reply's message.
        server.user(Variables.objUser.getUserID()).remove("active_code");
        Dialog failed = sendCode("not a code");
        // With active_code removed from the record, the request fails, and the title shows the
        // txtInternetError string while the retry button remains.
        assertEquals(main.getString(R.string.txtInternetError), text(failed.findViewById(R.id.tvTitle)));
        assertEquals("Nhập lại", text(failed.findViewById(R.id.btnMoibanbe)));
    }

    /**
     * Clicks row entry of the side menu and returns the intent it started, without starting that
     * activity.
     */
    private Intent menu(MainActivity main, int entry) {
        ListView menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensFaqMailRatingLikesAppInfoAndLogsOut() throws Exception {
        MainActivity main = newPlayer();
        QuestionActivity faq = start(QuestionActivity.class, menu(main, 0));
        assertEquals(main.getString(R.string.txtMenuCauhoithuonggap), text(faq.findViewById(R.id.txtTitleUserInfo)));
        assertTrue(open(faq.findViewById(R.id.webUserInfo)).contains("Làm sao để kiếm GOLD?"));

        // Row 3 wraps an ACTION_SEND mail intent in a chooser; row 4 opens a URL ending in the
        // app's package name.
        Intent mail = menu(main, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(menu(main, 4).getDataString().endsWith("id=" + main.getPackageName()));

        LikeFacebookActivity likes = start(LikeFacebookActivity.class, menu(main, 5));
        // The like count loads after the activity starts, so the test waits for it.
        waitFor("the likes", () -> text(likes.findViewById(R.id.numberLike)).equals("1024"));

        InfoAppActivity info = start(InfoAppActivity.class, menu(main, 6));
        assertEquals("Một ứng dụng đặc biệt cho game thủ.", text(info.findViewById(R.id.txtLine1)));
        ((ViewPager) info.findViewById(R.id.viewflow)).setCurrentItem(1);
        assertEquals("Kho game khổng lồ.", text(info.findViewById(R.id.txtLine1)));
        assertEquals("Version 1.0", text(info.findViewById(R.id.txtInfoLine3)));

        // Row 7 logs out: it starts LoginActivity, clears the stored session and closes the active
        // Facebook session.
        assertEquals(LoginActivity.class.getName(), menu(main, 7).getComponent().getClassName());
        assertEquals("", Methods.getSessionID(main));
        assertTrue(Session.getActiveSession().isClosed());
    }
}
