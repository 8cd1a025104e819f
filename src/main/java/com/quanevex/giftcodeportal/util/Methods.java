/*
 * Static helpers shared across the app. They load fonts into the shared Variables holder, check
 * connectivity, and keep small values (session, token, flags, counters) in one private
 * SharedPreferences file, giftcode_portal_data. Each getter there returns a fixed default when its
 * key is missing. A second store writes text files under external storage, falling back to the app
 * cache directory, and can scramble that text with SimpleCoder. getDeviceID joins both stores.
 * Other helpers start and stop one background thread through flags in Variables, open store pages
 * or links, and react to error JSON from the server.
 */
package com.quanevex.giftcodeportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.quanevex.giftcodeportal.config.Variables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	/**
	 * SimpleCoder puts this value in front of the text when encoding. Decoding returns "" unless
	 * the recovered text starts with this same value, so changing it makes files written earlier
	 * unreadable through loadDecodedTextFromSD.
	 */
	private static final String PRIVATE_KEY_FOR_SIMPLECODE = "YOUR_SIMPLECODE_KEY";

	/**
	 * Variables.objFontDax and the other two font fields are set only here, so this must run
	 * before any view reads them.
	 */
	public static void initVariables(Context pContext) {
		Variables.objFontDax = Typeface.createFromAsset(pContext.getAssets(),
				"font/UTM_Dax.ttf");
		Variables.objFontDaxBold = Typeface.createFromAsset(pContext.getAssets(),
				"font/UTM_DaxBold.ttf");
		Variables.objFontUTMNeoSansIntell = Typeface.createFromAsset(pContext.getAssets(),
				"font/UTMNeoSansIntel.ttf");
	}

	public static boolean checkInternet(Context pContext) {
		ConnectivityManager cm = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no default network, which the first test
		// covers. All four checks must pass, so a network that is only connecting counts as
		// offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& netInfo.isConnected() && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns "" when no session was saved. handleServerError also stores "" here, so callers
	 * cannot tell a cleared session from one that was never set.
	 */
	public static String getSessionID(Context pContext) {
		final String SERVER_SESION_ID = "sesionID";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getString(SERVER_SESION_ID, "");
	}

	public static void saveSessionID(Context pContext, String pSessionID) {
		final String SERVER_SESION_ID = "sesionID";

		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(SERVER_SESION_ID, pSessionID);
		// commit writes synchronously and returns only once the preferences file is written. Every
		// save method below follows the same pattern.
		editor.commit();
	}


	/**
	 * Null or empty text is skipped and no file is written. The 100 is the minimum length of
	 * SimpleCoder's filler buffer, which it raises to key plus text plus 20 when that is longer.
	 */
	public static void saveEncodedTextToSD(Context context, String sFileName, String sText) {
		if (sText != null && sText.length() > 0) {
			String sEncodedText = SimpleCoder.encodeString(PRIVATE_KEY_FOR_SIMPLECODE, 100, sText);
			saveTextToSD(context, sFileName, sEncodedText);
		}
	}

	/**
	 * Returns "" when the file is missing or unreadable, and also "" when the decoded text does
	 * not start with the key.
	 */
	public static String loadDecodedTextFromSD(Context context, String sFileName) {
		String sText = loadTextFromSD(context, sFileName);
		if (sText != null && sText.length() > 0) {
			sText = SimpleCoder.decodeString(PRIVATE_KEY_FOR_SIMPLECODE, sText, "");
		}

		return sText;
	}

	/**
	 * Same as loadDecodedTextFromSD, except the path is relative to the external storage root
	 * rather than getCacheDirectory. The caller supplies the key that must prefix the decoded
	 * text.
	 */
	public static String loadDecodedTextFromSDcode(Context context, String path,String key) {
		String sText = loadTextFromSDcode(context, path);
		if (sText != null && sText.length() > 0) {
			sText = SimpleCoder.decodeString(key, sText, "");
		}

		return sText;
	}


	/**
	 * A missing key reads as -1, which is lower than any current time in milliseconds;
	 * getRequestID relies on that.
	 */
	public static long getLongProperty(Context pContext, String sName) {
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getLong(sName, -1);
	}

	public static void saveLongProperty(Context pContext, String sName, long lValue) {
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(sName, lValue);
		editor.commit();
	}

	/**
	 * A missing key reads as "".
	 */
	public static String getStringProperty(Context pContext, String sName) {
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getString(sName, "");
	}

	public static void saveStringProperty(Context pContext, String sName, String sValue) {
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(sName, sValue);
		editor.commit();
	}

	public static void savePackageClick(String package_name, Context pContext) {
		final String PACKAGE_NAME = "package_click";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(PACKAGE_NAME, package_name);
		editor.commit();
	}

	public static String getPackageClick(Context pContext) {
		final String PACKAGE_NAME = "package_click";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		return preference.getString(PACKAGE_NAME, "");
	}

	public static void saveHeightScroll(Context context, int heightScroll) {
		final String HEIGHT_SCROLL = "height_scroll";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(HEIGHT_SCROLL, heightScroll);
		editor.commit();
	}

	/**
	 * A missing key reads as 0.
	 */
	public static int getHeightScroll(Context context) {
		final String HEIGHT_SCROLL = "height_scroll";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		return preference.getInt(HEIGHT_SCROLL, 0);
	}

	public static void saveFirstOpenApp(Context context, boolean status) {
		final String FIRST_OPEN = "first_app";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(FIRST_OPEN, status);
		editor.commit();
	}

	/**
	 * A missing key reads as false, so a fresh install sees false until saveFirstOpenApp stores a
	 * value.
	 */
	public static boolean getFirstOpenApp(Context context) {
		final String FIRST_OPEN = "first_app";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		return preference.getBoolean(FIRST_OPEN, false);
	}

	public static String getTokenID(Context pContext) {
		final String TOKEN_ID = "token_id";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getString(TOKEN_ID, "");
	}

	public static void saveTokenID(Context pContext, String pTokenID) {
		final String TOKEN_ID = "token_id";

		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(TOKEN_ID, pTokenID);
		editor.commit();
	}

	public static boolean getDownloadAdvertise(Context pContext) {
		final String DOWNLOAD_ADVERTISE = "download_advertise";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getBoolean(DOWNLOAD_ADVERTISE, false);
	}

	public static void saveDownloadAdvertise(Context pContext, boolean status) {
		final String DOWNLOAD_ADVERTISE = "download_advertise";

		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(DOWNLOAD_ADVERTISE, status);
		editor.commit();
	}

	public static void savePush(Context context, int day) {
		final String PUSH_DAY = "push_day";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(PUSH_DAY, day);
		editor.commit();
	}

	public static int getPush(Context pContext) {
		final String PUSH_DAY = "push_day";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getInt(PUSH_DAY, 0);
	}

	public static void savePush1(Context context, int day) {
		final String PUSH_DAY1 = "push_day1";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(PUSH_DAY1, day);
		editor.commit();
	}

	public static int getPush1(Context pContext) {
		final String PUSH_DAY1 = "push_day1";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getInt(PUSH_DAY1, 0);
	}

	public static void saveRateApp(Context context, boolean rateApp) {
		final String RATE_APP = "rate_app";
		SharedPreferences preference = context.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(RATE_APP, rateApp);
		editor.commit();
	}

	public static boolean getRateApp(Context pContext) {
		final String RATE_APP = "rate_app";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getBoolean(RATE_APP, false);
	}

	public static void saveVersionGame(String pVersion, Context pContext) {
		final String VERSION_GAME = "version";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(VERSION_GAME, pVersion);
		editor.commit();
	}

	/**
	 * The default is "1.0", unlike the other string getters here, which default to "".
	 * getGameVersion reads the installed package's version instead of this stored value.
	 */
	public static String getVersionGame(Context pContext) {
		final String VERSION_GAME = "version";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getString(VERSION_GAME, "1.0");
	}

	public static void saveListBannerClicked(String list, Context pContext) {
		final String LIST_BANNER_CLICK = "list_banner_click";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(LIST_BANNER_CLICK, list);
		editor.commit();
	}

	/**
	 * The list is stored as one opaque string; the caller decides how it is encoded and split.
	 */
	public static String getListBannerClicked(Context pContext) {
		final String LIST_BANNER_CLICK = "list_banner_click";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);

		return preference.getString(LIST_BANNER_CLICK, "");
	}

	public static void showToast(String message, Context context) {
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Does nothing while Variables.isThreadStarted is true; the two-argument form with forceStart
	 * launches anyway.
	 */
	public static void startThread(Runnable runner) {
		startThread(runner, false);
	}

	/**
	 * With forceStart, the previous thread reference is replaced without being interrupted; only
	 * stopThread interrupts a runner.
	 */
	public static void startThread(Runnable runner, boolean forceStart) {
		if (!Variables.isThreadStarted || forceStart) {
			Variables.isThreadStarted = true;
			Variables.isThreadRunning = true;
			Variables.isThreadPausing = false;

			Variables.objThreadRunner = null;
			Variables.objThreadRunner = new Thread(runner);
			Variables.objThreadRunner.start();
		}
	}

	/**
	 * The flags are cleared before the interrupt, so a runner that checks isThreadRunning can see
	 * the stop. interrupt only takes effect when the runner blocks or checks its interrupted
	 * status. isThreadPausing is left as it was.
	 */
	public static void stopThread() {
		Variables.isThreadStarted = false;
		Variables.isThreadRunning = false;

		if (Variables.objThreadRunner != null) {
			Variables.objThreadRunner.interrupt();
		}
		Variables.objThreadRunner = null;
	}

	public static void openAppOnPlayStore(Activity act, String sPackageName) {
		// The market: scheme is tried first. If no activity accepts it, startActivity throws and
		// the web URL is tried next. The toast appears only when both attempts fail.
		Uri uri = Uri.parse("market://details?id=" + sPackageName);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			act.startActivity(myAppLinkToMarket);
		} catch (Exception e) {
			try {
				uri = Uri.parse("https://play.google.com/store/apps/details?id=" + sPackageName);
				Intent myAppLinkToMarket1 = new Intent(Intent.ACTION_VIEW, uri);
				act.startActivity(myAppLinkToMarket1);
			} catch (Exception e1) {
				// Khong tim thay app tren play store.
				Toast.makeText(act.getApplicationContext(), "Không mở dược Play Store!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Any failure ends in the same toast, whether the URL is null or no installed app can view it.
	 */
	public static void openLink(Activity act, String sURL) {
		try {
			Uri uri = Uri.parse(sURL);
			Intent myAppLink = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(myAppLink);
		} catch (Exception e) {
			Toast.makeText(act.getApplicationContext(), "Không mở được link.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Both keys must be present. If either is missing, getString throws JSONException, which is
	 * only logged, and no toast appears.
	 */
	public static void handleServerError(JSONObject lvObjUserInfo, Activity pActivity) {
		try {
			String errorCode = lvObjUserInfo.getString("error_code");
			String errorContent = lvObjUserInfo.getString("error_content");
			Toast.makeText(pActivity, errorContent, Toast.LENGTH_SHORT).show();

			// For error code "98" the saved session is cleared, the home screen is launched and
			// this activity finishes. The user is not returned to an earlier screen of the app.
			if (errorCode.equals("98")) {
				Methods.saveSessionID(pActivity, "");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pActivity.startActivity(intent);
				pActivity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lấy ra version của game
	 */
	public static String getGameVersion(Context pContext) {
		String version = "";
		try {
			// If the package lookup throws, the method returns "".
			PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/*
	 * Time-based request ID that never goes backwards.
	 */
	public static String getRequestID(Context pContext) {
		// Despite its name, seconds holds milliseconds. For example, stored 1000 and now 990 gives
		// 1001; stored 1000 and now 1500 gives 1500. Each ID is therefore greater than the last
		// stored one, even if the clock goes back or two calls land in the same millisecond.
		Calendar c = Calendar.getInstance();
		long seconds = c.getTimeInMillis();
		long iLastID = Methods.getLongProperty(pContext, "giftcode_portal_request_id");
		if (iLastID >= seconds) {
			iLastID = iLastID + 1;
		} else {
			iLastID = seconds;
		}

		// The new ID must be saved before returning so that the next call compares against it.
		Methods.saveLongProperty(pContext, "giftcode_portal_request_id", iLastID);

		return String.valueOf(iLastID);
	}


	/**
	 * Writes only when the file does not exist yet. An existing file is kept, so a later call with
	 * different text has no effect. Any error is only logged.
	 */
	public static void saveTextToSD(Context context, String sFileName, String sText) {
		try {
			String cacheDir = getCacheDirectory(context);
			File destFile = new File(cacheDir + "/" + sFileName);
			if (destFile.exists() && destFile.isFile()) {
				return;
			}

			try {
				destFile.createNewFile();
				try (FileOutputStream fOut = new FileOutputStream(destFile)) {
					// getBytes uses the platform default charset; both loaders decode with the
					// same default, so text round-trips.
					fOut.write(sText.getBytes());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries a parent folder and a nested folder under the external storage root. The result is the
	 * nested folder when both exist, or the parent alone if only it could be created. If neither
	 * exists or an exception is thrown, it falls back to the app's internal cache directory. The
	 * chosen folder can differ between calls, so a file saved under external storage is not found
	 * once the fallback applies.
	 */
	public static String getCacheDirectory(Context context) {
		String sCacheDir = "";
		File sdDir = Environment.getExternalStorageDirectory();
		try {
			File cacheDir1 = new File(sdDir, "WePlay");
			if (cacheDir1 != null && !cacheDir1.exists()) {
				cacheDir1.mkdirs();
			}

			if (cacheDir1.exists()) {
				sCacheDir = cacheDir1.getPath();

				File cacheDir = new File(sdDir, "WePlay/GiftcodePortal");
				if (cacheDir != null && !cacheDir.exists()) {
					cacheDir.mkdirs();
				}

				if (cacheDir.exists()) {
					sCacheDir = cacheDir.getPath();
				}
			}
		} catch (Exception e) {
			sCacheDir = "";
		}

		if (sCacheDir.length() == 0) {
			File cacheDir = context.getCacheDir();
			cacheDir.mkdirs();
			sCacheDir = cacheDir.getPath();
		}

		return sCacheDir;
	}


	/**
	 * Returns 32 lowercase hex characters: each of the 16 digest bytes gives its high digit, then
	 * its low digit. For example, byte 0x0A yields "0a", so leading zeros are kept. Returns null
	 * only when MD5 is unavailable.
	 */
	public static String md5(final String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] a = digest.digest();
			int len = a.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				// Masking before the shift stops a negative byte from sign-extending. For example,
				// byte 0xF3 is -13 as an int, and (-13 & 0xf0) >> 4 is 15, which gives 'f'.
				sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(a[i] & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The path is resolved against the external storage root rather than getCacheDirectory.
	 * Returns "" when the file is missing or reading fails.
	 */
	public static String loadTextFromSDcode(Context context, String path) {
		String sText = "";
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File destFile = new File(sdcard, path);
			if (destFile.exists() && destFile.isFile()) {
				try (FileInputStream fis = new FileInputStream(destFile)) {
					// The buffer is sized by available() and filled with a single read call.
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					sText = new String(buffer);
				} catch (Exception e) {
					sText = "";
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sText;
	}


	/**
	 * Reads the same way as loadTextFromSDcode, but the name is resolved inside getCacheDirectory.
	 */
	public static String loadTextFromSD(Context context, String sFileName) {
		String sText = "";
		try {
			String cacheDir = getCacheDirectory(context);
			File destFile = new File(cacheDir + "/" + sFileName);
			if (destFile.exists() && destFile.isFile()) {
				try (FileInputStream fis = new FileInputStream(destFile)) {
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					sText = new String(buffer);
				} catch (Exception e) {
					sText = "";
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sText;
	}


	/**
	 * The ID is looked up first in the encoded file, then in preferences, then generated. An ID
	 * from preferences or a new one is written back to both stores through saveDeviceID, so a
	 * missing file is recreated. A hit in the file returns without touching preferences.
	 */
	public static String getDeviceID(Context pContext) {
		String s = Methods.loadDecodedTextFromSD(pContext, "giftcode_portal.dat");
		if (s == null || s.length() == 0) {
			final String DEVICE_ID = "device_id";
			SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
					Activity.MODE_PRIVATE);
			s = preference.getString(DEVICE_ID, "");

			if (s == null || s.length() == 0) {
				// getAdvertisingIdInfo throws IllegalStateException on the main thread.
				// getAdvertisementID catches that and returns "", and the ID generated below then
				// still differs per call.
				s = getAdvertisementID(pContext);

				int ranInt = new Random().nextInt(9999999);
				Calendar c = Calendar.getInstance();
				long seconds = c.getTimeInMillis();

				// Hashing adds the current milliseconds and a random number from 0 to 9,999,998,
				// so each generation gives a new value even when the advertising ID is "". The
				// result is "and@" followed by 32 hex characters.
				s = "and@" + Methods.md5(s + seconds + ranInt);
				s = s.toLowerCase();
			}

			saveDeviceID(s, pContext);
		}

		return s;
	}

	/**
	 * Preferences are written first, then the encoded file. saveTextToSD skips a file that already
	 * exists, so the file keeps the first ID written to it.
	 */
	public static void saveDeviceID(String pDeviceID, Context pContext) {
		final String DEVICE_ID = "device_id";
		SharedPreferences preference = pContext.getSharedPreferences("giftcode_portal_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(DEVICE_ID, pDeviceID);
		editor.commit();

		Methods.saveEncodedTextToSD(pContext, "giftcode_portal.dat", pDeviceID);
	}

	/**
	 * Returns "" on any exception, including missing Play services or a call from the main thread.
	 */
	public static String getAdvertisementID(Context pContext) {
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(pContext);
			return adInfo.getId();
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		} catch (GooglePlayServicesRepairableException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


}
