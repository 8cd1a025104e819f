/*
 * Signs the user in through the Facebook SDK's login button, registers the fetched profile with
 * the app's server, then loads game info before opening the main menu. UiLifecycleHelper receives
 * each lifecycle call and reports session changes to statusCallback, which shows the loading
 * dialog once a session opens. A fetched user goes to registerFacebook, whose reply in
 * onLoginFacebookRequestOnResult fills Variables and calls getGameInfo, whose reply stores
 * categories and opens MainActivity. The isOK flag, shared by these callbacks and onResume, sends
 * the user back to LoginActivity when no Facebook user is available or the server has replied.
 */
package com.quanevex.giftcodeportal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.quanevex.giftcodeportal.api.GetGameInfoRequest;
import com.quanevex.giftcodeportal.api.LoginFacebookRequest;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Methods;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFacebook extends FragmentActivity implements
LoginFacebookRequest.LoginFacebookRequestOnResult, GetGameInfoRequest.GetGameInfoRequestOnResult {

	private LoginButton loginBtn;
	private UiLifecycleHelper uiHelper;
	/**
	 * Starts true so the first onResume stays here; set false when the fetch returns no user and
	 * again when the server login reply arrives.
	 */
	private boolean isOK = true;
	private  LoadingDialog mLoadingDialog;
	private  String userName ;
    private  String fullName;
    private  String avatar ;
    private  String email;
    /**
     * Filled by the fetched user and reused by the retry, which sends the same profile fields
     * again.
     */
    private  String id = "";
    /**
     * Post-incremented in the FAIL branch, so only the first FAIL sees zero and triggers a resend.
     */
    private  int failRetries = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    uiHelper = new UiLifecycleHelper(this, statusCallback);
	    //Call the onCreate() method
	    uiHelper.onCreate(savedInstanceState);
	    
	    // The key hash is recomputed on every creation and written to fbhashkey.txt; it is the
	    // empty string if it could not be computed.
	    String sHashKey = getHashKey(getApplicationContext());
	    Methods.saveTextToSD(getApplicationContext(), "fbhashkey.txt", sHashKey);
	    
	    setContentView(R.layout.activity_facebook_login);
	    mLoadingDialog = new LoadingDialog(this);
	    
	    loginBtn = (LoginButton) findViewById(R.id.fb_login_button);
	    // Fires after the session yields user info, with null when no user is available.
	    loginBtn.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
	        @Override
	        public void onUserInfoFetched(GraphUser user) {
	            if (user != null) {
	            	
	            	isOK = true;
	            	
	            	id = user.getId();
	            	
	            	// First and last names are joined with no separator, so "Ann" and "Lee" give
	            	// "AnnLee", and both fields get that value.
	            	userName = user.getFirstName() + user.getLastName();
	            	fullName = user.getFirstName() + user.getLastName();
	            	avatar = "https://graph.facebook.com/"+user.getId()+"/picture?type=large";
	            	email = "";
	            	try{
	            		   // Any exception here, such as a missing email property, leaves email as
	            		   // the empty string.
	            		   email = user.getProperty("email").toString();
	            		   
	            	} catch (Exception ignore) {
	            	    // Email is optional
	            	}
	            	
	            	// The empty request ID marks a first attempt; only the FAIL retry passes a
	            	// derived one.
	            	registerFacebook(userName, email, fullName, avatar, id, "");
	            	
	            }else{
	            	Log.d("online", "Facebook is logged");
	            	isOK = false;
	            }	
	        }
	    });
	    
	    // View.callOnClick exists from API 15, so those devices start login automatically; older
	    // ones show the button for the user to tap.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			loginBtn.callOnClick();
		} else {
			loginBtn.setVisibility(View.VISIBLE);
		}
	}
	
private void registerFacebook(String pUserName, String pEmail, String pFullName, String pUrlAvatar, String pFaceID, String requestID){
		
		String pTokenID = Methods.getTokenID(getApplicationContext());
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		String pDeviceID = Methods.getDeviceID(getApplicationContext());
		
		LoginFacebookRequest loginFacebookRequest = new LoginFacebookRequest();
		loginFacebookRequest.execute(getApplicationContext(), 
				 pTokenID, pGameVersion, pUserName, pEmail, pFullName, 
				  pUrlAvatar, pFaceID, pDeviceID, requestID);
		// The listener is set on the request right after execute, and its result comes back
		// through onLoginFacebookRequestOnResult.
		loginFacebookRequest.setFacebookRequestOnResult(this);
		
	}

private void getGameInfo(){
		
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		
		GetGameInfoRequest getGameInfoRequest = new GetGameInfoRequest();
		getGameInfoRequest.execute(getApplicationContext(), pGameVersion);
		getGameInfoRequest.setGameInfoRequestOnResult(this);
		
	}

	@Override
	public void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	    
	    // After a fetch with no user, or once the server reply has cleared isOK, returning to this
	    // screen leaves for LoginActivity.
	    if(isOK == false){
	    	intentBack();
	    }
	    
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passing dialogCallback routes FacebookDialog results to its onError and onComplete.
	    uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	    @Override
	public void onSaveInstanceState(Bundle savedState) {
	    super.onSaveInstanceState(savedState);
	    uiHelper.onSaveInstanceState(savedState);
	}

	private void intentJoinMainMenu(){
		
		Intent intentMainMenu= new Intent(getApplicationContext(),MainActivity.class);
		startActivity(intentMainMenu);
		// Finishing removes this screen, so Back from the main menu does not return to it.
		finish();
	}
	
	@Override 
	public void onBackPressed() { 
		super.onBackPressed(); 

		// super.onBackPressed already finishes this activity; LoginActivity is started afterwards.
		intentBack();
	}
	
	private void intentBack(){
		Intent intentBack = new Intent(getApplicationContext(),
				LoginActivity.class);
		startActivity(intentBack);
		finish();
	}

	private void showDialog() {
		// The checks make repeated show or hide calls harmless when the dialog is already in that
		// state.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void hideDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        if (state.isOpened()) {
	        	// The dialog shown here stays up until the server login reply hides it.
	        	showDialog();
	            Log.d("online", "Facebook session opened");
	        } else if (state.isClosed()) {
	        	
	            Log.d("online", "Facebook session closed");
	        }
	    }
	};

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
	    @Override
	    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        Log.d("online", String.format("Error: %s", error.toString()));
	        // Any dialog error abandons the login and goes back to LoginActivity.
	        intentBack();
	    }

	    @Override
	    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        Log.d("online", "Success!");
	    }
	};

	@Override
	public void onLoginFacebookRequestOnResult(boolean result, String data) {
		
		isOK = false;
		
		if(result){
			
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				
				// The result is trimmed and upper-cased, so " ok " also counts as OK.
				if(lvResult != null && lvResult.trim().toUpperCase().equals("OK")){
					String pSessionID = lvObjUserInfo.getString(Constant.TAG_SESSION_ID);
					int sUserId = lvObjUserInfo.getInt(Constant.TAG_USER_ID);
					String sUserName = lvObjUserInfo.getString(Constant.TAG_USERNAME);
					String sFullName = lvObjUserInfo.getString(Constant.TAG_FULL_NAME);
					String avatar_url = lvObjUserInfo.getString(Constant.TAG_AVATAR_URL);
					int iRuby = lvObjUserInfo.getInt(Constant.TAG_RUBY);
					String installation_package = lvObjUserInfo.getString(Constant.TAG_INSTALLATION_PACKAGE);
					// A missing or non-numeric field throws JSONException, which the catch turns
					// into a return to LoginActivity.
					int iActiveCode = lvObjUserInfo.getInt(Constant.TAG_ACTIVE_CODE);
	
					Variables.objUser.setUserID(sUserId);
					Variables.objUser.setUserName(sUserName);
					Variables.objUser.setFullName(sFullName);
					Variables.objUser.setAvatarUrl(avatar_url);
					Variables.objUser.setRuby(iRuby);
					Variables.objUser.setActiveCode(iActiveCode);
					Variables.installation_package = installation_package;
					
					// Save Session ID
					Methods.saveSessionID(getApplicationContext(), pSessionID);
					getGameInfo();
					
				}else if(lvResult != null && lvResult.trim().toUpperCase().equals("FAIL")){
					
					String previousRequestID = lvObjUserInfo.getString("previous_request_id");
					// The previous ID is parsed as a long and raised by 10, so "40" becomes "50"
					// for the resent request.
					long previousRequestIDInt = Long.parseLong(previousRequestID) + 10;
					String requestID = String.valueOf(previousRequestIDInt);
					// A FAIL is retried once; a second one ends the registration with its message.
					if (failRetries++ == 0) {
						registerFacebook(userName, email, fullName, avatar, id, requestID);
					}
					
					// The server error handler runs on every FAIL, including the one that starts
					// the resend.
					Methods.handleServerError(lvObjUserInfo, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				intentBack();
			}
			
		}
		// Runs whether or not the request succeeded, so the dialog never outlives the reply.
		hideDialog();
		
	}
	
	public static String getHashKey(Context context) {
		String keyHash = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(Constant.APP_PACKAGENAME,
					PackageManager.GET_SIGNATURES);
			// An empty signature list, a missing package or a missing algorithm all return the
			// empty string.
			if (info.signatures.length == 0) {
				return keyHash;
			}
			Signature signature = info.signatures[0];
			// The first signing certificate is hashed with SHA and Base64-encoded with DEFAULT
			// flags, which add a trailing newline.
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		return keyHash;

	}

	@Override
	public void onGetGameInfoRequestOnResult(boolean result, String data) {
		// When result is false nothing happens, and the user stays on this screen.
		if (result) {

			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo
						.getString(Constant.TAG_RESULT);

				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {

					String gold_for_clip = lvObjUserInfo
							.getString("gold_for_clip");
					Variables.gold_for_clip = gold_for_clip;
					
					String categories = lvObjUserInfo
							.getString("categories");
					
					// Categories arrive as a JSON array inside a string; each element's name is
					// appended, and the list is never cleared here, so repeated logins add to it.
					if(categories != null && categories.length() > 0){
						JSONArray arrCategories = new JSONArray(categories);
						
						if(arrCategories.length() > 0){
							for(int i=0; i < arrCategories.length(); i++){
						        String name = arrCategories.getJSONObject(i).getString("name");	
						        Variables.arrCategories.add(name);
					        }
						}
					}
			        
			        // Reached even when categories is empty, so the main menu opens with whatever
			        // names were added.
			        intentJoinMainMenu();
			        
				} else if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("FAIL")) {
					Methods.handleServerError(lvObjUserInfo, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				intentBack();
			}
		}
		
	}

}
