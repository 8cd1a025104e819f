/*
 * Robolectric test of the news tab. It waits for a first page of ten, scrolls to the end to fetch
 * a second ten, then opens the first item in DetailNewsActivity and checks its title and web body.
 */
package com.quanevex.giftcodeportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;

public class NewsTest extends AppTest {

    @Test
    public void newsTabLoadsMoreOnScrollAndOpensAnItem() throws Exception {
        MainActivity main = newPlayer();
        ListView news = tab(main, 3, NewsFragment.class).getView().findViewById(R.id.lvNews);
        waitFor("the first page", () -> news.getAdapter().getCount() >= 10);
        // Scrolled to the last row, the tab asks for the next page.
        AbsListView.OnScrollListener scroll = shadowOf(news).getOnScrollListener();
        // A first visible row of 5 plus 5 visible rows equals the total of 10, which marks the
        // last row as on screen.
        scroll.onScroll(news, 5, 5, news.getAdapter().getCount());
        waitFor("the second page", () -> news.getAdapter().getCount() == 20);

        // Row 0 is news item 1, whose title and description the detail page shows.
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        DetailNewsActivity page = start(DetailNewsActivity.class, detail);
        assertEquals("Tin tức số 1: sự kiện GIFTCODE tháng này", text(page.findViewById(R.id.tvTitle)));
        assertTrue(open((WebView) page.findViewById(R.id.wvDetailNews)).contains("Mô tả tin 1"));
    }
}
