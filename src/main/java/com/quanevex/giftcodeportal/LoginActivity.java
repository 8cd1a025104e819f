/*
 * Signs the user in to the portal and gathers server settings before opening MainActivity. After
 * scheduling two daily broadcast alarms, the screen either logs in at once with a stored session
 * id or shows a WebView login page whose final URL chooses between a session-id login and a
 * Facebook login. Each login response fills the shared Variables.objUser and then starts the
 * game-info request, whose response fills further static fields of Variables. One second later a
 * version check may show an update dialog, then a push message may show once per day, and only
 * after that does MainActivity start. The failRetries counter is shared by both login paths, and
 * the Facebook profile fields are kept so that a failed Facebook login can be sent again.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.quanevex.giftcodeportal.api.GetGameInfoRequest;
import com.quanevex.giftcodeportal.api.LoginFacebookRequest;
import com.quanevex.giftcodeportal.api.LoginSessionIDRequest;
import com.quanevex.giftcodeportal.bean.UserBean;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.notification.AlarmReceiver;
import com.quanevex.giftcodeportal.notification.AlarmReceiver1;
import com.quanevex.giftcodeportal.util.Methods;
import com.quanevex.giftcodeportal.util.URLUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the results of the three asynchronous requests it starts; each request is given this
 * activity as its listener on the line right after its execute call.
 */
public class LoginActivity extends Activity 
                            implements LoginSessionIDRequest.LoginSessionIDRequestOnResult,
													LoginFacebookRequest.LoginFacebookRequestOnResult,
													GetGameInfoRequest.GetGameInfoRequestOnResult{
	
	private WebView webLogin;
	
	/**
	 * Keys of the game-info response, each read through getJSONProperty, so a missing or blank key
	 * leaves the matching Variables field as it was.
	 */
	private static final String TAG_VERSION = "version";
	private static final String TAG_UPDATE_URL = "file_url";
	private static final String TAG_PUSH_MESSAGE = "push_message";
	private static final String TAG_MUST_UPDATE = "must_update";
	private static final String TAG_UPDATE_ASK = "update_ask";
	private static final String TAG_SERVER_PACK = "server_pack";
	private static final String TAG_GOLD_FOR_FRIEND = "gold_for_invite_friend";
	private static final String TAG_GOLD_FOR_ACTIVE = "gold_for_active_code";
	
	private ImageView imgIcon;
	/**
	 * Facebook profile values filled by the Graph callback in gotoFaceBook;
	 * onLoginFacebookRequestOnResult reuses them to resend a failed login, so until that callback
	 * runs only id has a value, the empty string.
	 */
	private String id = "";
	private String fullName;
	private String email;
	private String userName;
	private String avatar;
	
	private TextView txtVersion;
	/**
	 * Counts FAIL results across both login paths together; only the FAIL seen while the count is
	 * 0 triggers a retry, so once a session-id FAIL has been retried, a later Facebook FAIL is not
	 * retried.
	 */
	private int failRetries = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		
			// Runs before initView, which reads Variables.objFontDaxBold when it styles the
			// version text.
			Methods.initVariables(getApplicationContext());
			// Daily reminder alarms at 7:30 and 9:00
			Calendar Calendar_Object = Calendar.getInstance();
			// The calendar keeps today's date, so if 7:30 has already passed the trigger time lies
			// in the past, and AlarmManager delivers such an alarm right away.
			Calendar_Object.set(Calendar.HOUR_OF_DAY, 7);
			Calendar_Object.set(Calendar.MINUTE, 30);
			Calendar_Object.set(Calendar.SECOND, 0);
		
			Intent myIntent = new Intent(getApplicationContext(),
					AlarmReceiver.class);
			// The request code is the same on every launch, so FLAG_UPDATE_CURRENT finds the
			// PendingIntent of an earlier launch and the alarms below replace its alarms instead of
			// adding more. Both alarms share this code but stay distinct because their receiver
			// classes differ.
			int _id = 0;
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					LoginActivity.this, _id, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(LoginActivity.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					Calendar_Object.getTimeInMillis(), pendingIntent);

			// This call passes the same PendingIntent as the set call above, so AlarmManager
			// replaces that one-shot RTC_WAKEUP alarm with this repeating RTC alarm, which does
			// not wake a sleeping device.
			alarmManager
					.setRepeating(AlarmManager.RTC,
							Calendar_Object.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent);
			
			// Same scheduling for 9:00, with the same past-time and replacement behaviour as the
			// 7:30 alarm.
			Calendar Calendar_Object1 = Calendar.getInstance();
			Calendar_Object1.set(Calendar.HOUR_OF_DAY, 9);
			Calendar_Object1.set(Calendar.MINUTE, 0);
			Calendar_Object1.set(Calendar.SECOND, 0);
		
			Intent myIntent1 = new Intent(getApplicationContext(),
					AlarmReceiver1.class);
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
					LoginActivity.this, _id, myIntent1,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager1 = (AlarmManager) getSystemService(LoginActivity.ALARM_SERVICE);
			alarmManager1.set(AlarmManager.RTC_WAKEUP,
					Calendar_Object1.getTimeInMillis(), pendingIntent1);
			
			alarmManager1
					.setRepeating(AlarmManager.RTC,
							Calendar_Object1.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent1);
			
			initView();
		
	}
	
	/**
	 * Chooses the login route. Without a connection a dialog offers only closing the screen. A
	 * stored non-empty session id hides the WebView and shows the icon and version while the
	 * server checks the id. Otherwise the WebView login page is shown and the icon and version are
	 * hidden.
	 */
	private void initView(){
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		webLogin = (WebView) findViewById(R.id.webLogin);
		txtVersion = (TextView)findViewById(R.id.txtVersion);
		// getVersionClient also saves the version name through Methods.saveVersionGame as a side
		// effect, so this line stores it on every launch.
		txtVersion.setText("Version: " + getVersionClient(getApplicationContext()));
		txtVersion.setTypeface(Variables.objFontDaxBold);
			if (!Methods.checkInternet(getApplicationContext())) {
				showDialogDissConnect();

			} else {

				String pSessionID = Methods.getSessionID(getApplicationContext());
				
				if(pSessionID != null && !pSessionID.equals("")){
					webLogin.setVisibility(View.GONE);
					imgIcon.setVisibility(View.VISIBLE);
					txtVersion.setVisibility(View.VISIBLE);
					loginWithSessionID(pSessionID, "");
				} else {
					webLogin.setVisibility(View.VISIBLE);
					imgIcon.setVisibility(View.GONE);
					txtVersion.setVisibility(View.GONE);
					loginWithAccount();
				}
					
			}
	}

	
	
	
	/**
	 * Loads the web login page and inspects the URL of each finished page to learn how the user
	 * logged in; the next step is gotoRoom or gotoFaceBook.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loginWithAccount(){
		
		// Starts a fresh user object that the later login response fills in.
		Variables.objUser = new UserBean();

		String lvRequestID = Methods.getRequestID(getApplicationContext());
		// Checksum = md5(game id + request id + salt)
		String lvBaseChecksum = "GCPAndroid_01" +lvRequestID + "YOUR_CHECKSUM_SALT" ;
		
		String lvChecksum = Methods.md5(lvBaseChecksum);
		
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		String pDeviceID = Methods.getDeviceID(getApplicationContext());
		
		webLogin.getSettings().setJavaScriptEnabled(true);
		webLogin.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webLogin.setWebChromeClient(new WebChromeClient());
		webLogin.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HashMap<String, String> params = null;
				// The test is on substrings: a finished URL holding both session_id and OK
				// anywhere is taken as a successful web login and its query string is parsed.
				if (url.trim()
						.contains("session_id")
						&& url.trim()
								.contains("OK")) {
					params = URLUtils
							.hashMapFromQueryString(url);
										
					gotoRoom(params);
				} else if (url
						.trim()
						.contains(
								"LoginByFacebook")) {
					// For a Facebook login the page passes a token in the query string; it is
					// saved first because registerFacebook reads it back through
					// Methods.getTokenID.
					params = URLUtils
							.hashMapFromQueryString(url);
					if (params != null) {
						String token = params
								.get("token");
						Methods.saveTokenID(getApplicationContext(), token);
						gotoFaceBook();
					}
				}
			}
		});
		
		// The WebViewClient above must be set before this load so that the pages of this login are
		// inspected; the checksum, game id, request id, game version and device id all travel in
		// the query string.
		webLogin.loadUrl("https://portal.codeshop.example/api_v8/gcp_web_login.php?checksum=" + lvChecksum
				+ "&game_id=GCPAndroid_01&request_id=" + lvRequestID + "&game_version=" + pGameVersion + "&device_id="+ pDeviceID);
	}
	
	/**
	 * Sends the session id to the server; requestID is empty on a first try and is a derived id on
	 * a retry. The answer arrives in onLoginSessionIDRequestOnResult.
	 */
	private void loginWithSessionID(String pSessionID, String requestID){
		
		Variables.objUser = new UserBean();
		LoginSessionIDRequest loginSessionIDRequest = new LoginSessionIDRequest();
		loginSessionIDRequest.execute(getApplicationContext(), pSessionID, Methods.getGameVersion(getApplicationContext()), requestID);
		loginSessionIDRequest.setSessionIDRequestOnResult(this);
	}
	
	/**
	 * Only called from the OK branches of the two login callbacks, so Variables.objUser is filled
	 * before the game info arrives.
	 */
	private void getGameInfo(){
		
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		
		GetGameInfoRequest getGameInfoRequest = new GetGameInfoRequest();
		getGameInfoRequest.execute(getApplicationContext(), pGameVersion);
		getGameInfoRequest.setGameInfoRequestOnResult(this);
	}
	
	/**
	 * Saving the session id lets the next launch skip the web login in initView; a null map only
	 * logs and leaves the WebView showing.
	 */
	private void gotoRoom(final HashMap<String, String> params) {
		if (params != null) {
			
			 String pSessionID = params.get("session_id");
			 Methods.saveSessionID(getApplicationContext(), pSessionID);
			 loginWithSessionID(pSessionID, "");
			
		} else {
			Log.d("online", "param null");
		}
	}
	
	/**
	 * With an open Facebook session, asks the Graph API for the user's profile and sends it to the
	 * portal; with no session or a closed one, starts LoginFacebook and closes this screen.
	 */
	private void gotoFaceBook() {
		if (Session.getActiveSession() != null) {
			if (Session.getActiveSession().isOpened()) {
				Request.newMeRequest(Session.getActiveSession(),
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								// A null user ends the flow here with nothing shown and no request
								// sent.
								if (user != null) {
									id = user.getId();
									// Both userName and fullName are first name plus last name
									// with no space, so Ann and Lee give AnnLee.
									userName = user.getFirstName()
											+ user.getLastName();
									fullName = user.getFirstName()
											+ user.getLastName();
									avatar = "https://graph.facebook.com/"
											+ user.getId()
											+ "/picture?type=large";
									email = "";
									// The email property may be absent; any exception leaves email
									// as the empty string and the login goes on without it.
									try {
										email = user.getProperty("email")
												.toString();
									} catch (Exception ex) {

									}
									registerFacebook(userName, email, fullName,
											avatar, id, "");
								}
								
							}

						}).executeAsync();
			} else {
				Intent pIntentFace = new Intent(getApplicationContext(),
						LoginFacebook.class);
				startActivity(pIntentFace);
				finish();
			}
		} else {
			Intent pIntentFace = new Intent(getApplicationContext(),
					LoginFacebook.class);
			startActivity(pIntentFace);
			finish();
		}
	}
	
	/**
	 * Reads back the token saved in onPageFinished and sends it with the profile; the answer
	 * arrives in onLoginFacebookRequestOnResult.
	 */
	private void registerFacebook(String pUserName, String pEmail, String pFullName, String pUrlAvatar, String pFaceID, String requestID){
		
		Variables.objUser = new UserBean();
		
		String pTokenID = Methods.getTokenID(getApplicationContext());
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		String pDeviceID = Methods.getDeviceID(getApplicationContext());
		
		LoginFacebookRequest loginFacebookRequest = new LoginFacebookRequest();
		loginFacebookRequest.execute(getApplicationContext(), pTokenID, pGameVersion, pUserName, pEmail, pFullName, pUrlAvatar, pFaceID, pDeviceID, requestID);
		loginFacebookRequest.setFacebookRequestOnResult(this);
	}
	
	
	@Override
	public void onLoginSessionIDRequestOnResult(boolean result, String data) {
		// A false result, or a result that is neither OK nor FAIL, ends here with nothing shown
		// and the screen left as it is.
		if(result)
		{
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				
				if(lvResult != null && lvResult.trim().toUpperCase().equals("OK")){
					
					// getInt and getString throw JSONException when a key is missing, which skips
					// getGameInfo and leaves the user fields partly set.
					int sUserId = lvObjUserInfo.getInt(Constant.TAG_USER_ID);
					String sUserName = lvObjUserInfo.getString(Constant.TAG_USERNAME);
					String sFullName = lvObjUserInfo.getString(Constant.TAG_FULL_NAME);
					int iRuby = lvObjUserInfo.getInt(Constant.TAG_RUBY);
					String avatar_url = lvObjUserInfo.getString(Constant.TAG_AVATAR_URL);
					String installation_package = lvObjUserInfo.getString(Constant.TAG_INSTALLATION_PACKAGE);
					int iActiveCode = lvObjUserInfo.getInt(Constant.TAG_ACTIVE_CODE);
					
					Variables.objUser.setUserID(sUserId);
					Variables.objUser.setUserName(sUserName);
					Variables.objUser.setFullName(sFullName);
					Variables.objUser.setAvatarUrl(avatar_url);
					Variables.objUser.setRuby(iRuby);
					Variables.objUser.setActiveCode(iActiveCode);
					Variables.installation_package = installation_package;
					
					getGameInfo();
				} else if (lvResult != null && lvResult.trim().toUpperCase().equals("FAIL")){
					
					String pSessionID = Methods.getSessionID(getApplicationContext());
					
					String previousRequestID = lvObjUserInfo.getString("previous_request_id");
					
					// The retry id is the previous id plus 10, so a previous id of 1000 gives
					// 1010.
					long previousRequestIDInt = Long.parseLong(previousRequestID) + 10;
					
					String requestID = String.valueOf(previousRequestIDInt);
					
					// The retry reuses the stored session id, not one from the response. A FAIL is
					// retried once; a second one ends the login with its message.
					if (failRetries++ == 0) {
						loginWithSessionID(pSessionID, requestID);
					}
					// This runs on every FAIL, both on the one that sent a retry just above and on
					// a later one.
					Methods.handleServerError(lvObjUserInfo, this);
					
				} 
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private void intentJoinMainMenu() {
		Intent intentPortal = new Intent(getApplicationContext(),
				MainActivity.class);
		
		startActivity(intentPortal);
		finish();
	}

	@Override
	public void onLoginFacebookRequestOnResult(boolean result, String data) {
		
		if(result)
		{
			try {
				// The OK branch here also reads a session id from the response, and that id is
				// saved only after every field has parsed.
				JSONObject lvObjUserInfo = new JSONObject(data);
				
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				
				if(lvResult != null && lvResult.trim().toUpperCase().equals("OK")){
					
					String pSessionID = lvObjUserInfo.getString(Constant.TAG_SESSION_ID);
					
					int sUserId = lvObjUserInfo.getInt(Constant.TAG_USER_ID);
					String sUserName = lvObjUserInfo.getString(Constant.TAG_USERNAME);
					String sFullName = lvObjUserInfo.getString(Constant.TAG_FULL_NAME);
					String avatar_url = lvObjUserInfo.getString(Constant.TAG_AVATAR_URL);
					int iRuby = lvObjUserInfo.getInt(Constant.TAG_RUBY);
					int iActiveCode = lvObjUserInfo.getInt(Constant.TAG_ACTIVE_CODE);
					String installation_package = lvObjUserInfo.getString(Constant.TAG_INSTALLATION_PACKAGE);
					
					Variables.objUser.setUserID(sUserId);
					Variables.objUser.setUserName(sUserName);
					Variables.objUser.setFullName(sFullName);
					Variables.objUser.setAvatarUrl(avatar_url);
					Variables.objUser.setRuby(iRuby);
					Variables.objUser.setActiveCode(iActiveCode);
					Variables.installation_package = installation_package;
					
					// Storing the session id lets the next launch log in through
					// loginWithSessionID instead of Facebook.
					Methods.saveSessionID(getApplicationContext(), pSessionID);
					getGameInfo();
					
				} else if (lvResult != null && lvResult.trim().toUpperCase().equals("FAIL")){
					
					// Request ids are millisecond times, past int range, so the id is parsed as a
					// long, as in the session-id path.
					long previousRequestID = Long.parseLong(lvObjUserInfo.getString("previous_request_id"));
					String requestID = String.valueOf(previousRequestID + 10);
					if (failRetries++ == 0) {
						// Resends with the profile fields kept from the Graph callback and the
						// derived request id.
						registerFacebook(userName, email, fullName,	avatar, id, requestID);
					}
					Methods.handleServerError(lvObjUserInfo, this);
					
				}				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies settings from the game-info response into Variables. Optional keys go through
	 * getJSONProperty, but gold_for_clip and categories use getString, so if either is missing the
	 * JSONException skips the rest, including the version check and the move to MainActivity.
	 */
	@Override
	public void onGetGameInfoRequestOnResult(boolean result, String data) {
		
		try {
			
			if(result){
				JSONObject lvObjUserInfo = new JSONObject(data);
				
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				
				if(lvResult != null && lvResult.trim().toUpperCase().equals("OK")){
					
					try {
						String AskToUpdate = getJSONProperty(lvObjUserInfo, TAG_UPDATE_ASK);
						if (!AskToUpdate.equals("")) {
							Variables.sAskToUpdate = AskToUpdate;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}
					
					try {
						String ServerPackage = getJSONProperty(lvObjUserInfo, TAG_SERVER_PACK);
						if (!ServerPackage.equals("")) {
							Variables.sServerPackage = ServerPackage;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}

					try {
						String UpdateUrl = getJSONProperty(lvObjUserInfo, TAG_UPDATE_URL);
						if (!UpdateUrl.equals("")) {
							Variables.sUpdateUrl = UpdateUrl;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}

					try {
						String PushMessage = getJSONProperty(lvObjUserInfo,TAG_PUSH_MESSAGE);
						if (!PushMessage.equals("")) {
							Variables.sPushMessage = PushMessage;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}

					try {
						String VersionOnServer = getJSONProperty(lvObjUserInfo, TAG_VERSION);
						if (!VersionOnServer.equals("")) {
							Variables.sVersionOnServer = VersionOnServer;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}

					try {
						String s = getJSONProperty(lvObjUserInfo, TAG_MUST_UPDATE);
						if (s != null && s.trim().length() > 0) {
							// Only the exact string 1 sets the flag; any other value leaves
							// isMustUpdate as it was and never resets it to false.
							if (s.equals("1")) {
								Variables.isMustUpdate = true;
							}
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}
					
					Variables.gold_for_clip = lvObjUserInfo.getString("gold_for_clip");
					
					String categories = lvObjUserInfo.getString("categories");
					
					if(categories != null && categories.length() > 0){
						// categories holds a JSON array as text; the name of each element is
						// appended to Variables.arrCategories, which this code does not clear
						// first.
						JSONArray arrCategories = new JSONArray(categories);
						if(arrCategories.length() > 0){
							
							for(int i = 0; i < arrCategories.length(); i++){
								
								JSONObject item = arrCategories.getJSONObject(i);
								String name = item.getString("name");
								
								Variables.arrCategories.add(name);
								
							}
						}
						
						
					}
					
					
					try {
						String goldForActiveCode = getJSONProperty(lvObjUserInfo, TAG_GOLD_FOR_ACTIVE);
						if (!goldForActiveCode.equals("")) {
							Variables.sGoldForActiveCode = goldForActiveCode;
						}

						String goldForInvitedFriend = getJSONProperty(lvObjUserInfo, TAG_GOLD_FOR_FRIEND);
						if (!goldForInvitedFriend.equals("")) {
							Variables.sGoldForInvitedFriend = goldForInvitedFriend;
						}
					} catch (Exception e) {
						e.fillInStackTrace();
					}
					

					// Waits one second and then runs the version check from onFinish; the 2000 ms
					// interval is longer than the 1000 ms run, so onTick has no work.
					new CountDownTimer(1000, 2000) {

						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							checkServerVersionAndPushMessage();
						}
					}.start();
				} else if (lvResult != null && lvResult.trim().toUpperCase().equals("FAIL")){
					
					Methods.handleServerError(lvObjUserInfo, this);
					
				}
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Returns the value of tag_name, or the empty string when the key is missing or its value is
	 * blank, so a value of three spaces gives the empty string.
	 */
	private String getJSONProperty(JSONObject lvObjUserInfo, String tag_name) {
		try {
			String string = lvObjUserInfo.getString(tag_name);
			if (string != null && string.trim().length() > 0) {
				return string;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Any difference between the installed version name and the server version shows the update
	 * dialog, not only a newer server version: a client at 1.2 and a server at 1.1 also get the
	 * dialog. An empty server version goes straight to the push message.
	 */
	private void checkServerVersionAndPushMessage() {
		String lvVersionInClient = getVersionClient(LoginActivity.this);

		if (Variables.sVersionOnServer == null
				|| Variables.sVersionOnServer.trim().length() == 0) {
			checkToShowPushMessage();
		} else {
			if ((Variables.sVersionOnServer != null && Variables.sVersionOnServer
					.length() > 0)
					&& (!lvVersionInClient
							.equals(Variables.sVersionOnServer))) {

				AlertDialog.Builder lvInformDialog = new AlertDialog.Builder(
						LoginActivity.this);
				lvInformDialog.setTitle("L\u1eddi nh\u1eafn");
				lvInformDialog.setMessage(Variables.sAskToUpdate);
				// Not cancelable, so the user has to press one of the two buttons.
				lvInformDialog.setCancelable(false);
				lvInformDialog.setIcon(R.drawable.ic_message);
				lvInformDialog.setPositiveButton("C\u1eadp nh\u1eadt",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the update URL when one was sent, otherwise the store page
								// for sServerPackage, and closes this screen in both cases.
								if (Variables.sUpdateUrl != null
										&& Variables.sUpdateUrl.trim()
												.length() > 0) {
									Methods.openLink(LoginActivity.this,
											Variables.sUpdateUrl);
								} else {

									Methods.openAppOnPlayStore(
											LoginActivity.this,
											Variables.sServerPackage);
								}
								finish();
							}

						});

				// With must-update set, the second button only closes the screen; otherwise it
				// skips the update and goes on to the push message.
				if (Variables.isMustUpdate) {
					lvInformDialog.setNegativeButton("Tho\u00e1t",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
				} else {
					lvInformDialog.setNegativeButton("B\u1ecf qua",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									checkToShowPushMessage();
								}
							});
				}
				lvInformDialog.show();
			} else {
				checkToShowPushMessage();
			}
		}
	}
	
	/**
	 * Shows the server's push message before MainActivity starts, at most once per saved date;
	 * with no message, or one already shown that day, it goes straight to MainActivity.
	 */
	private void checkToShowPushMessage() {
		if (Variables.sPushMessage != null
				&& Variables.sPushMessage.trim().length() > 0) {
			Calendar today = Calendar.getInstance();
			int iDate = today.get(Calendar.DAY_OF_MONTH);
			int iMonth = today.get(Calendar.MONTH);
			// Calendar months start at 0, so 5 March gives the key 2-5.
			String sDate = "" + iMonth + "-" + iDate;

			// The push message is shown at most once per day
			String sSavedDate = Methods.getStringProperty(
					getApplicationContext(), "push_date");
			if (sSavedDate != null && sSavedDate.length() != 0
					&& sSavedDate.equalsIgnoreCase(sDate)) {
				intentJoinMainMenu();

			} else {

				// The date is saved before the dialog shows, so the message counts as seen even if
				// the screen closes before OK is pressed.
				Methods.saveStringProperty(getApplicationContext(),
						"push_date", sDate);

				AlertDialog.Builder lvInformDialog = new AlertDialog.Builder(
						LoginActivity.this);
				lvInformDialog.setTitle("L\u1eddi nh\u1eafn");
				lvInformDialog.setMessage(Variables.sPushMessage);
				lvInformDialog.setIcon(R.drawable.ic_message);
				lvInformDialog.setCancelable(false);

				lvInformDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								intentJoinMainMenu();
							}
						});

				lvInformDialog.show();
			}
			// Clearing the static message after either branch stops it from showing again while
			// the process lives.
			Variables.sPushMessage = "";
		} else {
			intentJoinMainMenu();
		}
	}
	
	/**
	 * Returns the installed version name, or the empty string if the package lookup throws
	 * NameNotFoundException; the version is saved only when the lookup succeeds.
	 */
	private String getVersionClient(Context prContext){
		String lvRet = ""; 
		try {
			String versionName = prContext.getPackageManager().getPackageInfo(prContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			Methods.saveVersionGame(versionName, prContext);
			lvRet = versionName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return lvRet;
	}
	
	/**
	 * Shown when there is no connection; it cannot be cancelled and its only button closes the
	 * activity, so no login is tried.
	 */
	public void showDialogDissConnect() {
		AlertDialog.Builder lvAlertDialog = new AlertDialog.Builder(
				LoginActivity.this);
		lvAlertDialog.setTitle("L\u1eddi nh\u1eafn");
		lvAlertDialog.setMessage("L\u1ed7i truy c\u1eadp m\u1ea1ng. B\u1ea1n h\u00e3y \u0111\u1ea3m b\u1ea3o k\u1ebft n\u1ed1i Internet \u0111\u1ec3 ti\u1ebfp t\u1ee5c.");
		lvAlertDialog.setCancelable(false);

		lvAlertDialog.setNegativeButton("\u0110\u1ed3ng \u00fd",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		lvAlertDialog.show();
	}
	
}
