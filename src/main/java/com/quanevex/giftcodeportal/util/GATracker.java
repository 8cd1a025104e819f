/*
 * Sends one screen-view hit to Google Analytics for each call.
 */
package com.quanevex.giftcodeportal.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views to Google Analytics.
 */
public class GATracker {
	private static final String TRACKING_ID = "YOUR_TRACKING_ID";

	public static void sendTracking(Context context, String screen) {
		// Each call gets a new Tracker for this id from GoogleAnalytics, sets the screen name on
		// it and then sends the hit.
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
