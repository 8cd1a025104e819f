/*
 * Loads the portal's gift-code exchange page in a WebView and turns selected page navigations into
 * native actions: opening a Play Store page or web link, posting a Facebook feed story, launching
 * an installed app, or asking for a rating. The load URL carries an MD5 checksum built from the
 * stored request and session ids. Each page start shows a shared loading dialog, and each page
 * finish hides it. The Facebook UiLifecycleHelper is created in onCreate and then gets every
 * lifecycle callback the activity receives.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Dialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;
import com.quanevex.giftcodeportal.util.URLUtils;

import java.util.HashMap;

public class ChangeAwardsActivity extends Activity {
	private WebView webChangeAwards;
	private String link = "";
	private String TAG_PACKAGENAME = "package_name";
	private String TAG_INSTALL_URL = "install_url";
	/**
	 * Unlike the other two tags, this one includes "action=" because it is matched as a substring
	 * of the whole URL, not read as a parameter name.
	 */
	private String TAG_SHARING = "action=sharing";
	
	/**
	 * Built with a null status callback, so it only tracks the Facebook session through the
	 * forwarded lifecycle calls.
	 */
	private UiLifecycleHelper uiHelper;
	private LoadingDialog mLoadingDialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.change_awards_activity);
	    GATracker.sendTracking(this, "Đổi thưởng chi tiết");
	    
	    uiHelper = new UiLifecycleHelper(this, null);
	    uiHelper.onCreate(savedInstanceState);
	    
	    mLoadingDialog = new LoadingDialog(this);
	    
	    webChangeAwards = (WebView) findViewById(R.id.webChangeAwards);
	    // Only toggles visibility and shows the disconnect dialog; the page load further down
	    // still runs when offline.
	    if(Methods.checkInternet(getApplicationContext())) {
	    	webChangeAwards.setVisibility(View.VISIBLE);
	    } else {
	    	webChangeAwards.setVisibility(View.INVISIBLE);
	    	Dialog.showDialogDissConnect(this);
	    }
	    
        // The exchange page signals its actions by navigating to specially tagged URLs, so its
        // script must run and be allowed to open windows.
        webChangeAwards.getSettings().setJavaScriptEnabled(true);
        webChangeAwards.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webChangeAwards.setWebChromeClient(new WebChromeClient());
        webChangeAwards.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation, including the tagged action URLs, shows the spinner;
                // onPageFinished is the only place that hides it.
                showDialog();
                
                // Branches are tried in order, so a URL holding both package_name and install_url
                // goes to the Play Store. For example, "...?package_name=com.x&gcp_close=1" parses
                // to "com.x", and the store page opens after one second.
                if(url.trim().contains(TAG_PACKAGENAME) && url.trim().contains("gcp_close")) { //case install app
	            	HashMap<String, String> params = URLUtils.hashMapFromQueryString(url);
	                if (params != null) {
	                	String packageName = params.get(TAG_PACKAGENAME);
	                	installPackageName(packageName, false);
	                } else {
	                	Log.d("online", "param null");
	                }
                } else if(url.trim().contains(TAG_INSTALL_URL) && url.trim().contains("gcp_close")) { //case install app
                	HashMap<String, String> params_url = URLUtils.hashMapFromQueryString(url);
	                if (params_url != null) {
	                	String install_url = params_url.get(TAG_INSTALL_URL);
	                	installPackageName(install_url, true);
	                } else {
	                	Log.d("online", "param null");
	                }
                } else if(url.trim().contains(TAG_SHARING) && url.trim().contains("gcp_close")) { //case sharing FB
                	GATracker.sendTracking(ChangeAwardsActivity.this, Variables.nameGameCurrent);
                	Bundle params = new Bundle();
    		    	params.putString("name", Variables.nameGameCurrent);
    		    	params.putString("description", "Có ngay GIFTCODE cho "+Variables.nameGameCurrent+" mà không cần nạp thẻ. Kiếm GIFTCODE chưa bao giờ dễ dàng hơn. Dùng ngay ứng dụng đổi thưởng hàng đầu Việt Nam. ");
    		    	params.putString("link", Variables.linkGameCurrent);
    		    	params.putString("picture", Variables.iconGameCurrent);
    		    	
    		    	// Any exception while building or showing the dialog, such as one caused by
    		    	// having no active session, shows the Facebook-login toast and closes the
    		    	// activity.
    		    	try {
	    		    	WebDialog feedDialog = (
	    		            new WebDialog.FeedDialogBuilder(ChangeAwardsActivity.this,
	    		                Session.getActiveSession(),
	    		                params))
	    		            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
	    		                @Override
	    		                public void onComplete(Bundle values,
	    		                    FacebookException error) {
	    		                    if (error == null) {
	    		                        // When the story is posted, echo the success
	    		                        // and the post Id.
	    		                        final String postId = values.getString("post_id");
	    		                        if (postId != null) {
	    		                            Log.d("chanvon", "Posted story, id: "+postId);
	    		                        } else {
	    		                            // User clicked the Cancel button
	    		                            Log.d("chanvon", "Publish cancelled");
	    		                        }
	    		                    } else if (error instanceof FacebookOperationCanceledException) {
	    		                        // User clicked the "x" button
	    		                        Log.d("chanvon", "Publish cancelled");
	    		                    } else {
	    		                        // Generic, ex: network error
	    		                        Log.d("chanvon", "Error posting story");
	    		                    }
	    		                    // Success, cancel and error all close the activity once the
	    		                    // dialog completes.
	    		                    finish();
	    		                }
	    		            })
	    		            .build();
	    		        feedDialog.show();
    		    	
    		    	} catch (Exception ex) {
    		    		Toast.makeText(getApplicationContext(), "Bạn cần đăng nhập bằng Facebook để sử dụng chức năng này.", Toast.LENGTH_SHORT).show();
    		    		ex.fillInStackTrace();
    		    		finish();
    		    	}
    		    	
                } else if(url.trim().contains("action=open_app") && url.trim().contains("pack_id")) {
                	HashMap<String, String> params = URLUtils.hashMapFromQueryString(url);
	                if (params != null) {
	                	String packageName = params.get("pack_id");
	                	
	                	Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
	                	// no launch intent when the app is not installed
	                	if (LaunchIntent != null) {
							startActivity(LaunchIntent);
	                	}
						finish();
	                } else {
	                	Log.d("online", "param null");
	                }
                } else if(url.trim().contains("action=rate_app") && url.trim().contains("pack_id")) {
                	// The rating prompt appears only while Methods.getRateApp reports false. If
                	// parsing fails, packageName stays "" and the dialog still opens.
                	if(!Methods.getRateApp(getApplicationContext())) {
	                	HashMap<String, String> params = URLUtils.hashMapFromQueryString(url);
	                	String packageName = "";
		                if (params != null) {
		                	packageName = params.get("pack_id");
		                } else {
		                	Log.d("online", "param null");
		                }
		                
		                Dialog.showDialogRateApp(ChangeAwardsActivity.this, false, packageName);
                	}
                }
                
            }
            
            @Override
               public void onPageFinished(WebView view, String url) {
                   super.onPageFinished(view, url);
                   hideDialog();
            }
        });
        
        String lvRequestID = Methods.getRequestID(getApplicationContext());
        String pSessionID = Methods.getSessionID(getApplicationContext());
        // Concatenated in the fixed order game id, request id, API key, session id before hashing.
        // The key appears only inside the hash, while the ids are also sent in clear text.
        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_API_KEY" + pSessionID;
        String lvChecksum = Methods.md5(lvBaseChecksum);
        String pGameVersion = Methods.getGameVersion(getApplicationContext());
        
        link = "https://portal.example/api_v8/gcp_web_exchange.php" + "?checksum=" + lvChecksum + "&game_id=" + "YOUR_GAME_ID" + "&request_id=" + lvRequestID +
        		"&game_version="+ pGameVersion + "&session_id=" + pSessionID	+ "&gcp_app_id=" + Variables.gcp_app_id_current + "&dest_user=" + Variables.dest_user_current;
        // Loaded whether or not the connectivity check passed.
        webChangeAwards.loadUrl(link);
	}
	
	/**
	 * The isShowing check keeps repeated page starts from showing the same dialog twice.
	 */
	private void showDialog () 
    {
            if (mLoadingDialog != null)
            {
                    if (!mLoadingDialog.isShowing())
                    {
                            mLoadingDialog.show();
                    }
            }
    }

	/**
	 * Dismisses only when the dialog is showing, so a finish without a matching start does
	 * nothing.
	 */
	private void hideDialog ()
	{
	        if (mLoadingDialog != null)
	        {
	                if (mLoadingDialog.isShowing())
	                {
	                        mLoadingDialog.dismiss();
	                }
	        }
	}
    
	/**
	 * Despite the parameter name, the value is a URL when isWeb is true.
	 */
	private void installPackageName(String package_name, boolean isWeb) {
    	openURL(package_name, isWeb);
	}
	
	/**
	 * The timer runs for 1000 ms with 500 ms ticks that do nothing, so this only delays the open
	 * by one second. After the delay it opens the target and closes the activity.
	 */
	private void openURL(final String sUrl, final boolean isWeb) {
		CountDownTimer countDownTimerOpenURL = new CountDownTimer(1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				//mở link hoặc trang trên google play store
				if(isWeb) {
					Methods.openLink(ChangeAwardsActivity.this, sUrl);
				} else {
					Methods.openAppOnPlayStore(ChangeAwardsActivity.this, sUrl);
				}
				finish();
			}
		};
		countDownTimerOpenURL.start();
	}
	
	/**
	 * The lifecycle methods from here down forward each callback to uiHelper so the Facebook
	 * session state follows the activity.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }
	
}
