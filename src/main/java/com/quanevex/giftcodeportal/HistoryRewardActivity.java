/*
 * Lists the user's reward history, meaning the gift codes received for gold, page by page.
 * setLoadData sends a HistoryRequest of type "exchange" at an offset. onHistoryRequestOnResult
 * parses the returned log items into HistoryExchangeBean rows, including the gift code, and
 * appends them to arrHistoryExchange, the list behind the adapter. onLoadMore advances
 * currentOffset by 10 when the LoadMoreListView reaches its end. The loading dialog and the list's
 * loading flag are set before each request and cleared in the callback, whatever the outcome.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.giftcodeportal.adapter.HistoryExchangeAdapter;
import com.quanevex.giftcodeportal.api.HistoryRequest;
import com.quanevex.giftcodeportal.bean.HistoryExchangeBean;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadMoreListView;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryRewardActivity extends Activity implements
		View.OnClickListener, HistoryRequest.HistoryRequestOnResult, LoadMoreListView.ListViewLoadMoreListener {
	private ImageView btnBack;
	private TextView txtTitle;

	private HistoryExchangeAdapter historyExchangeAdapter;
	private LoadMoreListView listHistoryExchange;
	private ArrayList<HistoryExchangeBean> arrHistoryExchange = new ArrayList<HistoryExchangeBean>();

	// Loading Dialog
	private LoadingDialog mLoadingDialog;
	/**
	 * Offset of the page last asked for. It rises by 10 per onLoadMore and falls by 10 after a
	 * failed request, so a failed page is requested again.
	 */
	private int currentOffset = 0;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_reward_activity);

		GATracker.sendTracking(this, "Lịch sử nhận thưởng");

		initView();

		initData();
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitleHistoryExchange);
		btnBack = (ImageView) findViewById(R.id.btnBackHistoryExchange);

		// The dialog is created before setLoadData runs from initData, so showDialog finds it
		// non-null on the first load.
		mLoadingDialog = new LoadingDialog(this);

		listHistoryExchange = (LoadMoreListView) findViewById(R.id.listHistoryReward);
		// The adapter shares arrHistoryExchange, so rows appended in the callback appear once it
		// is notified.
		historyExchangeAdapter = new HistoryExchangeAdapter(
				getApplicationContext(), 0, arrHistoryExchange);
		listHistoryExchange.setAdapter(historyExchangeAdapter);
		listHistoryExchange.setListViewLoadMoreListener(this);

		txtTitle.setTypeface(Variables.objFontDaxBold);

		btnBack.setOnClickListener(this);
	}

	private void initData() {
		setLoadData(0);
	}

	/**
	 * The list is marked as loading until onHistoryRequestOnResult clears the flag. The page
	 * offset is sent as a string.
	 */
	private void setLoadData(int offset) {
		showDialog();
		
		listHistoryExchange.setLoading(true);

		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());
		HistoryRequest historyRequest = new HistoryRequest();
		historyRequest.execute(getApplicationContext(), pSessionID,
				pGameVersion, "exchange",String.valueOf(offset));
		historyRequest.setHistoryRequestOnResult(HistoryRewardActivity.this);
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

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btnBackHistoryExchange:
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
			// Only a result of "OK", in any case and with surrounding spaces allowed, is parsed.
			// Any other value changes nothing but the dialog and loading state.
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
							// Unlike the gold history, every entry must carry a giftcode field.
							// One missing it throws and ends the loop after the earlier entries.
							String giftcode = item.getString("giftcode");
							String url_icon = item.getString("icon_url");
							String changeGold = item.getString("changed_gold");
							String updateTime = item.getString("update_time");
							// Build item
							HistoryExchangeBean historyExchangeBean = new HistoryExchangeBean();
							historyExchangeBean.setGCPAppID(gcp_app_id);
							historyExchangeBean.setTitle(title);
							historyExchangeBean.setDesc(desc);
							historyExchangeBean.setGiftCode(giftcode);
							historyExchangeBean.setUrlIcon(url_icon);
							historyExchangeBean.setChangeGold(changeGold);
							historyExchangeBean.setUpdateTime(updateTime);
							// Add
							arrHistoryExchange.add(historyExchangeBean);

						}
						
						// A page with any entries keeps more pages enabled. An empty array is the
						// only signal that the history has ended.
						listHistoryExchange.setHasMoreItem(true);

						if (historyExchangeAdapter != null) {
							historyExchangeAdapter.notifyDataSetChanged();
						}
					} else {
						listHistoryExchange.setHasMoreItem(false);
					}
				}
			}
		} catch (Exception ex) {
			// Entries parsed before a failing one are shown. A request that failed is asked for
			// again on the next scroll.
			ex.fillInStackTrace();
			if (result) {
				historyExchangeAdapter.notifyDataSetChanged();
			} else {
				// For example, a failed request at offset 30 sets currentOffset back to 20, and
				// the next onLoadMore asks for 30 again.
				currentOffset -= 10;
			}
		}

		// Cleared on every path, since the catch takes every Exception.
		hideDialog();
		listHistoryExchange.setLoading(false);
	}

	@Override
	public void onLoadMore() {
		currentOffset+=10;		
		setLoadData(currentOffset);
	}
}
