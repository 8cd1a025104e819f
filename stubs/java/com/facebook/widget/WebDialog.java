// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here).
// The feed dialog refuses a session that isn't open; with one it posts at once.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Bundle params;
    private final OnCompleteListener listener;

    private WebDialog(Bundle params, OnCompleteListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * Unlike the SDK, this shows no dialog at all: it logs the name and link, then reports success
     * at once with a post id made from the clock.
     */
    public void show() {
        Bundle values = new Bundle();
        values.putString("post_id", "post_" + System.currentTimeMillis());
        Log.i("WebDialog", "feed post: " + params.getString("name") + " " + params.getString("link"));
        if (listener != null) {
            listener.onComplete(values, null);
        }
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            if (session == null || !session.isOpened()) {
                throw new FacebookException("Attempted to use a session that was not open.");
            }
            return new WebDialog(params, listener);
        }
    }
}
