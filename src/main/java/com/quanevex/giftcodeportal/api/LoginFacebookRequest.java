/*
 * Registers or logs in a Facebook user with the portal by posting the Facebook token, id, user
 * name, email, full name and avatar address, and hands the raw reply text to a listener. execute
 * can reuse a request id passed in by the caller instead of fetching a new one, then signs the
 * request with a checksum that leaves out any session. The avatar address is URL-encoded before it
 * is added to the form. onSuccess and onFailure forward to the listener set with
 * setFacebookRequestOnResult, which is read only when the reply arrives.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginFacebookRequest {

    public LoginFacebookRequest() {
    }

    public void execute(Context pContext, String pTokenID, String pGameVersion,
                        String pUserName, String pEmail, String pFullName,
                        String pUrlAvatar, String pFaceID, String pDeviceID, String pRequestIDCache) {
        // region Method description
        // pRequestIDCache: requestID cache
        // game_version: phiên bản game
        // endregion
        String lvRequestID;
        // An empty cached id makes a fresh one come from Methods.getRequestID; any other value is
        // reused as is. equals is called on the argument, so a null pRequestIDCache throws here
        // instead of falling back.
        if (pRequestIDCache.equals("")) {
            lvRequestID = Methods.getRequestID(pContext);
        } else {
            lvRequestID = pRequestIDCache;
        }

        // No session exists before login, so the checksum covers only game id, request id and
        // secret key, hashed with Methods.md5.
        String checksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY";
        String lvChecksum = Methods.md5(checksum);
        // Stays empty if encoding fails, so fb_avatar_url would then be sent as an empty value;
        // UTF-8 is a charset every Java runtime supports, so the catch is not expected to run.
        String lvUrlAvatarEncode = "";
        try {
            // Encoding turns reserved characters into percent escapes, so an address such as a?b=c
            // becomes a%3Fb%3Dc before it goes into the form.
            lvUrlAvatarEncode = URLEncoder.encode(pUrlAvatar, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("game_id", "YOUR_GAME_ID");
        params.put("request_id", lvRequestID);
        params.put("checksum", lvChecksum);
        params.put("game_version", pGameVersion);
        params.put("token", pTokenID);
        // fb_id comes from pFaceID and token from pTokenID; the token is posted as given, without
        // encoding.
        params.put("fb_id", pFaceID);
        params.put("fb_username", pUserName);
        params.put("fb_email", pEmail);
        params.put("fb_full_name", pFullName);
        params.put("fb_avatar_url", lvUrlAvatarEncode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://portal.example/api_v8/gcp_api_facebook_register.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                try {
                    // A listener that throws on success gets a second call with false and the same
                    // response.
                    if (null != loginFacebookRequestOnResult) {
                        loginFacebookRequestOnResult.onLoginFacebookRequestOnResult(true, response);
                    }
                } catch (NullPointerException ex) {
                    if (null != loginFacebookRequestOnResult) {
                        loginFacebookRequestOnResult.onLoginFacebookRequestOnResult(false, response);
                    }
                } catch (Exception ex) {
                    if (null != loginFacebookRequestOnResult) {
                        loginFacebookRequestOnResult.onLoginFacebookRequestOnResult(false, response);
                    }
                } catch (OutOfMemoryError ex) {
                    if (null != loginFacebookRequestOnResult) {
                        loginFacebookRequestOnResult.onLoginFacebookRequestOnResult(false, response);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failures pass the error body with false, so a failed login reaches the listener
                // as raw text like any other reply.
                if (null != loginFacebookRequestOnResult) {
                    loginFacebookRequestOnResult.onLoginFacebookRequestOnResult(false, content);
                }
            }

        });
    }

    //Interface result
    public interface LoginFacebookRequestOnResult {
        void onLoginFacebookRequestOnResult(boolean success, String response);
    }

    private LoginFacebookRequestOnResult loginFacebookRequestOnResult;

    public void setFacebookRequestOnResult(LoginFacebookRequestOnResult loginFacebookRequestOnResult) {
        this.loginFacebookRequestOnResult = loginFacebookRequestOnResult;
    }
}
