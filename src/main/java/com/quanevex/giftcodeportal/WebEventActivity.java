/*
 * Hosts a web page passed in as "event_link", signs it when it is one of two portal pages, and
 * turns URLs the page finishes loading into device actions. onCreate reads the link, and initView
 * configures the WebView, appends game, version, request, session and checksum parameters for the
 * exchange-gold or send-active-code page, then loads it. onPageFinished matches markers to dial a
 * number, compose an SMS, close after two seconds, share the referral code and reload, or close.
 * callPhone registers a PhoneCallListener that relaunches the app when the call it started ends.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

public class WebEventActivity extends Activity implements View.OnClickListener {

	private ImageView	imvBack;
	private WebView 	wvEvent;
	
	/**
	 * The extra must be present: a null link would throw at the trim in initView. After initView
	 * it holds the signed URL that the share branch reloads.
	 */
	private String linkEvent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_event);
		
		linkEvent = getIntent().getStringExtra("event_link");
		
		initView();
	}
	@SuppressLint("SetJavaScriptEnabled") 
	private void initView(){
		imvBack		= (ImageView)findViewById(R.id.imvBack);
		wvEvent		= (WebView) findViewById(R.id.wvEvent);
		imvBack.setOnClickListener(this);
		imvBack.setClickable(true);
		// Clears the dim filter the back handler applies.
		imvBack.setColorFilter(null);
		
		wvEvent.getSettings().setJavaScriptEnabled(true);
		wvEvent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvEvent.setWebChromeClient(new WebChromeClient());
		wvEvent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {  
		        view.loadUrl(urlNewString);  
		        return true;  
		    }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap facIcon) {
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// CallPhone and SendSMS start their intent and finish at once; Send_Mail instead
				// waits 2000 ms, ignoring its single 1000 ms tick, before finishing.
				if(url.trim().contains("action=CallPhone")){
					callPhone("tel:84900000000");
					finish();
				}
				if(url.trim().contains("action=SendSMS")){
					sendMessage();
					finish();
				}
				if(url.trim().contains("action=Send_Mail")){
					CountDownTimer myCountDownTimer = new CountDownTimer(2000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							finish();
						}
					};
					myCountDownTimer.start();
				}
				// The "send=" test must come first, since such a URL also contains gcp_close.php
				// and would otherwise just close.
				if(url.trim().contains("gcp_close.php?send=")){
					shareCodeReference();
					wvEvent.loadUrl(linkEvent);
				}else if(url.trim().contains("gcp_close.php")){
					onBackPressed();
				}
			}
		});
		String lvRequestID = Methods.getRequestID(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());
		String lvBaseChecksum = "GCPAndroid_01" + lvRequestID + "YOUR_CHECKSUM_KEY" + pSessionID;
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		
		// Both pages get the same parameters; the link from RewardFragment already carries a
		// query, so they are joined with "&".
		if(linkEvent.trim().contains("gcp_web_exchange_gold.php")){
			linkEvent += 		"&game_id=" + "GCPAndroid_01" + "&" +
						"game_version=" + pGameVersion + "&" +
						"request_id=" + lvRequestID + "&" +
						"session_id=" + pSessionID + "&" +
						"checksum=" + lvChecksum;
		}else if(linkEvent.trim().contains("gcp_web_send_active_code.php")){
			linkEvent += 		"&game_id=" + "GCPAndroid_01" + "&" +
						"game_version=" + pGameVersion + "&" +
						"request_id=" + lvRequestID + "&" +
						"session_id=" + pSessionID + "&" +
						"checksum=" + lvChecksum;
		}
		wvEvent.loadUrl(linkEvent);
	}
	@SuppressLint("NewApi")
	private void shareCodeReference(){
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.txtContentShare),
				Toast.LENGTH_LONG).show();
		String linkShare = "https://play.google.com/store/apps/details?id=" + Variables.sServerPackage;
		String txtShare = "Gia nhập cộng đồng Kiếm GIFTCODE ngay, kiếm quà liền tay với mã giới thiệu: " + Variables.codeReference;
		// Below Honeycomb only the older text clipboard exists; newer versions store a plain-text
		// ClipData instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager clipboard = (ClipboardManager) 

					getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(txtShare);
		}else{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 

				getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("label", txtShare);
			clipboard.setPrimaryClip(clip);
		}
		
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		// Shared text is the referral message, a newline and the store link for
		// Variables.sServerPackage.
		share.putExtra(android.content.Intent.EXTRA_TEXT, txtShare + "\n" + linkShare);
		startActivity(Intent.createChooser(share, "Share!"));
	}
	/**
	 * Requires Variables.objUser to be set, since its user id goes into the message body.
	 */
	private void sendMessage() {
		Uri smsUri = Uri.parse("tel:84900000000");
		Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
		intent.putExtra("address", "84900000000");
		String sMessage = "Tài khoản (" + Variables.objUser.getUserID() +") đã đủ điều kiện đổi quà!";
		intent.putExtra("sms_body", sMessage);
		intent.setType("vnd.android-dir/mms-sms");
		startActivity(intent);
	}
	/**
	 * The listener is registered before dialing so it sees the call; if starting the dialer
	 * throws, it is unregistered and no relaunch follows.
	 */
	private void callPhone(String phoneNumber) {
		PhoneCallListener phoneListener = new PhoneCallListener();
		TelephonyManager tManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		try {
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
			startActivity(i);
		} catch (Exception e) {
			tManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	// Brings the app back to the front once a call started from here ends
	private class PhoneCallListener extends PhoneStateListener {
		/**
		 * Set on off-hook, so an idle state reported before any call has started does not relaunch
		 * the app.
		 */
		private boolean isPhoneCalling = false;
		String LOG_TAG = "LOGGING 123";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				isPhoneCalling = true;
			}
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				Log.i(LOG_TAG, "IDLE");
				if (isPhoneCalling) {
					Intent i = getApplicationContext()
							.getApplicationContext()
							.getPackageManager()
							.getLaunchIntentForPackage(
									getApplicationContext()
											.getApplicationContext()
											.getPackageName());
					// CLEAR_TOP brings the existing launch activity forward instead of stacking a
					// new one on top.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					isPhoneCalling = false;
					// Its call is over: later calls must not bring the app back.
					((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
							.listen(this, PhoneStateListener.LISTEN_NONE);
				}
			}
		}
	}
	
	/**
	 * The back image is disabled and dimmed with a translucent grey filter before leaving, so
	 * further taps do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imvBack:
			imvBack.setClickable(false);
			imvBack.setColorFilter(0x70303030);
			onBackPressed();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
