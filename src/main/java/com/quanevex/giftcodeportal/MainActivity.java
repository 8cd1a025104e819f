/*
 * Main screen shown after login: a four-page tabbed pager, a side drawer menu, and a header with
 * the user's ID, avatar and ruby balance taken from the shared Variables.objUser. The header is
 * refreshed from the server on every resume through GetUserInfoRequest, and its callback writes
 * the new ruby count back into Variables.objUser and the header text. The reload button does not
 * reload anything itself. It forwards to whichever of three listener fields the visible page's
 * fragment has registered. When the user has no active code, creation also opens a dialog for
 * entering a referral code, which is posted to the server. The reply fills message and isSuccess,
 * and the result dialog built from them offers either sharing the user's own Base64 referral code
 * or reopening the entry dialog.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TabPageIndicator;
import com.quanevex.giftcodeportal.adapter.MenuAdapter;
import com.quanevex.giftcodeportal.api.GetUserInfoRequest;
import com.quanevex.giftcodeportal.api.LogoutRequest;
import com.quanevex.giftcodeportal.bean.MenuBean;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.util.Methods;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click-listener interfaces and both request callbacks, so the activity itself is
 * passed as the handler to the header views, the drawer list and each request it creates.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		GetUserInfoRequest.GetUserInfoRequestOnResult, LogoutRequest.LogoutRequestOnResult {

	/**
	 * Created in onCreate with no status callback; each lifecycle method below forwards to it so
	 * the Facebook session state follows this activity.
	 */
	private UiLifecycleHelper uiHelper;

	/**
	 * A page fragment registers this through setOnReloadRedemptionClickListener; onClick invokes
	 * it when reload is pressed while page 0 is showing.
	 */
	public interface OnReloadRedemptionClickListener {
		public void onReloadRedemptionClick();
	}

	/**
	 * Invoked by onClick when reload is pressed while page 1 is showing.
	 */
	public interface OnReloadGiftCodeClickListener {
		public void onReloadGiftCodeClick();
	}

	/**
	 * Invoked by onClick when reload is pressed while page 2 is showing.
	 */
	public interface OnReloadRewardClickListener {
		public void onReloadRewardClick();
	}

	/**
	 * Each stays null until a fragment registers one, and onClick checks for null, so a reload
	 * press before registration does nothing.
	 */
	public OnReloadRedemptionClickListener onReloadRedemptionListener;
	public OnReloadGiftCodeClickListener onReloadGiftCodeListener;
	public OnReloadRewardClickListener onReloadRewardListener;

	private TabPageIndicator tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;

	private ImageView imgAvatar, btnReload, btnMenu, imgBoxAvatar;
	private TextView txtTitle, txtName, txtAccount, txtWeCoin, txtDong;
	private ListView lstMenu;
	private DrawerLayout mDrawerLayout;
	private MenuAdapter mMenuAdapter;
	/**
	 * Filled once in initData; the order of its rows matches the id cases in onItemClick.
	 */
	private ArrayList<MenuBean> arrMenuBean = new ArrayList<MenuBean>();

	/**
	 * Reset when a code is sent, written by the active-code HTTP callback and read by
	 * showEnterCodeReferenceResult.
	 */
	private String message = "";
	/**
	 * Becomes true only when the server answers OK. showEnterCodeReferenceResult uses it to choose
	 * the second button's label and whether to refresh user info.
	 */
	private boolean isSuccess = false;

	/**
	 * Set by the first back press and cleared 2000 ms later; a second press while it is still true
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView; Android rejects feature
		// requests once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main_test);

		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);

		tabs = (TabPageIndicator) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);
		tabs.setViewPager(pager);

		this.imgAvatar = (ImageView) this.findViewById(R.id.imgAvatar);
		this.imgBoxAvatar = (ImageView) this.findViewById(R.id.imgBoxAvatar);
		this.txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		this.txtName = (TextView) this.findViewById(R.id.txtName);
		this.txtAccount = (TextView) this.findViewById(R.id.txtAccount);
		this.txtWeCoin = (TextView) this.findViewById(R.id.txtWeCoin);
		this.txtDong = (TextView) this.findViewById(R.id.txtDong);
		this.lstMenu = (ListView) this.findViewById(R.id.lstMenu);
		this.btnReload = (ImageView) this.findViewById(R.id.btnReload);
		this.btnMenu = (ImageView) this.findViewById(R.id.btnMenu);
		this.mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);

		// Variables.objUser is dereferenced without a null check, so it must be populated before
		// this activity is created.
		this.txtName.setText("ID: " + Variables.objUser.getUserID());
		this.txtWeCoin.setText(" " + Variables.objUser.getRuby() + " ");
		this.txtTitle.setTypeface(Variables.objFontDaxBold);
		this.txtName.setTypeface(Variables.objFontDax);
		this.txtAccount.setTypeface(Variables.objFontDax);
		this.txtWeCoin.setTypeface(Variables.objFontDax);
		this.txtDong.setTypeface(Variables.objFontDax);

		// The stored avatar URL is URL-encoded and is decoded as UTF-8 before Picasso loads it.
		// The frame is shown only for a non-empty URL, and an empty one falls back to the default
		// drawable. An encoding exception leaves the avatar unloaded but the frame visible.
		if (Variables.objUser.getAvatarUrl().length() > 0) {
			try {
				this.imgBoxAvatar.setVisibility(View.VISIBLE);

				Picasso.with(getApplicationContext()).load(URLDecoder.decode(Variables.objUser.getAvatarUrl(), "UTF-8")).fit().into(this.imgAvatar);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			this.imgBoxAvatar.setVisibility(View.GONE);
			this.imgAvatar.setBackgroundResource(R.drawable.ic_avatar);
		}

		this.btnMenu.setOnClickListener(this);
		this.btnReload.setOnClickListener(this);
		this.imgAvatar.setOnClickListener(this);

		this.initData();

		// Kiem tra Avtive Code
		this.checkSendCodeReference();

	}

	/**
	 * Builds the eight drawer rows and binds them to the list. Logout is added last, so it
	 * corresponds to id 7 in onItemClick.
	 */
	private void initData() {
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_machban, this.getString(R.string.txtMenuCauhoithuonggap)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_nhanthuong, this.getString(R.string.txtMenuLichSuGold)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_giftcode, this.getString(R.string.txtMenuLichSuThuong)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_email, this.getString(R.string.txtMenuEmail)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_comment, this.getString(R.string.txtMenuComment)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_like, this.getString(R.string.txtMenuTheoDoi)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_info, this.getString(R.string.txtMenuInfo)));
		this.arrMenuBean.add(new MenuBean(R.drawable.btn_logout, this.getString(R.string.txtMenuLogout)));

		mMenuAdapter = new MenuAdapter(getApplicationContext(), 0, this.arrMenuBean, Variables.objFontDax);
		lstMenu.setAdapter(mMenuAdapter);

		lstMenu.setOnItemClickListener(this);
	}

	/**
	 * Sends the stored session and game version. The reply reaches onGetUserInfoRequestOnResult
	 * because this activity is set as the result listener.
	 */
	private void getUserInfo() {
		String pGameVersion = Methods.getGameVersion(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());

		GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
		getUserInfoRequest.execute(getApplicationContext(), pSessionID, pGameVersion);
		getUserInfoRequest.setUserInfoRequestOnResult(this);
	}

	/**
	 * Fires the logout request without waiting for it, since its callback is empty, and clears the
	 * stored session and token IDs straight away. It then closes an open Facebook session, or
	 * creates a fresh one and clears its token, so no cached login survives. Finally it opens
	 * LoginActivity and finishes this one, so Back does not return here.
	 */
	private void logout() {
		String pSessionID = Methods.getSessionID(getApplicationContext());
		String pGameVersion = Methods.getGameVersion(getApplicationContext());

		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.execute(getApplicationContext(), pSessionID, pGameVersion);
		logoutRequest.setLogoutRequestOnResult(this);

		Methods.saveSessionID(getApplicationContext(), "");
		Methods.saveTokenID(getApplicationContext(), "");

		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(getApplicationContext());
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}

		Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
		this.startActivity(intentLogin);
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Handles the three header views. Avatar and reload both require Methods.checkInternet to
	 * pass, and otherwise show the connection-error toast. Reload maps the pager index to a
	 * listener: 0 redemption, 1 gift code, 2 reward. Page 3 has no listener, so reload does
	 * nothing there.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			mDrawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.imgAvatar:
			if (Methods.checkInternet(getApplicationContext())) {
				Intent userInfo = new Intent(getApplicationContext(), UserInfoWebActivity.class);
				this.startActivity(userInfo);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btnReload:

			if (Methods.checkInternet(getApplicationContext())) {
				int currentItem = pager.getCurrentItem();
				if (currentItem == 0) {
					if (onReloadRedemptionListener != null) {
						onReloadRedemptionListener.onReloadRedemptionClick();
					}
				} else if (currentItem == 1) {
					if (onReloadGiftCodeListener != null) {
						onReloadGiftCodeListener.onReloadGiftCodeClick();
					}
				} else if (currentItem == 2) {
					if (onReloadRewardListener != null) {
						onReloadRewardListener.onReloadRewardClick();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Requests user info on every return to the foreground, so the header ruby count is reloaded
	 * from the server each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();

		// Lay thong tin nguoi dung
		this.getUserInfo();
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

	/**
	 * Supplies four fixed pages. getCount is the title array length, so a new page needs both a
	 * title and a getItem case, or getItem returns null for it.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "   KIẾM GOLD   ", "   ĐỔI NGAY   ", "   THƯỞNG HAY   ", "   TIN TỨC   " };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Pages are kept alive; nothing is destroyed here
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any non-negative position inside the array; with four titles,
			// position 5 would map to index 1.
			return TITLES[position % TITLES.length];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment for the position is attached yet.
		 * Each page receives its own position as its argument.
		 */
		@Override
		public Fragment getItem(int position) {

			if (position == 0) {
				return RedemptionFragment.newInstance(position);
			} else if (position == 1) {
				return GiftCodeFragment.newInstance(position);
			} else if (position == 2) {
				return RewardFragment.newInstance(position);
			} else if (position == 3) {
				return NewsFragment.newInstance(position);
			}

			return null;
		}

	}

	/**
	 * The first press arms the flag, shows a toast, and posts a Handler task that disarms it after
	 * 2000 ms. A second press inside that window calls super, stops the thread held by Methods,
	 * clears the download-advertise flag, launches the home screen as a new task and finishes this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();

			Methods.stopThread();
			Methods.saveDownloadAdvertise(getApplicationContext(), false);

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Nhấn back lần nữa để thoát.", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * Branches on the row id the adapter reports, not on position; initData adds the rows in this
	 * same order. Every entry requires connectivity, including logout, and without it only the
	 * error toast is shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == 0) {
			if (Methods.checkInternet(getApplicationContext())) {
				try {
					Intent question = new Intent(getApplicationContext(), QuestionActivity.class);
					this.startActivity(question);
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 1) {
			if (Methods.checkInternet(getApplicationContext())) {
				Intent history = new Intent(getApplicationContext(), HistoryGoldActivity.class);
				this.startActivity(history);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 2) {
			if (Methods.checkInternet(getApplicationContext())) {
				Intent historyExchange = new Intent(getApplicationContext(), HistoryRewardActivity.class);
				this.startActivity(historyExchange);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 3) {
			if (Methods.checkInternet(getApplicationContext())) {
				// Opens a chooser of apps that accept a plain-text send, prefilled with the
				// support address and subject.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Phản hồi - Liên hệ với app Kiếm GIFTCODE");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 4) {
			if (Methods.checkInternet(getApplicationContext())) {
				String appPackage = getApplicationContext().getPackageName();
				// Opens the store listing for this app's own package name.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
				this.startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 5) {
			if (Methods.checkInternet(getApplicationContext())) {
				Intent intentLike = new Intent(getApplicationContext(), LikeFacebookActivity.class);
				this.startActivity(intentLike);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 6) {
			if (Methods.checkInternet(getApplicationContext())) {
				Intent infoApp = new Intent(getApplicationContext(), InfoAppActivity.class);
				this.startActivity(infoApp);
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		} else if (id == 7) {
			if (Methods.checkInternet(getApplicationContext())) {
				this.logout();
			} else {
				Toast.makeText(getApplicationContext(), R.string.txtInternetError, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each setter replaces any earlier listener; passing null turns reload off for that page.
	 */
	public void setOnReloadRedemptionClickListener(OnReloadRedemptionClickListener onReloadRedemptionClickListener) {
		this.onReloadRedemptionListener = onReloadRedemptionClickListener;
	}

	public void setOnReloadGiftCodeClickListener(OnReloadGiftCodeClickListener onReloadGiftCodeClickListener) {
		this.onReloadGiftCodeListener = onReloadGiftCodeClickListener;
	}

	public void setOnReloadRewardClickListener(OnReloadRewardClickListener onReloadRewardClickListener) {
		this.onReloadRewardListener = onReloadRewardClickListener;
	}

	/**
	 * A false result is ignored without reading data. getString and getInt throw JSONException
	 * when a key is missing, and it is caught here. The match uses trim and upper case, so " ok "
	 * counts as OK, and the new value goes into Variables.objUser as well as the header.
	 */
	@Override
	public void onGetUserInfoRequestOnResult(boolean result, String data) {

		// Only a trimmed, case-insensitive "OK" updates the ruby count; "FAIL" is passed to
		// Methods.handleServerError, and any other value or bad JSON changes nothing.
		if (result) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);

				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null && (lvResult.trim().toUpperCase()).equals("OK")) {
					int iRuby = lvObjUserInfo.getInt(Constant.TAG_RUBY);

					Variables.objUser.setRuby(iRuby);

					this.txtWeCoin.setText(" " + iRuby + " ");

				} else if (lvResult != null && (lvResult.trim().toUpperCase()).equals("FAIL")) {
					Methods.handleServerError(lvObjUserInfo, this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Lets other code that holds this activity update the header count. It skips the update while
	 * txtTitle is still null, that is, before onCreate has bound the views.
	 */
	public void setRuby(int iRuby) {
		if (this.txtTitle != null)
			this.txtWeCoin.setText(" " + iRuby + " ");
	}

	/**
	 * The logout reply is ignored; logout has already cleared local state and moved to the login
	 * screen.
	 */
	@Override
	public void onLogoutRequestOnResult(boolean result, String data) {
	}

	// Xu ly Active Code
	private void checkSendCodeReference() {
		// The referral code is the user ID minus 1000000 as decimal text, then Base64-encoded into
		// Variables.codeReference for shareCodeReference. For example, ID 1000042 gives "42"
		// before encoding. Base64.DEFAULT appends a line break to its output. If encoding throws,
		// codeReference ends up null. The dialog opens only when the active code is zero or less.
		Variables.codeReference = "" + (Variables.objUser.getUserID() - 1000000);
		String base64 = null;
		try {
			base64 = Base64.encodeToString(Variables.codeReference.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
		}

		Variables.codeReference = base64;
		if (Variables.objUser != null && Variables.objUser.getActiveCode() <= 0) {
			showDialogEnterCodeReference();
		}
	}

	/**
	 * The title adds the gold amount from Variables.sGoldForActiveCode. Skip only dismisses.
	 * Confirm dismisses first and then sends the text exactly as typed, even when it is empty. The
	 * fanpage label opens the link string resource through Methods.openLink.
	 */
	private void showDialogEnterCodeReference() {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_code_reference);

		final EditText edtCodeReference = (EditText) d.findViewById(R.id.edtCodeReference);

		TextView tvTitle = (TextView) d.findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.txtTitleDialogEnterCodeReference) + " " + Variables.sGoldForActiveCode + " GOLD");

		Button btnBoqua = (Button) d.findViewById(R.id.btnBoqua);
		btnBoqua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		Button btnXacnhan = (Button) d.findViewById(R.id.btnXacnhan);
		btnXacnhan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = edtCodeReference.getText().toString();
				d.dismiss();

				sendCodeReferenceToServer(code);
			}
		});

		TextView tvLinkFanpage = (TextView) d.findViewById(R.id.tvLinkFanpage);
		tvLinkFanpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Methods.openLink(MainActivity.this, getResources().getString(R.string.txtLinkFanpage));
			}
		});

		d.show();
	}

	/**
	 * The second button's label decides what it does: the success label leads to
	 * shareCodeReference, and any other label reopens the entry dialog for another try. On success
	 * it also calls getUserInfo so the header reflects the server after the code is accepted.
	 */
	private void showEnterCodeReferenceResult(String message) {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_success);

		TextView tvTitle = (TextView) d.findViewById(R.id.tvTitle);
		tvTitle.setText(message);

		Button btnDong = (Button) d.findViewById(R.id.btnDong);
		btnDong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		final Button btnMoibanbe = (Button) d.findViewById(R.id.btnMoibanbe);
		if (isSuccess) {
			btnMoibanbe.setText("Mời bạn bè");
			getUserInfo();
		} else {
			btnMoibanbe.setText("Nhập lại");
		}
		btnMoibanbe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnMoibanbe.getText().toString().equals("Mời bạn bè")) {
					d.dismiss();
					shareCodeReference();
				} else {
					d.dismiss();
					showDialogEnterCodeReference();
				}
			}
		});

		d.show();
	}

	/**
	 * message and isSuccess are reset first so a previous attempt's outcome cannot show up in this
	 * one. The checksum is the MD5 of the game id, request ID, secret and session ID, concatenated
	 * in that order. The same game id string is also sent as game_id.
	 */
	private void sendCodeReferenceToServer(String code) {
		message = "";
		isSuccess = false;
		String lvRequestID = Methods.getRequestID(getApplicationContext());
		String pSessionID = Methods.getSessionID(getApplicationContext());
		String lvBaseChecksum = "GCPAndroid_01" + lvRequestID + "YOUR_CHECKSUM_SECRET" + pSessionID;
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getApplicationContext());

		// Xu ly gui Active Code len server
		RequestParams lvParams = new RequestParams();
		lvParams.put("session_id", pSessionID);
		lvParams.put("game_id", "GCPAndroid_01");
		lvParams.put("game_version", pGameVersion);
		lvParams.put("request_id", lvRequestID);
		lvParams.put("user_id", "" + Variables.objUser.getUserID());
		lvParams.put("checksum", lvChecksum);
		lvParams.put("active_code", "" + code);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://api.server.example/api_v8/gcp_api_check_active_code.php", lvParams, new AsyncHttpResponseHandler() {

			// A transport failure sets the connection-error text with isSuccess false, so the
			// result dialog offers re-entry.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				message = getResources().getString(R.string.txtInternetError);
				isSuccess = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// onFinish runs after both onSuccess and onFailure, so a result dialog always
				// appears, with this request's outcome.
				showEnterCodeReferenceResult(message);
			}

			// Both branches take the dialog text from the server's "messenge" key. Only a trimmed,
			// case-insensitive "OK" sets isSuccess, so a "FAIL" reply shows the server's text with
			// the retry label.
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				try {
					JSONObject lvObj = new JSONObject(content);

					String lvResult = lvObj.getString("result");
					if (lvResult != null && (lvResult.trim().toUpperCase()).equals("OK")) {
						message = lvObj.getString("messenge");
						isSuccess = true;
					} else {
						message = lvObj.getString("messenge");
						isSuccess = false;
					}
				} catch (JSONException e) {
					// A JSONException also comes from a missing "result" or "messenge" key. The
					// message was cleared when the request was sent, so the fallback text is used.
					if (message.equals("") || message.length() <= 0) {
						message = "Mã dự thưởng không đúng";
						isSuccess = false;
					}
				} catch (Exception e) {
					if (message.equals("") || message.length() <= 0) {
						message = "Mã dự thưởng không đúng";
						isSuccess = false;
					}
				}

			}

		});
	}

	/**
	 * Shows the share toast, then copies the referral text to the clipboard. Below Honeycomb it
	 * uses the older android.text clipboard; otherwise it uses ClipData, and the lint suppression
	 * covers those newer calls behind the version check. It then opens a share chooser with the
	 * text and a store link built from Variables.sServerPackage.
	 */
	@SuppressLint("NewApi")
	private void shareCodeReference() {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtContentShare), Toast.LENGTH_LONG).show();

		String linkShare = "https://play.google.com/store/apps/details?id=" + Variables.sServerPackage;
		final String txtShare = "Gia nhập cộng đồng Kiếm GIFTCODE ngay, kiếm quà liền tay với mã giới thiệu : " + Variables.codeReference;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(txtShare);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", txtShare);
			clipboard.setPrimaryClip(clip);
		}

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// When the task is reset, this flag clears the chosen share activity, so relaunching the
		// app lands back on this screen.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		share.putExtra(Intent.EXTRA_SUBJECT, "");
		share.putExtra(Intent.EXTRA_TEXT, txtShare + "\n" + linkShare);
		startActivity(Intent.createChooser(share, "Share!"));
	}

}
