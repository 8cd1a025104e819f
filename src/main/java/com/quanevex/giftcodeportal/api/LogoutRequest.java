/*
 * Posts a logout for a session asynchronously and hands the outcome to an optional listener.
 * execute always takes a new request ID from Methods.getRequestID. It passes the game ID, that ID,
 * a key string and the session ID through Methods.md5, then sends all of them with the game
 * version. A successful call yields true and the raw response, and a failure yields false; with no
 * listener set, the result is dropped.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class LogoutRequest {

    public interface LogoutRequestOnResult {
        void onLogoutRequestOnResult(boolean pStatus, String pValue);
    }

    private LogoutRequestOnResult logoutRequestOnResult;

    public LogoutRequest(){}

    public void execute(Context pContext, String pSessionID, String pGameVersion) {

        String lvRequestID = Methods.getRequestID(pContext);

        // The order is game ID, request ID, key, then session ID. Changing that order changes the
        // checksum even when the values are the same.
        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;

        String lvChecksum = Methods.md5(lvBaseChecksum);

        RequestParams lvParams = new RequestParams();
        lvParams.put("game_id", "YOUR_GAME_ID");
        lvParams.put("request_id", lvRequestID);
        lvParams.put("checksum", lvChecksum);
        lvParams.put("game_version", pGameVersion);
        lvParams.put("session_id", pSessionID);

        AsyncHttpClient lvClient = new AsyncHttpClient();
        lvClient.post("https://api.portal.example/api_v8/gcp_api_logout.php", lvParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // If the listener throws while handling true, one of the catches calls it
                    // again with false. One response can therefore reach the listener twice with
                    // opposite flags.
                    if (logoutRequestOnResult !=null) logoutRequestOnResult.onLogoutRequestOnResult(true, response);
                }catch (NullPointerException e) {
                    if (logoutRequestOnResult !=null) logoutRequestOnResult.onLogoutRequestOnResult(false, response);

                }catch (Exception e){
                    if (logoutRequestOnResult !=null) logoutRequestOnResult.onLogoutRequestOnResult(false, response);

                }catch (OutOfMemoryError e){
                    if (logoutRequestOnResult !=null) logoutRequestOnResult.onLogoutRequestOnResult(false, response);

                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                if (logoutRequestOnResult !=null) logoutRequestOnResult.onLogoutRequestOnResult(false, response);

            }
        });

    }

    public void setLogoutRequestOnResult(LogoutRequestOnResult pRequestOnResult){
        logoutRequestOnResult = pRequestOnResult;
    }

}
