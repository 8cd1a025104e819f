/*
 * Robolectric tests of the gold and reward history screens opened from the main menu. Each test
 * fills the logged-in player's gold_log or exchange_log array on the test server with entries
 * built by entry. It then opens the screen through fromMenu, waits for the LoadMoreListView to
 * fill, and checks paging, a failing entry and row reuse. Rows come in reverse of the array's
 * order, as row 0 showing the last appended entry shows.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

    /**
     * Builds one log entry whose title, gold change and gift code all carry i. For example,
     * entry(12) has title "Điểm danh 12", changed_gold "+12" and giftcode "CODE-12", so tests tell
     * rows apart by these values.
     */
    private static JSONObject entry(int i) throws Exception {
        return new JSONObject().put("gcp_app_id", "12").put("title", "Điểm danh " + i).put("desc", "")
                .put("icon_url", "").put("changed_gold", "+" + i).put("update_time", "2026-12-" + (10 + i))
                .put("giftcode", "CODE-" + i);
    }

    /**
     * Clicks row entry of the main screen's lstMenu, using a freshly built row view. It then
     * starts the activity that the click launched and casts it to type. In these tests, entry 1
     * opens the gold history and entry 2 the reward history.
     */
    private static <T> T fromMenu(MainActivity main, int entry, Class<T> type) {
        ListView menu = main.findViewById(R.id.lstMenu);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        return type.cast(start(type.asSubclass(android.app.Activity.class), shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void goldHistoryPagesByTenUntilAnEmptyPageEndsLoadMore() throws Exception {
        MainActivity main = newPlayer();
        JSONArray log = server.user(Variables.objUser.getUserID()).getJSONArray("gold_log");
        for (int i = 1; i <= 12; i++) {
            log.put(entry(i));
        }
        HistoryGoldActivity history = fromMenu(main, 1, HistoryGoldActivity.class);
        LoadMoreListView list = history.findViewById(R.id.list_history_gold);
        // Of twelve entries, the first page holds ten, and row 0 is the last one appended, entry
        // 12.
        waitFor("the first page", () -> list.getAdapter().getCount() >= 10);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Điểm danh 12", text(newest.findViewById(R.id.txtTitleHistoryGold)));

        // Scrolled to its end, the list asks for the next page until an empty one comes.
        for (int page = 0; page < 2; page++) {
            // Each pass waits for the previous request's loading dialog to close before scrolling.
            // A first row of 0 with visible and total both equal to count then reports the last
            // row as on screen.
            waitFor("a page", () -> !ShadowDialog.getLatestDialog().isShowing());
            int count = list.getAdapter().getCount();
            list.onScroll(list, 0, count, count);
        }
        waitFor("the last page", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Ten plus the two left gives 12; the third request returned nothing and added no rows.
        assertEquals(12, list.getAdapter().getCount());
        // Nothing is left to load: scrolling to the end asks for no page.
        list.onScroll(list, 0, 12, 12);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGoldHistoryEntryThatFailsToParseStillShowsTheEntriesBeforeIt() throws Exception {
        MainActivity main = newPlayer();
        JSONArray log = server.user(Variables.objUser.getUserID()).getJSONArray("gold_log");
        log.put(entry(1));
        log.getJSONObject(0).remove("changed_gold");
        log.put(entry(2));
        HistoryGoldActivity history = fromMenu(main, 1, HistoryGoldActivity.class);
        LoadMoreListView list = history.findViewById(R.id.list_history_gold);
        // Row 0 is entry 2, and entry 1, with no changed_gold, fails to parse; a count of one
        // shows that the row before the bad entry stays.
        waitFor("the entry before the bad one", () -> list.getCount() == 1);
    }

    @Test
    public void rewardHistoryShowsTheExchangedCodes() throws Exception {
        MainActivity main = newPlayer();
        JSONArray log = server.user(Variables.objUser.getUserID()).getJSONArray("exchange_log");
        // Newest first: an entry with an icon, one without, then one with no gift code.
        log.put(entry(3)).put(entry(1)).put(entry(2).put("icon_url", "http://portal.example/img/game201.png"));
        log.getJSONObject(0).remove("giftcode");
        HistoryRewardActivity history = fromMenu(main, 2, HistoryRewardActivity.class);
        LoadMoreListView list = history.findViewById(R.id.listHistoryReward);
        // Rows show entry 2 with its icon, then entry 1 without one, then entry 3. Entry 3 lacks
        // giftcode and fails, which leaves two rows.
        waitFor("the exchanges before the bad one", () -> list.getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        ImageView icon = row.findViewById(R.id.icon_history_exchange);
        // A drawable is set by hand so that reusing this row for entry 1 can be shown to clear it.
        icon.setImageResource(R.drawable.icon);
        // Recycled for the entry without an icon, the row drops the other entry's icon.
        list.getAdapter().getView(1, row, list);
        assertNull(icon.getDrawable());
        assertEquals("CODE-1", text(row.findViewById(R.id.txtGiftCodeHistoryExchange)));
        // Entry 1's changed_gold, "+1", is shown after a "GOLD: " prefix.
        assertEquals("GOLD: +1", text(row.findViewById(R.id.txtChangeHistoryExchange)));
    }
}
