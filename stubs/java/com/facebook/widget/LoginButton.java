// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here).
// A click signs in with the settings file's account and hands on its profile (or none).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONException;

public class LoginButton extends Button {

    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = new Session(getContext());
                Session.setActiveSession(session);
                session.open();
                if (userInfoChangedCallback != null) {
                    try {
                        userInfoChangedCallback.onUserInfoFetched(Request.me(session));
                    } catch (JSONException e) {
                        userInfoChangedCallback.onUserInfoFetched(null);
                    }
                }
            }
        });
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.userInfoChangedCallback = callback;
    }
}
