/*
 * Shows a like count read from the Facebook Graph API through the Facebook SDK's Session and
 * Request classes. A GET request to the "search" path, with an id and fields=likes, runs on a
 * RequestAsyncTask using the active session. Its callback writes the count into the numberLike
 * TextView.
 */
package com.quanevex.giftcodeportal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeFacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.like_facebook_activity);

		// Declared final so the anonymous callback can reach it.
		final TextView numberLike = (TextView) findViewById(R.id.numberLike);
		try {
			Session session = Session.getActiveSession();

			Bundle params = new Bundle();
			params.putString("id", "YOUR_FACEBOOK_PAGE_ID");
			params.putString("fields", "likes");

			Request request = new Request(session, "search", params,
					HttpMethod.GET, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							try {
								GraphObject go = response.getGraphObject();
								JSONObject jso = go.getInnerJSONObject();
								JSONArray arr = jso.getJSONArray("data");
								// Only the first element of data is used. An empty array, a null
								// graph object or a missing likes field throws, and the exception
								// is caught, leaving the text as the layout set it.
								JSONObject json_obj = arr.getJSONObject(0);

								int numberOfLikes = json_obj.getInt("likes");
								numberLike.setText(numberOfLikes + "");

							} catch (Exception ex) {
								ex.fillInStackTrace();
							}
						}
					});
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		} catch (Exception ex) {
			// Catches errors raised while the request is built or started, so the screen still
			// opens.
			ex.printStackTrace();
		}
	}
}
