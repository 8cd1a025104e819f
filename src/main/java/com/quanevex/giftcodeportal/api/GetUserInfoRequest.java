/*
 * Fetches user information for a session and game version and hands the raw reply text to a
 * listener. execute fetches a request id from Methods, hashes it together with the game id, secret
 * key and session id into a checksum, then posts all fields as a form asynchronously. The reply
 * arrives later through onSuccess or onFailure, which forward it to the listener set with
 * setUserInfoRequestOnResult; parsing of the reply is left to that listener.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class GetUserInfoRequest {

    public GetUserInfoRequest() {
    }

    public void execute(Context pContext, String pSessionID, String pGameVersion) {
        // region Method description
        // game_version: phiên bản game
        // endregion
        String lvRequestID = Methods.getRequestID(pContext);
        // Same four-part order as the other session-bound requests: game id, request id, secret
        // key, session id.
        String checksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;
        String lvChecksum = Methods.md5(checksum);
        RequestParams params = new RequestParams();
        params.put("game_id", "YOUR_GAME_ID");
        params.put("request_id", lvRequestID);
        params.put("checksum", lvChecksum);
        params.put("game_version", pGameVersion);
        params.put("session_id", pSessionID);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://portal.example/api_v8/gcp_api_get_user_info.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A listener exception raised while reporting success is caught, and the listener
                // is called again with false and the unchanged response.
                try {
                    if (null != getUserInfoRequestOnResult) {
                        getUserInfoRequestOnResult.onGetUserInfoRequestOnResult(true, response);
                    }
                } catch (NullPointerException ex) {
                    if (null != getUserInfoRequestOnResult) {
                        getUserInfoRequestOnResult.onGetUserInfoRequestOnResult(false, response);
                    }
                } catch (Exception ex) {
                    if (null != getUserInfoRequestOnResult) {
                        getUserInfoRequestOnResult.onGetUserInfoRequestOnResult(false, response);
                    }
                } catch (OutOfMemoryError ex) {
                    if (null != getUserInfoRequestOnResult) {
                        getUserInfoRequestOnResult.onGetUserInfoRequestOnResult(false, response);
                    }
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // With no listener set, a failure is silently dropped, just as a success is.
                if (null != getUserInfoRequestOnResult) {
                    getUserInfoRequestOnResult.onGetUserInfoRequestOnResult(false, content);
                }
            }
        });
    }

    //Interface result
    public interface GetUserInfoRequestOnResult {
        void onGetUserInfoRequestOnResult(boolean success, String response);
    }

    private GetUserInfoRequestOnResult getUserInfoRequestOnResult;

    public void setUserInfoRequestOnResult(GetUserInfoRequestOnResult getUserInfoRequestOnResult) {
        this.getUserInfoRequestOnResult = getUserInfoRequestOnResult;
    }

}
