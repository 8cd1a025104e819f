package com.quanevex.giftcodeportal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs shared by the screens and adapters.
 */
public class Dialog {

	/**
	 * The offline message; its only button closes the dialog.
	 */
	public static void showDialogDissConnect(Activity activity) {
		AlertDialog.Builder lvAlertDialog = new AlertDialog.Builder(activity);
		lvAlertDialog.setTitle("L\u1eddi nh\u1eafn");
		lvAlertDialog.setMessage("L\u1ed7i truy c\u1eadp m\u1ea1ng. B\u1ea1n h\u00e3y \u0111\u1ea3m b\u1ea3o k\u1ebft n\u1ed1i Internet \u0111\u1ec3 ti\u1ebfp t\u1ee5c.");
		lvAlertDialog.setNegativeButton("\u0110\u1ed3ng \u00fd", null);
		lvAlertDialog.show();
	}

	/**
	 * Asks the user to rate the app of packageName. Rating opens its store page and is
	 * remembered, so the question is not asked again. With finishActivity the activity closes
	 * once the dialog is answered.
	 */
	public static void showDialogRateApp(final Activity activity, final boolean finishActivity,
			final String packageName) {
		AlertDialog.Builder lvAlertDialog = new AlertDialog.Builder(activity);
		lvAlertDialog.setTitle("L\u1eddi nh\u1eafn");
		lvAlertDialog.setMessage("B\u1ea1n h\u00e3y \u0111\u00e1nh gi\u00e1 \u1ee9ng d\u1ee5ng nh\u00e9!");
		lvAlertDialog.setPositiveButton("\u0110\u00e1nh gi\u00e1", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Methods.saveRateApp(activity, true);
				Methods.openAppOnPlayStore(activity, packageName);
				if (finishActivity) {
					activity.finish();
				}
			}
		});
		lvAlertDialog.setNegativeButton("\u0110\u1ec3 sau", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (finishActivity) {
					activity.finish();
				}
			}
		});
		lvAlertDialog.show();
	}
}
