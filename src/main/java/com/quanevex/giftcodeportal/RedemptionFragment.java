/*
 * Shows the gold-earning tab: three grids of promoted apps (categories 1, 2 and 3), a carousel of
 * app banners and a separate strip of ad banners. On the first view, checkPackageAll finds listed
 * packages that are installed but not in the saved click list; it registers them and then fetches
 * the installation list, or fetches that list directly if none are found.
 * onRequireInstallationsRequestOnResult fills the grid lists and arrBanner and tags each app with
 * a status: "0" not installed, "1" installed and not clicked, "2" installed after a click. Grid
 * taps and banner buttons branch on that status to open a store or link, launch the app, or report
 * the opening for gold. A background loop in run() rotates the app banners, while a main-thread
 * Handler cycles the ad banners every 10 seconds.
 */
package com.quanevex.giftcodeportal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quanevex.giftcodeportal.ImageLoader.ImageLoader;
import com.quanevex.giftcodeportal.adapter.ListItemRedemptionAdapter;
import com.quanevex.giftcodeportal.api.ClipChargingRequest;
import com.quanevex.giftcodeportal.api.GetTokenClipRequest;
import com.quanevex.giftcodeportal.api.GetUserInfoRequest;
import com.quanevex.giftcodeportal.api.RegisterInstalledRequest;
import com.quanevex.giftcodeportal.api.RequireInstallationsRequest;
import com.quanevex.giftcodeportal.api.SubmitAppOpenedRequest;
import com.quanevex.giftcodeportal.bean.Banner;
import com.quanevex.giftcodeportal.bean.BannerBean;
import com.quanevex.giftcodeportal.bean.ItemRedemptionBean;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.config.Variables;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.Connectivity;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionFragment extends Fragment implements Runnable,
		View.OnClickListener, RegisterInstalledRequest.RegisterInstalledRequestOnResult,
		RequireInstallationsRequest.RequireInstallationsRequestOnResult,
		ListItemRedemptionAdapter.OnItemTriTueClickListener,
		SubmitAppOpenedRequest.SubmitAppOpenedRequestOnResult,
		MainActivity.OnReloadRedemptionClickListener,
		GetTokenClipRequest.GetTokenClipRequestOnResult,
		ClipChargingRequest.ClipChargingRequestOnResult,
		GetUserInfoRequest.GetUserInfoRequestOnResult {
	private static final String ARG_POSITION = "position";
	/**
	 * Height of one collapsed grid, measured the first time any of the three more buttons is
	 * pressed and then shared by all grids. It is static, so every instance of this fragment
	 * reuses the first measurement; 0 means not measured yet.
	 */
	private static int iHScroll = 0;
	private LoadingDialog mLoadingDialog;
	private Button btnMoreTriTue, btnMoreHanhDong, btnMoreClip;
	/**
	 * Category titles and empty-list labels; only the titles get text and fonts, and the empty
	 * labels are hidden once their category has items.
	 */
	private TextView txtGroup1, txtGroup2, txtGroup3, txtGroup5,
			txtNoItemTriTue, txtNoItemHanhDong, txtNoItemClip, txtOpenAppBanner,
			txtGoldBanner;
	private GridView gridViewHanhDong, gridViewTriTue, gridViewClip;
	private RelativeLayout gameTriTue, gameHanhDong, gameClip,
			btnOpenAppBanner, layoutBanner;
	private ImageView imgBanner, imvBanner;
	private RelativeLayout rlBanner;
	/**
	 * Whether the category 1 grid is expanded; each press of its more button flips it when the
	 * grid has more than three items.
	 */
	private boolean isFullTriTue = false;
	/**
	 * Backing list of the category 1 adapter, shared by reference, so it is cleared and refilled
	 * in place and then followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ItemRedemptionBean> arrTriTue = new ArrayList<ItemRedemptionBean>();
	private ListItemRedemptionAdapter mTriTueAdapter;
	private boolean isFullHanhDong = false;
	private ArrayList<ItemRedemptionBean> arrAction = new ArrayList<ItemRedemptionBean>();
	private ListItemRedemptionAdapter mActionAdapter;
	private boolean isFullClip = false;
	private ArrayList<ItemRedemptionBean> arrClip = new ArrayList<ItemRedemptionBean>();
	private ListItemRedemptionAdapter mClipAdapter;
	/**
	 * Rotation animation loaded with an infinite repeat count.
	 */
	private Animation rotation;

	private ImageLoader imageLoader;
	/**
	 * Ad banners from the banner API, holding only entries whose click flag is "true"; the
	 * runnable below walks it with currentPostionBanner.
	 */
	private ArrayList<Banner> alBanner = new ArrayList<Banner>();
	/**
	 * App banners built from installation entries that have a non-empty banner_url; numberBanner
	 * indexes into it.
	 */
	private ArrayList<BannerBean> arrBanner = new ArrayList<BannerBean>();
	/**
	 * Index of the app banner to show next; it is moved by the rotation loop on a background
	 * thread and by the back and next buttons.
	 */
	private int numberBanner = 0;
	/**
	 * The app banner that the banner image and the open button act on.
	 */
	private BannerBean bannerCurrent = null;
	private RelativeLayout btnBannerBack, btnBannerNext;
	/**
	 * Semicolon-terminated package list, for example "a;b;", that is sent when registering
	 * installed apps; clearData resets it.
	 */
	private String existed_installation = "";
	/**
	 * Set once an installation response has been parsed; while it is true, checkPackageAll sends
	 * no requests. View creation, reload and later resumes set it back to false.
	 */
	private boolean checkReload = false;
	/**
	 * Grid item that the last tap or status-"2" banner action refers to; a successful app-opened
	 * reply sets its status to "1".
	 */
	private ItemRedemptionBean objInstallation = null;
	/**
	 * Token from GetTokenClipRequest, which clipCharging sends back to the server.
	 */
	private String mTokenClip = "";
	private View convertView = null;
	/**
	 * False until the first view creation; later recreations rebuild the lists from cacheData
	 * instead of asking the server again.
	 */
	private boolean isFirstLoadData = false;
	/**
	 * Raw body of the last installation response, parsed again when the view is recreated.
	 */
	private String cacheData = "";
	/**
	 * Tick count of the loop in run(); each tick is about 100 ms, and the banner changes when the
	 * count reaches 4.
	 */
	private int counter = 0;
	private int currentPostionBanner = 0;
	Handler handler = new Handler();
	/**
	 * Advances the ad banner index with wrap-around (with 3 banners, index 2 becomes 3 and then
	 * 0), shows that banner, and posts itself again after 10000 ms so the cycle continues until
	 * its callbacks are removed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			currentPostionBanner += 1;
			if (currentPostionBanner >= alBanner.size()) {
				currentPostionBanner = 0;
			}
			showListBanner(alBanner.get(currentPostionBanner));
			handler.postDelayed(this, 10000);
		}
	};
	/**
	 * The first onResume follows onCreateView, which already loads the data; every later resume
	 * triggers a full reload.
	 */
	private boolean hasResumedOnce = false;

	/**
	 * Stores the tab position in the arguments; onCreate reads it back but does not keep it.
	 */
	public static RedemptionFragment newInstance(int position) {
		RedemptionFragment f = new RedemptionFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	/**
	 * The host is cast to MainActivity so that its reload button can reach
	 * onReloadRedemptionClick; any other host would fail here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments().getInt(ARG_POSITION);
		mLoadingDialog = new LoadingDialog(getActivity());
		((MainActivity) getActivity())
				.setOnReloadRedemptionClickListener(RedemptionFragment.this);
		GATracker.sendTracking(getActivity(), "Kiếm GOLD");
	}
	
	/**
	 * Shows the loading dialog only if it is not already up, so repeated reloads do not stack
	 * calls to show.
	 */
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and handed to initViewTabRedemption, which looks up
		// every widget from it.
		convertView = inflater.inflate(R.layout.tab_redemption, container,
				false);
		// Reset so that checkPackageAll, reached from initViewTabRedemption on the first load, is
		// allowed to send its request.
		checkReload = false;
		imageLoader = new ImageLoader(getActivity()
				.getApplicationContext());
		initViewTabRedemption(convertView);
		return convertView;
	}

	/**
	 * Binds the widgets, attaches the three adapters and click listeners, then loads data. Banner
	 * controls start hidden and only become visible when the installation result contains banners.
	 * The category titles read the first three entries of Variables.arrCategories, so that list
	 * needs at least three items.
	 */
	private void initViewTabRedemption(View convertView) {

		layoutBanner = (RelativeLayout) convertView.findViewById(R.id.flow);
		imgBanner = (ImageView) convertView.findViewById(R.id.imgBanner);
		imvBanner = (ImageView) convertView.findViewById(R.id.imvBanner);
		rlBanner = (RelativeLayout) convertView.findViewById(R.id.rlQuangCao);
		txtGoldBanner = (TextView) convertView.findViewById(R.id.txtWeCoinScroll);
		btnOpenAppBanner = (RelativeLayout) convertView
				.findViewById(R.id.btnOpenAppBanner);
		txtOpenAppBanner = (TextView) convertView
				.findViewById(R.id.txtOpenAppBanner);

		btnBannerBack = (RelativeLayout) convertView
				.findViewById(R.id.btnBannerBack);
		btnBannerNext = (RelativeLayout) convertView
				.findViewById(R.id.btnBannerNext);

		txtGoldBanner.setVisibility(View.GONE);
		btnOpenAppBanner.setVisibility(View.GONE);
		btnBannerBack.setVisibility(View.INVISIBLE);
		btnBannerNext.setVisibility(View.INVISIBLE);

		txtGroup1 = (TextView) convertView.findViewById(R.id.title_group_1);
		txtGroup2 = (TextView) convertView.findViewById(R.id.title_group_2);
		txtGroup3 = (TextView) convertView.findViewById(R.id.title_group_3);
		txtGroup5 = (TextView) convertView.findViewById(R.id.title_group_5);

		rotation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_anim);
		rotation.setRepeatCount(Animation.INFINITE);

		txtOpenAppBanner.setTypeface(Variables.objFontUTMNeoSansIntell);
		txtGoldBanner.setTypeface(Variables.objFontDaxBold);

		// Category titles come from Variables.arrCategories in order: index 0 for group 1, 1 for
		// group 2 and 2 for group 3.
		txtGroup1.setText(Variables.arrCategories.get(0));
		txtGroup2.setText(Variables.arrCategories.get(1));
		txtGroup3.setText(Variables.arrCategories.get(2));

		txtGroup1.setTypeface(Variables.objFontDax);
		txtGroup2.setTypeface(Variables.objFontDax);
		txtGroup3.setTypeface(Variables.objFontDax);
		txtGroup5.setTypeface(Variables.objFontDax);

		gridViewTriTue = (GridView) convertView.findViewById(R.id.gridViewTriTue);
		gridViewHanhDong = (GridView) convertView
				.findViewById(R.id.gridViewHanhDong);
		gridViewClip = (GridView) convertView.findViewById(R.id.gridViewClip);

		btnMoreTriTue = (Button) convertView.findViewById(R.id.btnMoreTriTue);
		btnMoreHanhDong = (Button) convertView.findViewById(R.id.btnMoreHanhDong);
		btnMoreClip = (Button) convertView.findViewById(R.id.btnMoreClip);

		txtNoItemTriTue = (TextView) convertView
				.findViewById(R.id.txtNoItemTriTue);
		txtNoItemHanhDong = (TextView) convertView
				.findViewById(R.id.txtNoItemHanhDong);
		txtNoItemClip = (TextView) convertView.findViewById(R.id.txtNoItemClip);

		gameTriTue = (RelativeLayout) convertView.findViewById(R.id.gameTriTue);
		gameHanhDong = (RelativeLayout) convertView
				.findViewById(R.id.gameHanhDong);
		gameClip = (RelativeLayout) convertView.findViewById(R.id.gameClip);

		// Each adapter wraps one category list; all three report taps to onItemTriTueClick along
		// with the category number.
		mTriTueAdapter = new ListItemRedemptionAdapter(getActivity(), 0,
				arrTriTue, getActivity());

		mActionAdapter = new ListItemRedemptionAdapter(getActivity(), 0,
				arrAction, getActivity());
		mClipAdapter = new ListItemRedemptionAdapter(getActivity(), 0, arrClip,
				getActivity());

		gridViewTriTue.setAdapter(mTriTueAdapter);
		gridViewHanhDong.setAdapter(mActionAdapter);
		gridViewClip.setAdapter(mClipAdapter);

		mTriTueAdapter.setOnItemTriTueClickListener(this);
		mActionAdapter.setOnItemTriTueClickListener(this);
		mClipAdapter.setOnItemTriTueClickListener(this);

		btnMoreTriTue.setOnClickListener(this);
		btnMoreHanhDong.setOnClickListener(this);
		btnMoreClip.setOnClickListener(this);

		btnBannerBack.setOnClickListener(this);
		btnBannerNext.setOnClickListener(this);
		btnOpenAppBanner.setOnClickListener(this);
		imgBanner.setOnClickListener(this);
		imvBanner.setOnClickListener(this);

		// The first creation goes to the server; later creations clear the lists and parse
		// cacheData synchronously, so the grids come back without any network call.
		if (!isFirstLoadData) {
			isFirstLoadData = true;
			checkPackageAll();
		} else {
			clearData();
			onRequireInstallationsRequestOnResult(true, cacheData);
		}
		// The ad banners are requested for the current carrier name in lower case, "wifi", or an
		// empty name when there is no connection.
		getListBanner(getNameNetworkConnect().toLowerCase());
	}

	/**
	 * Clears the lists in place so the adapters, which hold the same list objects, see them empty;
	 * numberBanner returns to 0 so rotation restarts from the first app banner.
	 */
	private void clearData() {
		existed_installation = "";
		numberBanner = 0;
		arrAction.clear();
		arrTriTue.clear();
		arrClip.clear();
		arrBanner.clear();
	}

	/**
	 * Example: with installation_package "a;b;c", where a and c are installed and c is already in
	 * the click list, existed_installation becomes "a;" and RegisterInstalledRequest("a;") is
	 * sent. If nothing qualifies, the installation list is fetched directly.
	 */
	private void checkPackageAll() {
		String[] items = Variables.installation_package.split(";");
		for (int i = 0; i < items.length; i++) {
			boolean status = appInstalledOrNot(items[i]);
			boolean checkClick = checkPackageNameClick(items[i]);
			if (status && !checkClick) {
				existed_installation += items[i] + ";";
			}
		}

		if (!existed_installation.equals("")) {
			if (!checkReload)
				RegisterInstalledRequest(existed_installation);
		} else {
			if (!checkReload)
				RequireInstallationsRequest();
		}
	}

	/**
	 * Reports the installed packages; on an "OK" reply, onRegisterInstalledRequestOnResult goes on
	 * to fetch the installation list.
	 */
	private void RegisterInstalledRequest(String existed_installation) {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		RegisterInstalledRequest registerInstalledRequest = new RegisterInstalledRequest();
		registerInstalledRequest.execute(getActivity(), pSessionID,
				pGameVersion, existed_installation);
		registerInstalledRequest.setRegisterInstalledRequestOnResult(this);
	}

	/**
	 * Clears all lists before asking, so that the reply's entries replace the current ones instead
	 * of being added after them.
	 */
	private void RequireInstallationsRequest() {
		clearData();
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		RequireInstallationsRequest requireInstallationsRequest = new RequireInstallationsRequest();
		requireInstallationsRequest.execute(getActivity(), pSessionID,
				pGameVersion);
		requireInstallationsRequest.setRequireInstallationsRequestOnResult(this);

	}

	/**
	 * Reports that a package was opened; a successful reply grants gold and launches that package.
	 */
	private void SubmitAppOpened(String packageName) {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		SubmitAppOpenedRequest submitAppOpenedRequest = new SubmitAppOpenedRequest();
		submitAppOpenedRequest.execute(getActivity(), pSessionID, pGameVersion,
				packageName);
		submitAppOpenedRequest.setSubmitAppOpenedRequestOnResult(this);

	}

	/**
	 * The grid item of the app that a banner shows, which the opened-app result updates.
	 */
	private ItemRedemptionBean findInstallation(String packageName) {
		for (ArrayList<ItemRedemptionBean> items : Arrays.asList(arrTriTue, arrAction, arrClip)) {
			for (ItemRedemptionBean item : items) {
				if (item.getPackageName().equals(packageName))
					return item;
			}
		}
		return null;
	}

	/**
	 * First step of the clip flow: the token reply triggers clipCharging from
	 * onGetTokenClipRequestOnResult.
	 */
	private void getTokenForClip() {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		GetTokenClipRequest getTokenClipRequest = new GetTokenClipRequest();
		getTokenClipRequest.execute(getActivity(), pSessionID, pGameVersion);
		getTokenClipRequest.setTokenClipRequestOnResult(this);

	}

	/**
	 * Sends the token stored by the previous step; its reply only shows a toast with the gold
	 * added.
	 */
	private void clipCharging() {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		ClipChargingRequest clipChargingRequest = new ClipChargingRequest();
		clipChargingRequest.execute(getActivity(), pSessionID, pGameVersion,
				mTokenClip);
		clipChargingRequest.setClipChargingRequestOnResult(this);

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
	 * to false.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Exact match against the saved click list split on ";". That list is built as previous + ";"
	 * + name, so it can hold empty entries; for example ";a;b" splits into "", "a" and "b", and an
	 * empty entry never matches a non-empty name.
	 */
	private boolean checkPackageNameClick(String package_name) {
		boolean status = false;
		String PackageClick = Methods.getPackageClick(getActivity());
		String[] items = PackageClick.split(";");

		for (int i = 0; i < items.length; i++) {
			if (package_name.equals(items[i])) {
				status = true;
				break;
			}
		}
		return status;
	}

	/**
	 * Stops the banner rotation thread and flags it as paused, so run() skips banner changes.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Methods.stopThread();
		Variables.isThreadPausing = true;
	}

	/**
	 * Restarts the rotation thread on each resume; every resume after the first also shows the
	 * dialog and reloads the installation list from scratch.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Methods.startThread(this);
		Variables.isThreadPausing = false;
		if (!hasResumedOnce) {
			hasResumedOnce = true;

		} else {
			checkReload = false;
			showDialog();
			clearData();
			RequireInstallationsRequest();
		}
	}

	/**
	 * Ceiling division by the three grid columns: 7 items give 3 rows, 6 give 2, and 0 gives 0.
	 */
	private int getNumRowsCompat(int size) {
		int result = 0;
		if (size % 3 == 0) {
			result = size / 3;
		} else {
			result = (size / 3) + 1;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// App banner image. Status "0" appends the package to the saved click list, so that once
		// installed it counts as status "2"; it then opens the install URL if there is one, or the
		// store page, and message 2 refreshes the grids. Status "1" launches the app, and status
		// "2" looks up the matching grid item and reports the opening.
		case R.id.imgBanner:
			if (bannerCurrent != null) {

				String status = bannerCurrent.getStatus();
				String packagename = bannerCurrent.getPackageName();
				if (status.equals("0")) {
					String PackageClick = Methods.getPackageClick(getActivity());
					Methods.savePackageClick(PackageClick + ";" + packagename,
						getActivity());
					if (bannerCurrent.getInstallUrl() != null
							&& bannerCurrent.getInstallUrl().length() > 0) {
						openURL(bannerCurrent.getInstallUrl(), true, null);

					} else {
						openURL(bannerCurrent.getPackageName(), false, null);
					}
					Message msg = new Message();
					msg.what = 2;
					objLoadImageHandler.sendMessage(msg);
				} else if (status.equals("1")) {
					Intent LaunchIntent = getActivity().getPackageManager()
							.getLaunchIntentForPackage(packagename);
					startActivity(LaunchIntent);
				} else if (status.equals("2")) {
					objInstallation = findInstallation(packagename);
					SubmitAppOpened(packagename);
				}
			}
			break;
		// Steps back one banner, and wraps to the last one when at index 0; with 3 banners, index
		// 0 becomes 2. With an empty list nothing happens.
		case R.id.btnBannerBack:
			if (numberBanner > 0) {
				numberBanner--;
				if (numberBanner >= 0 && numberBanner < arrBanner.size()) {
					bannerCurrent = arrBanner.get(numberBanner);
					showBanner(bannerCurrent);
				}
			} else if (numberBanner == 0 && arrBanner.size() > 0) {
				numberBanner = arrBanner.size() - 1;
				bannerCurrent = arrBanner.get(numberBanner);
				showBanner(bannerCurrent);
			}
			break;
		// Steps forward one banner, and wraps to index 0 from the last; with an empty list, size -
		// 1 is -1, so neither branch runs.
		case R.id.btnBannerNext:
			if (numberBanner < arrBanner.size() - 1) {
				numberBanner++;
				if (numberBanner < arrBanner.size()) {
					bannerCurrent = arrBanner.get(numberBanner);
					showBanner(bannerCurrent);
				}
			} else if (numberBanner == arrBanner.size() - 1) {
				numberBanner = 0;
				bannerCurrent = arrBanner.get(numberBanner);
				showBanner(bannerCurrent);
			}

			break;
		// Same status handling as the banner image, for the open or download button under the
		// banner.
		case R.id.btnOpenAppBanner:
			if (bannerCurrent != null) {
				String status = bannerCurrent.getStatus();
				String packagename = bannerCurrent.getPackageName();
				if (status.equals("0")) {
					String PackageClick = Methods.getPackageClick(getActivity());
					Methods.savePackageClick(PackageClick + ";" + packagename,
							getActivity());
					if (bannerCurrent.getInstallUrl() != null
							&& bannerCurrent.getInstallUrl().length() > 0) {
						openURL(bannerCurrent.getInstallUrl(), true, null);
					} else {
						openURL(bannerCurrent.getPackageName(), false, null);
					}
					Message msg = new Message();
					msg.what = 2;
					objLoadImageHandler.sendMessage(msg);
				} else if (status.equals("1")) {
					Intent LaunchIntent = getActivity().getPackageManager()
							.getLaunchIntentForPackage(packagename);
					startActivity(LaunchIntent);
				} else if (status.equals("2")) {
					objInstallation = findInstallation(packagename);
					SubmitAppOpened(packagename);
				}
			}
			break;
		// The first press of any more button measures the collapsed grid height into iHScroll.
		// Expanding sets the height to iHScroll * rows + iHScroll / 6, and collapsing sets it to
		// iHScroll + iHScroll / 8; for example, with iHScroll 300 and 7 items, that gives 950 and
		// 337. Only grids with more than three items change.
		case R.id.btnMoreHanhDong:

			if (iHScroll == 0)
				iHScroll = gridViewHanhDong.getHeight();

			if (!isFullHanhDong) {
				if (arrAction.size() > 3) {
					isFullHanhDong = true;
					btnMoreHanhDong.setText("Thu gọn");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, iHScroll * getNumRowsCompat(arrAction.size()) + iHScroll / 6);
					p.addRule(RelativeLayout.BELOW, R.id.flow);
					p.setMargins(0, 40, 0, 0);
					gameHanhDong.setLayoutParams(p);
				}

			} else {
				if (arrAction.size() > 3) {
					isFullHanhDong = false;
					btnMoreHanhDong.setText("Thêm");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, iHScroll + iHScroll / 8);
					p.addRule(RelativeLayout.BELOW, R.id.flow);
					p.setMargins(0, 40, 0, 0);
					gameHanhDong.setLayoutParams(p);
				}
			}
			break;
		// Same expand and collapse as above for the category 3 grid, placed below the ad banner
		// strip.
		case R.id.btnMoreClip:

			if (iHScroll == 0)
				iHScroll = gridViewClip.getHeight();

			if (!isFullClip) {
				if (arrClip.size() > 3) {
					isFullClip = true;
					btnMoreClip.setText("Thu gọn");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, iHScroll * getNumRowsCompat(arrClip.size()) + iHScroll / 6);
					p.addRule(RelativeLayout.BELOW, R.id.rlQuangCao);
					p.setMargins(0, 40, 0, 0);
					gameClip.setLayoutParams(p);
				}
			} else {
				if (arrClip.size() > 3) {
					isFullClip = false;
					btnMoreClip.setText("Thêm");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, iHScroll + iHScroll / 8);
					p.addRule(RelativeLayout.BELOW, R.id.rlQuangCao);
					p.setMargins(0, 40, 0, 0);
					gameClip.setLayoutParams(p);
				}
			}
			break;
		// Same expand and collapse for the category 1 grid, placed below the category 3 block.
		case R.id.btnMoreTriTue:
			if (iHScroll == 0)
				iHScroll = gridViewTriTue.getHeight();

			if (!isFullTriTue) {
				if (arrTriTue.size() > 3) {
					isFullTriTue = true;
					btnMoreTriTue.setText("Thu gọn");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,  iHScroll * getNumRowsCompat(arrTriTue.size()) + iHScroll / 6);
					p.addRule(RelativeLayout.BELOW, R.id.gameClip);
					p.setMargins(0, 40, 0, 0);
					gameTriTue.setLayoutParams(p);
				}
			} else {
				if (arrTriTue.size() > 3) {
					isFullTriTue = false;
					btnMoreTriTue.setText("Thêm");
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, iHScroll + iHScroll / 8);
					p.addRule(RelativeLayout.BELOW, R.id.gameClip);
					p.setMargins(0, 40, 0, 0);
					gameTriTue.setLayoutParams(p);
				}

			}
			break;
		// Ad banner tap: reports the click, opens its link and removes it from the list. The index
		// is still advanced afterwards, so with [A, B, C] at index 0, A is removed and C, now at
		// index 1, is shown. When no banners remain, the rotation is cancelled and the strip is
		// hidden.
		case R.id.imvBanner:
			if (alBanner.get(currentPostionBanner).getClick().equals("true")) {
				getBannerClick(alBanner.get(currentPostionBanner).getId());
				Methods.openLink(getActivity(),
						alBanner.get(currentPostionBanner).getLink());
				alBanner.remove(alBanner.get(currentPostionBanner));
				currentPostionBanner += 1;
				if (currentPostionBanner >= alBanner.size()) {
					currentPostionBanner = 0;
				}
				if (alBanner.size() > 0) {
					showListBanner(alBanner.get(currentPostionBanner));
				} else {
					try {
						handler.removeCallbacks(runnable);
					} catch (Exception e) {
					}
					rlBanner.setVisibility(View.GONE);
				}
			}

			break;
		}

	}

	/**
	 * The result flag is ignored, so the body is parsed either way; only an "OK" result goes on to
	 * fetch the installation list, and parse errors are just logged.
	 */
	@Override
	public void onRegisterInstalledRequestOnResult(boolean result, String data) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {
					RequireInstallationsRequest();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}

	@SuppressLint("NewApi")
	@Override
	public void onRequireInstallationsRequestOnResult(boolean result,
			String data) {
		// The raw body is cached before parsing, so a recreated view can parse the same reply
		// again.
		cacheData = data;
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				// Marks the data as loaded, so checkPackageAll sends no further requests until a
				// reload clears this flag.
				checkReload = true;
				String installation = lvObjUserInfo.getString("installation");
				if (installation != null && installation.length() > 0) {
					JSONArray arrInstallation = new JSONArray(installation);
					if (arrInstallation.length() > 0) {
						for (int i = 0; i < arrInstallation.length(); i++) {
							JSONObject item = arrInstallation.getJSONObject(i);
							int appID = item.getInt("gcp_app_id");
							String nameApp = item.getString("name");
							String packageName = item.getString("package");
							String installUrl = item
									.getString("install_url");
							String iconUrl = item.getString("icon_url");
							String bannerUrl = item.getString("banner_url");
							int category = item.getInt("category");
							int addtionGold = item.getInt("addition_gold");
							boolean status = appInstalledOrNot(packageName);
							boolean checkClick = checkPackageNameClick(packageName);

							ItemRedemptionBean itemRedemptionBean = new ItemRedemptionBean();
							itemRedemptionBean.setAppID(appID);
							itemRedemptionBean.setNameApp(nameApp);
							itemRedemptionBean.setPackageName(packageName);
							itemRedemptionBean.setInstallUrl(installUrl);
							itemRedemptionBean.setIconUrl(iconUrl);
							itemRedemptionBean.setBannerUrl(bannerUrl);
							itemRedemptionBean.setCategory(category);
							itemRedemptionBean.setAddtionGold(addtionGold);

							// Each uninstalled entry overwrites Variables.pushName and pushGold,
							// so after the loop they hold the last uninstalled entry in the reply.
							if (!status) {
								Variables.pushName = itemRedemptionBean
										.getNameApp();
								Variables.pushGold = String
										.valueOf(itemRedemptionBean
												.getAddtionGold());
								itemRedemptionBean.setStatus("0");
							} else if (status && !checkClick) {
								itemRedemptionBean.setStatus("1");
								existed_installation += packageName + ";";
							} else if (status && checkClick) {
								itemRedemptionBean.setStatus("2");
							}

							// Categories 1, 2 and 3 go to their own grids; any other category
							// shows in no grid but can still become a banner.
							if (itemRedemptionBean.getCategory() == 1) {
								Log.d("chan", "name: " + itemRedemptionBean.getNameApp());
								arrTriTue.add(itemRedemptionBean);
							} else if (itemRedemptionBean.getCategory() == 2) {
								arrAction.add(itemRedemptionBean);
							} else if (itemRedemptionBean.getCategory() == 3) {
								arrClip.add(itemRedemptionBean);
							}

							// An app banner is made only when banner_url is non-empty, and it
							// carries the same status as the grid item.
							if (!bannerUrl.equals("")) {
								BannerBean bannerBean = new BannerBean();
								bannerBean.setAppID(appID);
								bannerBean.setAddtionGold(addtionGold);
								bannerBean.setLinkBanner(bannerUrl);
								bannerBean.setPackageName(packageName);
								bannerBean.setInstallUrl(installUrl);

								if (!status) {
									bannerBean.setStatus("0");
								} else if (status && !checkClick) {
									bannerBean.setStatus("1");
								} else if (status && checkClick) {
									bannerBean.setStatus("2");
								}

								arrBanner.add(bannerBean);
							}

						}
						// Grid layout by count: 1 item gives one column, 2 give two, and 3 or more
						// give three. The more button is visible only with more than 4 items, and
						// an empty category hides its whole block.
						if (arrTriTue.size() == 0) {
							gameTriTue.setVisibility(View.GONE);
						} else {
							if (arrTriTue.size() > 2) {
								if (arrTriTue.size() > 4) {
									btnMoreTriTue.setVisibility(View.VISIBLE);
								} else {
									btnMoreTriTue.setVisibility(View.INVISIBLE);
								}
								gridViewTriTue.setNumColumns(3);
							} else if (arrTriTue.size() == 2) {
								btnMoreTriTue.setVisibility(View.INVISIBLE);
								gridViewTriTue.setNumColumns(2);
							} else if (arrTriTue.size() == 1) {
								btnMoreTriTue.setVisibility(View.INVISIBLE);
								gridViewTriTue.setNumColumns(1);
							}
							txtNoItemTriTue.setVisibility(View.GONE);
						}

						if (arrAction.size() == 0) {
							gameHanhDong.setVisibility(View.GONE);
						} else {
							if (arrAction.size() > 2) {
								if (arrAction.size() > 4) {
									btnMoreHanhDong.setVisibility(View.VISIBLE);
								} else {
									btnMoreHanhDong.setVisibility(View.INVISIBLE);
								}
								gridViewHanhDong.setNumColumns(3);
							} else if (arrAction.size() == 2) {
								btnMoreHanhDong.setVisibility(View.INVISIBLE);
								gridViewHanhDong.setNumColumns(2);
							} else if (arrAction.size() == 1) {
								btnMoreHanhDong.setVisibility(View.INVISIBLE);
								gridViewHanhDong.setNumColumns(1);
							}
							txtNoItemHanhDong.setVisibility(View.GONE);
						}

						if (arrClip.size() == 0) {
							gameClip.setVisibility(View.GONE);
						} else {
							if (arrClip.size() > 2) {
								if (arrClip.size() > 4) {
									btnMoreClip.setVisibility(View.VISIBLE);
								} else {
									btnMoreClip.setVisibility(View.INVISIBLE);
								}
								gridViewClip.setNumColumns(3);
							} else if (arrClip.size() == 2) {
								btnMoreClip.setVisibility(View.INVISIBLE);
								gridViewClip.setNumColumns(2);
							} else if (arrClip.size() == 1) {
								btnMoreClip.setVisibility(View.INVISIBLE);
								gridViewClip.setNumColumns(1);
							}
							txtNoItemClip.setVisibility(View.GONE);
						}

						if (mTriTueAdapter != null)
							mTriTueAdapter.notifyDataSetChanged();
						if (mActionAdapter != null)
							mActionAdapter.notifyDataSetChanged();
						if (mClipAdapter != null)
							mClipAdapter.notifyDataSetChanged();

						// With app banners, the controls are shown, the first banner is displayed,
						// and the rotation thread is started; without them, the banner area is
						// hidden and its image is cleared.
						if (arrBanner.size() > 0) {
							layoutBanner.setVisibility(View.VISIBLE);
							btnBannerBack.setVisibility(View.VISIBLE);
							btnBannerNext.setVisibility(View.VISIBLE);
							btnOpenAppBanner.setVisibility(View.VISIBLE);
							txtGoldBanner.setVisibility(View.VISIBLE);

							bannerCurrent = arrBanner.get(0);
							showBanner(bannerCurrent);
							Methods.startThread(this, true);
						} else {
							layoutBanner.setVisibility(View.GONE);
							imgBanner.setBackground(null);
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		// Runs after success and after either caught exception, so the loading dialog always
		// closes once a reply arrives.
		hideDialog();
	}

	/**
	 * Called from the background loop in run() as well as from click handlers, so the text and
	 * colour changes are posted with runOnUiThread. The image is downloaded by an ImageDownloader
	 * task. Status "0" gets the download label and colour, while "1" and "2" get the open label.
	 */
	private void showBanner(final BannerBean bannerCurrent) {
		if (bannerCurrent != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtGoldBanner.setText(bannerCurrent.getAddtionGold()
							+ " GOLD");
				}
			});
			String status = bannerCurrent.getStatus();
			String linkBanner = bannerCurrent.getLinkBanner();
			if (status.equals("0")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtOpenAppBanner.setText("Tải và dùng");
						btnOpenAppBanner.setBackgroundColor(getResources()
								.getColor(R.color.color_download));
					}
				});
			} else if (status.equals("2") || status.equals("1")) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtOpenAppBanner.setText("Mở app");
						btnOpenAppBanner.setBackgroundColor(getResources()
								.getColor(R.color.color_yelow));
					}
				});
			}
			if (!linkBanner.equals("")) {
				new ImageDownloader(imgBanner).execute(linkBanner);

			}

		}
	}

	/**
	 * The category selects the adapter to read from; category 3 also starts the token and charging
	 * flow, whatever the item's status. For any other category, objInstallation keeps its previous
	 * value. Status handling follows the banner rules, and the tapped tile's background is reset.
	 */
	@Override
	public void onItemTriTueClick(int position, int category,
			RelativeLayout layoutGameItem) {

		if (category == 1) {
			objInstallation = mTriTueAdapter.getItem(position);
		} else if (category == 2) {
			objInstallation = mActionAdapter.getItem(position);
		} else if (category == 3) {
			objInstallation = mClipAdapter.getItem(position);
			getTokenForClip();
		}
		if (objInstallation != null) {

			String status = objInstallation.getStatus();
			String packagename = objInstallation.getPackageName();
			Log.d("chanvon", "package: " + packagename);
			if (status.equals("0")) {
				String PackageClick = Methods.getPackageClick(getActivity());
				Methods.savePackageClick(PackageClick + ";" + packagename,
						getActivity());
				if (objInstallation.getInstallUrl() != null
						&& objInstallation.getInstallUrl().length() > 0) {
					openURL(objInstallation.getInstallUrl(), true, layoutGameItem);
				} else {
					openURL(objInstallation.getPackageName(), false, layoutGameItem);
				}
				Message msg = new Message();
				msg.what = 2;
				objLoadImageHandler.sendMessage(msg);
			} else if (status.equals("1")) {
				if (layoutGameItem != null)
					layoutGameItem.setBackgroundResource(R.drawable.round_border_frame);
				Intent LaunchIntent = getActivity().getPackageManager()
						.getLaunchIntentForPackage(packagename);
				startActivity(LaunchIntent);
			} else if (status.equals("2")) {
				if (layoutGameItem != null)
					layoutGameItem.setBackgroundResource(R.drawable.round_border_frame);
				SubmitAppOpened(packagename);
			}
		}

	}

	// Opens the link or Play Store page after a short delay
	private void openURL(final String sUrl, final boolean isWeb,
			final RelativeLayout layoutGameItem) {
		// A one-second timer ticking every 500 ms, with the ticks ignored; onFinish fires once,
		// opens the link or store page, and restores the tile background.
		new CountDownTimer(1000, 500){

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (isWeb) {
					Methods.openLink(getActivity(), sUrl);
				} else {
					Methods.openAppOnPlayStore(getActivity(), sUrl);
				}
				if (layoutGameItem != null)
					layoutGameItem.setBackgroundResource(R.drawable.round_border_frame);
			}

		}.start();

	}

	/**
	 * On "OK", shows the granted gold, marks the item status "1" so the next tap launches it
	 * directly, refreshes the grids and launches the package. If findInstallation returned null,
	 * objInstallation is null here and the NullPointerException catch ends the handling after the
	 * toast.
	 */
	@Override
	public void onSubmitAppOpenedRequestOnResult(boolean result, String data) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {
					String additionRuby = lvObjUserInfo
							.getString("addition_gold");
					Toast.makeText(getActivity(),
							"Bạn vừa được cộng " + additionRuby + " GOLD.",
							Toast.LENGTH_SHORT).show();
					objInstallation.setStatus("1");
					Message msg = new Message();
					msg.what = 3;
					objLoadImageHandler.sendMessage(msg);
					Intent LaunchIntent = getActivity().getPackageManager()
							.getLaunchIntentForPackage(
									objInstallation.getPackageName());
					startActivity(LaunchIntent);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Messages 1, 2 and 3 all refresh the three adapters; they run on the looper of the thread
	 * that built the fragment, and other values are ignored.
	 */
	private Handler objLoadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
				if (mTriTueAdapter != null)
					mTriTueAdapter.notifyDataSetChanged();
				if (mActionAdapter != null)
					mActionAdapter.notifyDataSetChanged();
				if (mClipAdapter != null)
					mClipAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Host reload button: the same full reload that later resumes perform, with the dialog shown
	 * until the reply arrives.
	 */
	@Override
	public void onReloadRedemptionClick() {
		checkReload = false;
		showDialog();
		clearData();
		RequireInstallationsRequest();
	}

	/**
	 * On "OK", stores the token and immediately sends the charging request with it; other results
	 * end the clip flow silently.
	 */
	@Override
	public void onGetTokenClipRequestOnResult(boolean result, String data) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {
					mTokenClip = lvObjUserInfo.getString("token");
					clipCharging();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

	}

	/**
	 * Only reports the gold on "OK"; the grids are not refreshed by this reply.
	 */
	@Override
	public void onClipChargingRequestOnResult(boolean result, String data) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {
					String additionRuby = lvObjUserInfo
							.getString("addition_gold");
					Toast.makeText(getActivity(),
							"Bạn vừa được cộng " + additionRuby + " GOLD.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	}

	// Rotates the app banner periodically while the thread is running
	@Override
	public void run() {
		// Loops while Variables.isThreadRunning is true. The counter is checked at values 0 to 80;
		// after 80 it is reset, so a cycle lasts 81 ticks, about 8.1 seconds plus work. At count
		// 4, unless paused, the banner at numberBanner is shown and the index moves forward,
		// wrapping to 0.
		while (Variables.isThreadRunning) {
			if (counter == 4 && !Variables.isThreadPausing) {
				if (numberBanner >= 0 && numberBanner <= arrBanner.size() - 1) {
					bannerCurrent = arrBanner.get(numberBanner);
					showBanner(bannerCurrent);
				}
				numberBanner++;
				if (numberBanner >= arrBanner.size()) {
					numberBanner = 0;
				}
			}

			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			if (counter++ >= 80) {
				counter = 0;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A new view fetches the banners again and starts the rotation anew.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Load dữ liệu
	 * 
	 * 
	 */
	private void getListBanner(String name) {
		// The list is cleared first, so a failed request leaves no banners and onFinish hides the
		// strip. The checksum is the md5 of the request id wrapped between two fixed strings, and
		// cate_name sends the network name passed in.
		alBanner.clear();
		String lvRequestID = Methods.getRequestID(getActivity()
				.getApplicationContext());
		String pSessionID = Methods.getSessionID(getActivity()
				.getApplicationContext());
		String lvBaseChecksum = "GAME_ID_PLACEHOLDER"+ lvRequestID + "CHECKSUM_SALT_PLACEHOLDER";
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getActivity()
				.getApplicationContext());
		RequestParams lvParams = new RequestParams();
		lvParams.put("game_id", "GAME_ID_PLACEHOLDER");
		lvParams.put("game_version", pGameVersion);
		lvParams.put("request_id", lvRequestID);
		lvParams.put("session_id", pSessionID);
		lvParams.put("checksum", lvChecksum);
		lvParams.put("cate_name", "" + name);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://portal.example/api_v8/gcp_api_get_banner.php", lvParams, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();

						if (alBanner.size() <= 0) {
							rlBanner.setVisibility(View.GONE);
						} else {
							rlBanner.setVisibility(View.VISIBLE);
							try {
								handler.removeCallbacks(runnable);
							} catch (Exception e) {
							}
							handler.post(runnable);
						}

					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject lvObj = new JSONObject(content);
							String lvResult = lvObj.getString("result");
							if (lvResult != null
									&& lvResult.trim().toUpperCase()
											.equals("OK")) {

								JSONArray ja = lvObj.getJSONArray("banner");

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									String id = jo.getString("id");
									String link_img = jo.getString("link_img");
									String link_direct = jo
											.getString("link_direct");
									String gold = jo.getString("gold");
									String time = jo.getString("time");
									String click = jo.getString("click");

									// Only entries whose click flag is exactly "true" are kept;
									// parse errors are swallowed, which leaves the list as far as
									// it was filled.
									if (click.equals("true"))
										alBanner.add(new Banner(id, link_direct,
												link_img, time, gold, click));

								}

							}
						} catch (JSONException e) {

						} catch (Exception e) {

						}
					}

				});

	}

	/**
	 * Check Click Banner từ API
	 * 
	 * @param id
	 */
	private void getBannerClick(String id) {
		// Reports a click on an ad banner by id with the same signed parameters as getListBanner.
		// onFinish refreshes the user's balance whether or not the request succeeded.
		String lvRequestID = Methods.getRequestID(getActivity()
				.getApplicationContext());
		String pSessionID = Methods.getSessionID(getActivity()
				.getApplicationContext());
		String lvBaseChecksum = "GAME_ID_PLACEHOLDER"+ lvRequestID + "CHECKSUM_SALT_PLACEHOLDER";
		String lvChecksum = Methods.md5(lvBaseChecksum);
		String pGameVersion = Methods.getGameVersion(getActivity()
				.getApplicationContext());
		RequestParams lvParams = new RequestParams();
		lvParams.put("game_id", "GAME_ID_PLACEHOLDER");
		lvParams.put("game_version", pGameVersion);
		lvParams.put("request_id", lvRequestID);
		lvParams.put("session_id", pSessionID);
		lvParams.put("checksum", lvChecksum);
		lvParams.put("banner_id", "" + id);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://portal.example/api_v8/gcp_api_click_banner.php", lvParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						getUserInfo();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject lvObj = new JSONObject(content);
							String lvResult = lvObj.getString("result");
							if (lvResult != null
									&& lvResult.trim().toUpperCase()
											.equals("OK")) {
								// The gold amount is read from the "messenger" object of an "OK"
								// reply and shown as a toast.
								JSONObject jo = lvObj.getJSONObject("messenger");
								String gold = jo.getString("gold");
								Methods.showToast("Bạn được cộng " + gold
										+ " Gold!", getActivity()
										.getApplicationContext());

							}
						} catch (JSONException e) {

						} catch (Exception e) {

						}
					}

				});
	}

	/**
	 *
	 * Hiện listbanner quảng cáo
	 * 
	 * @param banner
	 */
	private void showListBanner(Banner banner) {
		// Picasso loads the banner cover into imvBanner. With at most one banner left, pending
		// runnable callbacks are removed; any exception, such as a detached fragment, is
		// swallowed.
		try {
			Picasso.with(getActivity()).load(banner.getCover())
					.into(imvBanner);
			if (alBanner.size() <= 1) {
				handler.removeCallbacks(runnable);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Lấy tên nhà mạng đang kết nối
	 * 
	 * @return
	 */
	private String getNameNetworkConnect() {
		// Mobile data is checked before wifi: a mobile link yields the operator name, which may be
		// empty, wifi yields "wifi", and no connection yields "".
		String name = "";
		NetworkInfo info = Connectivity.getNetworkInfo(getActivity().getApplicationContext());
		if (info != null && info.isConnected()) {
			if (Connectivity.isConnectedMobile(getActivity().getApplicationContext())
					|| Connectivity.isConnectedWifi(getActivity().getApplicationContext())) {
				if (Connectivity.isConnectedMobile(getActivity().getApplicationContext())) {
					TelephonyManager managerCarrierName = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					String carrierName = managerCarrierName.getNetworkOperatorName();
					name = carrierName;
				} else if (Connectivity.isConnectedWifi(getActivity().getApplicationContext())) {
					name = "wifi";
				}

			}
		}
		return name;
	}

	/**
	 * Reached from getBannerClick's onFinish; the reply updates the shared user's balance and the
	 * host's display.
	 */
	private void getUserInfo() {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());

		GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
		getUserInfoRequest.execute(getActivity(), pSessionID, pGameVersion);
		getUserInfoRequest.setUserInfoRequestOnResult(this);
	}

	@Override
	public void onGetUserInfoRequestOnResult(boolean result, String data) {
		// Only a successful request with an "OK" result updates the balance; parse errors are
		// logged.
		if (result) {
			try {
				JSONObject lvObjUserInfo = new JSONObject(data);
				String lvResult = lvObjUserInfo.getString(Constant.TAG_RESULT);
				if (lvResult != null
						&& lvResult.trim().toUpperCase().equals("OK")) {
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
	}

	/**
	 * Downloads one image off the main thread and sets it on the given view. The stream is closed
	 * by try-with-resources. On failure the result is null, which clears the image.
	 */
	class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public ImageDownloader(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap mIcon = null;
			try (InputStream in = new URL(url).openStream()) {
				mIcon = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
			}
			return mIcon;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

}
