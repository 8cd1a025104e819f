/*
 * Full-screen WebView that loads the portal's user-info page with signed query parameters and
 * closes on its back button. onCreate sets up the views, shows the loading dialog from every page
 * start to its finish, builds the URL from getPageUrl plus checksum, game id, request id, version
 * and session id, and loads it. getPageUrl is protected, so a subclass can change the base address
 * while keeping the same query.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Methods;

public class UserInfoWebActivity extends Activity implements View.OnClickListener{
	
	private TextView txtTitle;
	private ImageView btnBack;
	private WebView	webUserInfo;
	
	private String link = "";
	private LoadingDialog mLoadingDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		txtTitle	= (TextView) findViewById(R.id.txtTitleUserInfo);
		btnBack		= (ImageView) findViewById(R.id.btnBackUserInfo);
		webUserInfo	= (WebView) findViewById(R.id.webUserInfo);
		mLoadingDialog = new LoadingDialog(this);
		// Needs Variables.objFontDaxBold to be loaded before this activity starts.
		txtTitle.setTypeface(Variables.objFontDaxBold);
		btnBack.setOnClickListener(this);
		
		webUserInfo.getSettings().setJavaScriptEnabled(true);
		webUserInfo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webUserInfo.setWebChromeClient(new WebChromeClient());
		// Fires for every navigation inside the page too; the isShowing checks keep repeated start
		// or finish callbacks from showing or dismissing twice.
		webUserInfo.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showDialog();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideDialog();
			}
		});
		String lvRequestID = Methods.getRequestID(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());
		// Same checksum inputs and order as the events page: game id, request id, fixed suffix,
		// session id.
		String lvBaseChecksum = "GCPAndroid_01" + lvRequestID + "YOUR_CHECKSUM_KEY" + pSessionID;
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		link = getPageUrl() + "?" +
					"checksum=" + lvChecksum + "&" +
					"game_id=" + "GCPAndroid_01" + "&" +
					"request_id=" + lvRequestID + "&" +
					"game_version=" + pGameVersion + "&" +
					"session_id=" + pSessionID;
		webUserInfo.loadUrl(link);
	}
	protected String getPageUrl() {
		return "https://portal.example/api_v8/gcp_web_userinfo.php";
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

	/**
	 * Only the back button is registered with this listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBackUserInfo:
			finish();
			break;
		default:
			break;
		}
	}
}
