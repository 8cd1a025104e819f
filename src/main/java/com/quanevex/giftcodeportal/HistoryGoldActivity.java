/*
 * Lists the user's gold-earning history page by page. Each page comes from a HistoryRequest of
 * type "add_gold" at an offset. The result callback parses the JSON log items, appends them to
 * arrHistoryGold (the list behind the adapter), and tells the LoadMoreListView whether more pages
 * may follow. Scrolling to the end calls onLoadMore, which raises currentOffset by 10 and asks for
 * the next page. setLoadData and the callback bracket each request: the first shows the loading
 * dialog and the list's loading state, and the second clears both.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.giftcodeportal.adapter.HistoryGoldAdapter;
import com.quanevex.giftcodeportal.api.HistoryRequest;
import com.quanevex.giftcodeportal.bean.HistoryGoldBean;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadMoreListView;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryGoldActivity extends Activity implements
		View.OnClickListener, HistoryRequest.HistoryRequestOnResult, LoadMoreListView.ListViewLoadMoreListener {
	// Declaration
	private ImageView btnBack;
	private TextView txtTitle;
	private HistoryGoldAdapter historyGoldAdapter;
	private LoadMoreListView listHistoryGold;
	private ArrayList<HistoryGoldBean> arrHistoryGold = new ArrayList<HistoryGoldBean>();
	private LoadingDialog mLoadingDialog;
	/**
	 * Offset of the last page requested: 0, then 10, 20 and so on. It steps back by 10 when a
	 * request fails.
	 */
	private int currentOffset = 0;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.history_activity);
		
		// GATracking
		GATracker.sendTracking(this, "Lịch sử kiếm GOLD");

		// Views
		initView();

		// Load data
		initData();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitleHistoryGold);
		btnBack = (ImageView) findViewById(R.id.btnBackHistoryGold);
		
		listHistoryGold = (LoadMoreListView) findViewById(R.id.list_history_gold);
		// The adapter holds the same list object, so appended rows appear after
		// notifyDataSetChanged.
		historyGoldAdapter = new HistoryGoldAdapter(getApplicationContext(), 0,
				arrHistoryGold);
		listHistoryGold.setAdapter(historyGoldAdapter);
		listHistoryGold.setListViewLoadMoreListener(this);

		// Loading Dialog
		mLoadingDialog = new LoadingDialog(this);

		txtTitle.setTypeface(Variables.objFontDaxBold);

		btnBack.setOnClickListener(this);
	}

	private void initData() {
		setLoadData(0);
	}

	private void showDialog() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		}
	}

	private void hideDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * The list stays marked as loading until the callback clears the flag. The offset travels to
	 * the request as a string.
	 */
	private void setLoadData(int offset) {
		showDialog();
		
		listHistoryGold.setLoading(true);
		
		String pGameVersion = Methods
				.getGameVersion(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());
		HistoryRequest historyRequest = new HistoryRequest();
		historyRequest.execute(getApplicationContext(),
				pSessionID, pGameVersion,"add_gold",String.valueOf(offset));
		historyRequest.setHistoryRequestOnResult(HistoryGoldActivity.this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btnBackHistoryGold:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHistoryRequestOnResult(boolean result, String data) {
		try {
			JSONObject lvObjUserInfo = new JSONObject(data);

			String lvresult = lvObjUserInfo.getString("result");
			// The check ignores case and surrounding spaces, so " ok " is accepted. Any other
			// result leaves the list and the has-more flag unchanged.
			if (lvresult != null && lvresult.trim().toUpperCase().equals("OK")) {
				String log_items = lvObjUserInfo.getString("log_items");
				if (log_items != null && log_items.length() > 0) {
					JSONArray arrLogItems = new JSONArray(log_items);
					if (arrLogItems.length() > 0) {
						for (int i = 0; i < arrLogItems.length(); i++) {
							JSONObject item = arrLogItems.getJSONObject(i);
							String gcp_app_id = item.getString("gcp_app_id");
							String title = item.getString("title");
							String desc = item.getString("desc");
							String url_icon = item.getString("icon_url");
							String changeGold = item.getString("changed_gold");
							String updateTime = item.getString("update_time");							
							// Build item
							HistoryGoldBean historyGoldBean = new HistoryGoldBean();
							historyGoldBean.setGCPAppID(gcp_app_id);
							historyGoldBean.setTitle(title);
							historyGoldBean.setDesc(desc);
							historyGoldBean.setUrlIcon(url_icon);
							historyGoldBean.setChangeGold(changeGold);
							historyGoldBean.setUpdateTime(updateTime);
							// Add
							arrHistoryGold.add(historyGoldBean);
										
						}
						
						// Any non-empty page, even one with a single entry, keeps loading enabled.
						// Only an empty page sets the flag to false.
						listHistoryGold.setHasMoreItem(true);
						
						if (historyGoldAdapter != null) {
							historyGoldAdapter.notifyDataSetChanged();
						}
					}else{
						listHistoryGold.setHasMoreItem(false);
					}
				}
			}

			

		} catch (Exception ex) {
			// Entries parsed before a failing one are shown. A request that failed is asked for
			// again on the next scroll.
			ex.fillInStackTrace();
			// A failed first request takes currentOffset from 0 to -10, so the next onLoadMore
			// asks for offset 0 again.
			if (result) {
				historyGoldAdapter.notifyDataSetChanged();
			} else {
				currentOffset -= 10;
			}
		}
		
		// This runs after both the success and the failure path, so the dialog and the loading
		// state are always cleared.
		hideDialog();
		listHistoryGold.setLoading(false);
	}

	@Override
	public void onLoadMore() {
		// The step of 10 here must match the step back in the result callback, or a retried page
		// would be skipped or repeated.
		currentOffset+=10;		
		setLoadData(currentOffset);
	}

}
