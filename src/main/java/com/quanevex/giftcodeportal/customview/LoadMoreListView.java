package com.quanevex.giftcodeportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when it is scrolled to its last row, unless a page is
 * loading or no more items remain.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface ListViewLoadMoreListener {
		void onLoadMore();
	}

	private ListViewLoadMoreListener listener;
	private boolean loading = false;
	private boolean hasMoreItem = true;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setListViewLoadMoreListener(ListViewLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setHasMoreItem(boolean hasMoreItem) {
		this.hasMoreItem = hasMoreItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null && !loading && hasMoreItem && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			listener.onLoadMore();
		}
	}
}
