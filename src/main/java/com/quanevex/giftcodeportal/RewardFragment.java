/*
 * Shows the portal's events page in a WebView and reacts to the URLs it finishes loading. onCreate
 * registers this fragment with MainActivity as its reload listener, and onCreateView configures
 * the WebView and calls loadEventsPage, which onReloadRewardClick also calls. onPageFinished looks
 * for markers in each URL: a finished transaction triggers getUserInfo, whose reply updates the
 * ruby count in Variables.objUser and in MainActivity, and two action markers open
 * WebEventActivity with a built link. The loading dialog is shown only around the user-info
 * request.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanevex.giftcodeportal.api.GetUserInfoRequest;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Dialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardFragment extends Fragment implements MainActivity.OnReloadRewardClickListener, GetUserInfoRequest.GetUserInfoRequestOnResult{
	
	private View convertView = null;
	private WebView	webReward;
	private LoadingDialog mLoadingDialog;
	/**
	 * Last URL built here, either the events page or a link handed to WebEventActivity; each build
	 * overwrites it.
	 */
	private String link = "";
	
	private static final String ARG_POSITION = "position";

	public static RewardFragment newInstance(int position) {
		RewardFragment f = new RewardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments().getInt(ARG_POSITION);
		mLoadingDialog = new LoadingDialog(getActivity());
		
		((MainActivity) getActivity()).setOnReloadRewardClickListener(this);
		
		GATracker.sendTracking(getActivity(), "Thưởng hay");
	}
	private void showDialog() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing())
				mLoadingDialog.show();
		}
	}
	private void hideDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.tab_reward, container, false);
		
		webReward	= (WebView) convertView.findViewById(R.id.webReward);
		
		// Offline, the WebView is hidden and a disconnect dialog shown, but it is still configured
		// and the load below still runs.
		if (Methods.checkInternet(getActivity())) {
			webReward.setVisibility(View.VISIBLE);
		} else {
			webReward.setVisibility(View.INVISIBLE);
			Dialog.showDialogDissConnect(getActivity());
		}
		
		webReward.getSettings().setJavaScriptEnabled(true);
		webReward.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webReward.setWebChromeClient(new WebChromeClient());
		webReward.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The marker checks are separate ifs, so a URL holding several markers triggers
				// each matching branch.
				if(url.trim().contains("has_transaction=1")){
					getUserInfo();
				}
				if(url.trim().contains("action=OpenWebExchangeGold")){
					Intent it = new Intent(getActivity().getApplicationContext(), WebEventActivity.class);
					// Everything after the first '?' is forwarded; without one sPara stays empty
					// and the link ends in "&". Example: "...?action=OpenWebExchangeGold&x=1"
					// gives sPara "action=OpenWebExchangeGold&x=1", appended after the fixed
					// action parameter.
					int idx = url.indexOf('?');
					String sPara = "";
			        if (idx > 0) {
			            sPara = url.substring(idx + 1);
			        }
			        link	= "https://portal.example/api_v8/gcp_web_exchange_gold.php?" +
			        			"action=OpenWebExchangeGold&" + sPara;
					it.putExtra("event_link", "" + link);
					startActivity(it);
				}
				if(url.trim().contains("action=OpenSendingActiveCode")){
					
					link	= "https://portal.example/api_v8/gcp_web_send_active_code.php?" +
										"action=OpenSendingActiveCode";
					// user_id is appended only while Variables.objUser is set.
					if(Variables.objUser != null){
						link += "&user_id=" + Variables.objUser.getUserID();
					}
					Intent it = new Intent(getActivity().getApplicationContext(), WebEventActivity.class);
					it.putExtra("event_link", "" + link);
					startActivity(it);
				}
			}
		});
		loadEventsPage();
		return convertView;
	}

	/**
	 * Builds the events URL from stored ids; this checksum is the MD5 of game id, request id, a
	 * fixed suffix and session id, in that order.
	 */
	private void loadEventsPage() {
		String lvRequestID = Methods.getRequestID(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());
		String lvBaseChecksum = "GCPAndroid_01" + lvRequestID + "YOUR_CHECKSUM_KEY" + pSessionID;
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getActivity());
		link = "https://portal.example/api_v8/gcp_web_events.php?" +
					"game_id=" + "GCPAndroid_01" + "&" +
					"game_version=" + pGameVersion + "&" +
					"request_id=" + lvRequestID + "&" +
					"session_id=" + pSessionID + "&" +
					"checksum=" + lvChecksum;
		webReward.loadUrl(link);
	}
	/**
	 * Requests the user info from the server to refresh the ruby balance.
	 */
	private void getUserInfo() {
		// The dialog shown here is hidden in onGetUserInfoRequestOnResult, which calls hideDialog
		// whatever the result.
		showDialog();
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
		getUserInfoRequest.execute(getActivity(), pSessionID, pGameVersion);
		getUserInfoRequest.setUserInfoRequestOnResult(this);
	}
	@Override
	public void onReloadRewardClick() {
		loadEventsPage();
	}
	@Override
	public void onGetUserInfoRequestOnResult(boolean result, String data) {
		if (result) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);

				String lvResult = lvObjUserInfo
						.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase()
								.equals("OK")) {
					int iRuby = lvObjUserInfo.getInt(Constant.TAG_RUBY);
					if (Variables.objUser != null)
						Variables.objUser.setRuby(iRuby);
					// The tab may have left its screen before the reply came.
					if (getActivity() != null)
						((MainActivity) getActivity()).setRuby(iRuby);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		hideDialog();
	}
}
