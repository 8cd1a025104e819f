/*
 * Robolectric tests of the events tab's web page and the WebEventActivity pages it opens. They
 * cover the link that pays 20 GOLD, the exchange-gold and send-code links, and the call, SMS,
 * mail, share and close actions inside those pages. The fields main, events and eventsPage are set
 * at the start of the second test and read by eventPage, which therefore works only after that
 * setup.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.quanevex.giftcodeportal.config.Variables;

import org.junit.Test;

import java.time.Duration;

public class RewardTest extends AppTest {

    @Test
    public void eventsPagePaysACheckInAndOpensTheExchangeGoldAndSendCodePages() throws Exception {
        MainActivity main = newPlayer();
        WebView events = tab(main, 2, RewardFragment.class).getView().findViewById(R.id.webReward);
        String page = open(events);
        click(events, page, "Điểm danh nhận GOLD");
        // A new player starts at 0, so this link pays 20 GOLD.
        waitFor("gold refresh", () -> text(main.findViewById(R.id.txtWeCoin)).equals(" 20 "));

        click(events, page, "Đổi GOLD");
        Intent exchangeGold = shadowOf(main).getNextStartedActivity();
        assertEquals(WebEventActivity.class.getName(), exchangeGold.getComponent().getClassName());
        assertTrue(exchangeGold.getStringExtra("event_link").contains("gcp_web_exchange_gold.php?action=OpenWebExchangeGold&"));

        click(events, page, "Gửi mã giới thiệu");
        // The send-code page link ends with the player's user id.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("event_link")
                .endsWith("action=OpenSendingActiveCode&user_id=" + Variables.objUser.getUserID()));
    }

    /**
     * Set by the second test before any eventPage call; eventPage reads all three.
     */
    private MainActivity main;
    private WebView events;
    private String eventsPage;

    /** The event page, reached from the events tab. */
    private WebEventActivity eventPage(String linkText) throws Exception {
        click(events, eventsPage, linkText);
        return start(WebEventActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eventPagesCallTextMailShareTheCodeAndClose() throws Exception {
        main = newPlayer();
        events = tab(main, 2, RewardFragment.class).getView().findViewById(R.id.webReward);
        eventsPage = open(events);
        // A fresh "Đổi GOLD" page is opened for each action, since dialing and mail finish the
        // page that ran them.
        WebEventActivity call = eventPage("Đổi GOLD");
        WebView web = call.findViewById(R.id.wvEvent);
        String page = open(web);
        assertTrue(page.contains("Gọi tổng đài"));
        click(web, page, "Gọi tổng đài");
        assertEquals(Intent.ACTION_DIAL, shadowOf(call).getNextStartedActivity().getAction());
        // Dialing finishes the event page at once.
        assertTrue(call.isFinishing());
        // Once the call is over the app comes back, and later calls leave it alone.
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Going off-hook and then idle brings LoginActivity up; the second call after that starts
        // nothing, so the app comes back only once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LoginActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(null, shadowOf(call).getNextStartedActivity());

        WebEventActivity sms = eventPage("Đổi GOLD");
        WebView smsWeb = sms.findViewById(R.id.wvEvent);
        click(smsWeb, open(smsWeb), "Nhắn tin đổi quà");
        // The SMS body carries the user id in parentheses.
        assertTrue(shadowOf(sms).getNextStartedActivity().getStringExtra("sms_body")
                .contains("(" + Variables.objUser.getUserID() + ")"));

        WebEventActivity mail = eventPage("Đổi GOLD");
        WebView mailWeb = mail.findViewById(R.id.wvEvent);
        click(mailWeb, open(mailWeb), "Gửi mail");
        // The mail page finishes only after delayed work, which runs here by idling the main
        // looper for three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(mail.isFinishing());

        WebEventActivity code = eventPage("Gửi mã giới thiệu");
        WebView codeWeb = code.findViewById(R.id.wvEvent);
        String codePage = open(codeWeb);
        click(codeWeb, codePage, "Gửi cho bạn bè");
        // The share goes through a chooser, and its text holds the player's codeReference.
        Intent share = shadowOf(code).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Variables.codeReference));
        click(codeWeb, codePage, "Đóng");
        assertTrue(code.isFinishing());
    }
}
