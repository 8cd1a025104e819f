/*
 * Shows a list of apps to install, fetched by a server request and parsed from JSON into
 * GiftCodeBean items. The fragment owns one list, arrGiftCodeBeans, and the adapter is built on
 * it, so the ListView changes when that list is filled or cleared and notifyDataSetChanged is
 * called. Each view creation and each reload from MainActivity clears the list and sends a new
 * RequireInstallationsRequest. The result callback appends the parsed items and hides the loading
 * dialog. The host activity has to be MainActivity, since onCreate casts to it to register for
 * reload clicks.
 */
package com.quanevex.giftcodeportal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevex.giftcodeportal.adapter.GiftCodeAdapter;
import com.quanevex.giftcodeportal.api.RequireInstallationsRequest;
import com.quanevex.giftcodeportal.bean.GiftCodeBean;
import com.quanevex.giftcodeportal.config.Constant;
import com.quanevex.giftcodeportal.customview.LoadingDialog;
import com.quanevex.giftcodeportal.util.GATracker;
import com.quanevex.giftcodeportal.util.Methods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftCodeFragment extends Fragment implements RequireInstallationsRequest.RequireInstallationsRequestOnResult, MainActivity.OnReloadGiftCodeClickListener {
	// Declaration
	private View convertView = null;
	private ListView lstGiftCode;
	private GiftCodeAdapter mGiftCodeAdapter;
	/**
	 * The adapter shares this list by reference. It is cleared and appended to in place and never
	 * reassigned, so the adapter always sees the current contents.
	 */
	private ArrayList<GiftCodeBean> arrGiftCodeBeans = new ArrayList<GiftCodeBean>();
	private LoadingDialog mLoadingDialog;

	// Fragment
	private static final String ARG_POSITION = "position";

	/**
	 * Puts the position into the argument bundle, which Android keeps when it re-creates the
	 * fragment.
	 */
	public static GiftCodeFragment newInstance(int position) {
		GiftCodeFragment f = new GiftCodeFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments().getInt(ARG_POSITION);
		
		//Loading Dialog
		mLoadingDialog = new LoadingDialog(getActivity());

		((MainActivity) getActivity()).setOnReloadGiftCodeClickListener(this);

		// GATracker.
		GATracker.sendTracking(getActivity(), "Đổi ngay");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.tab_giftcode, container, false);

		initViewTabGiftcode(convertView);

		return convertView;
	}

	private void initViewTabGiftcode(View convertView) {
		lstGiftCode = (ListView) convertView.findViewById(R.id.lstGiftCode);
		// The adapter gets the same list object, so later changes to arrGiftCodeBeans appear after
		// notifyDataSetChanged.
		mGiftCodeAdapter = new GiftCodeAdapter(getActivity(), 0,
				arrGiftCodeBeans, getActivity());
		lstGiftCode.setAdapter(mGiftCodeAdapter);

		// This runs on every onCreateView, so the list is cleared before the results come.
		clearData();
		RequireInstallationsRequest();
	}

	/**
	 * Reads the game version and session ID through Methods and sends them with the request. It
	 * also registers this fragment to receive the answer in onRequireInstallationsRequestOnResult.
	 */
	private void RequireInstallationsRequest() {
		String pGameVersion = Methods.getGameVersion(getActivity());
		String pSessionID = Methods.getSessionID(getActivity());
		RequireInstallationsRequest requireInstallationsRequest = new RequireInstallationsRequest();
		requireInstallationsRequest.execute(getActivity(),
				pSessionID, pGameVersion);
		requireInstallationsRequest
				.setRequireInstallationsRequestOnResult(GiftCodeFragment.this);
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
	 * The adapter check is needed because the reload listener is registered in onCreate, while the
	 * adapter only exists once onCreateView has run.
	 */
	private void clearData() {
		arrGiftCodeBeans.clear();
		if (mGiftCodeAdapter != null) {
			mGiftCodeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The result flag is never checked, so the data alone decides what is shown. Items are
	 * appended rather than replaced, which is why clearData runs before every request.
	 */
	@Override
	public void onRequireInstallationsRequestOnResult(boolean result,
			String data) {
		// Null data, bad JSON or a missing field ends parsing here. Items added before the failure
		// stay in the list, and the adapter is notified of them.
		try {
			JSONObject lvObjUserInfo = new JSONObject(data);

			// The array is read as a string and then parsed again into a JSONArray. An empty
			// string skips parsing and leaves the list and adapter untouched.
			String apps2exchange = lvObjUserInfo
					.getString(Constant.TAG_APPS2_EXCHANGE);
			if (apps2exchange != null && apps2exchange.length() > 0) {
				JSONArray arrApps2exchange = new JSONArray(apps2exchange);

				if (arrApps2exchange.length() > 0) {
					for (int i = 0; i < arrApps2exchange.length(); i++) {
						JSONObject item = arrApps2exchange.getJSONObject(i);
						// Every field is required. For example, if five items arrive and the third
						// lacks icon_url, two beans end up in the list.
						int gcp_appID = item.getInt("gcp_app_id");
						String nameItem = item.getString("name");
						String packageName = item.getString("package");
						String installUrl = item.getString("install_url");
						String iconUrl = item.getString("icon_url");
						String device_id_sdcard = item
								.getString("device_id_sdcard");
						String device_id_key = item.getString("device_id_key");
						String short_desc = item.getString("short_desc");
						
						// Build item
						GiftCodeBean giftCodeBean = new GiftCodeBean();
						giftCodeBean.setGcp_appID(gcp_appID);
						giftCodeBean.setNameItem(nameItem);
						giftCodeBean.setPackageName(packageName);
						giftCodeBean.setInstallUrl(installUrl);
						giftCodeBean.setIconUrl(iconUrl);
						giftCodeBean.setDeviceIdSdcard(device_id_sdcard);
						giftCodeBean.setDeviceIdKey(device_id_key);
						giftCodeBean.setShort_desc(short_desc);
						// Add
						arrGiftCodeBeans.add(giftCodeBean);
					}
				}

				if (mGiftCodeAdapter != null) {
					mGiftCodeAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (mGiftCodeAdapter != null) {
				mGiftCodeAdapter.notifyDataSetChanged();
			}
		}
		
		// This line is reached on success and on failure, because the catch takes every Exception.
		// On the first load the dialog was never shown, so hideDialog does nothing then.
		hideDialog();

	}

	@Override
	public void onReloadGiftCodeClick() {
		// The old items are removed before the new request, so only the server's fresh answer is
		// listed. The callback hides the dialog again.
		showDialog();
		clearData();
		RequireInstallationsRequest();
	}

}
