/*
 * Sends an asynchronous POST to the require-installations endpoint for a session and delivers the
 * raw reply to a listener. Each call to execute makes a new request ID, checksums it together with
 * the game ID, key string and session ID, and posts it with the game version. Success reports true
 * and failure reports false. The listener is optional, and it is read at callback time rather than
 * when execute is called.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class RequireInstallationsRequest {

    public interface RequireInstallationsRequestOnResult {
        void onRequireInstallationsRequestOnResult(boolean pStatus, String pValue);
    }

    private RequireInstallationsRequestOnResult requireInstallationsRequestOnResult;

    public RequireInstallationsRequest(){}

    public void execute(Context pContext, String pSessionID, String pGameVersion) {

        // A fresh request ID is made on every call. Unlike the login-by-session request, this
        // method accepts no caller-supplied ID.
        String lvRequestID = Methods.getRequestID(pContext);

        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;

        String lvChecksum = Methods.md5(lvBaseChecksum);

        RequestParams lvParams = new RequestParams();
        lvParams.put("game_id", "YOUR_GAME_ID");
        lvParams.put("request_id", lvRequestID);
        lvParams.put("checksum", lvChecksum);
        lvParams.put("game_version", pGameVersion);
        lvParams.put("session_id", pSessionID);

        AsyncHttpClient lvClient = new AsyncHttpClient();
        lvClient.post("https://api.portal.example/api_v8/gcp_api_require_installations.php", lvParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // The flag is true whenever the HTTP call succeeded, whatever the body says.
                    // If the listener throws, the catches report false with the same response.
                    if (requireInstallationsRequestOnResult !=null) requireInstallationsRequestOnResult.onRequireInstallationsRequestOnResult(true, response);
                }catch (NullPointerException e) {
                    if (requireInstallationsRequestOnResult !=null) requireInstallationsRequestOnResult.onRequireInstallationsRequestOnResult(false, response);

                }catch (Exception e){
                    if (requireInstallationsRequestOnResult !=null) requireInstallationsRequestOnResult.onRequireInstallationsRequestOnResult(false, response);

                }catch (OutOfMemoryError e){
                    if (requireInstallationsRequestOnResult !=null) requireInstallationsRequestOnResult.onRequireInstallationsRequestOnResult(false, response);

                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                // A transport or HTTP failure reports false together with the response text the
                // library passes in.
                if (requireInstallationsRequestOnResult !=null) requireInstallationsRequestOnResult.onRequireInstallationsRequestOnResult(false, response);

            }
        });

    }

    /**
     * Replaces any earlier listener. Passing null silences the results of requests that are still
     * pending.
     */
    public void setRequireInstallationsRequestOnResult(RequireInstallationsRequestOnResult pRequestOnResult){
        requireInstallationsRequestOnResult = pRequestOnResult;
    }

}
