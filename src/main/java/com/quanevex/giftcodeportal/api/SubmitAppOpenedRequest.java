/*
 * Reports to the server, asynchronously, that a given package was opened during a session, and
 * passes the outcome to a listener. execute builds a new request ID and a checksum from the game
 * ID, request ID, key string and session ID. It posts these with the game version and the package
 * name. The response handler forwards true with the raw reply on success and false on failure, and
 * it does nothing when no listener is stored.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class SubmitAppOpenedRequest {

    public interface SubmitAppOpenedRequestOnResult {
        void onSubmitAppOpenedRequestOnResult(boolean pStatus, String pValue);
    }

    private SubmitAppOpenedRequestOnResult submitAppOpenedRequestOnResult;

    public SubmitAppOpenedRequest(){}

    /**
     * packageName is sent as package_name and stays outside the checksum. Only the game ID,
     * request ID and session ID are covered, along with the key string.
     */
    public void execute(Context pContext, String pSessionID, String pGameVersion, String packageName) {

        String lvRequestID = Methods.getRequestID(pContext);

        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;

        String lvChecksum = Methods.md5(lvBaseChecksum);

        RequestParams lvParams = new RequestParams();
        lvParams.put("game_id", "YOUR_GAME_ID");
        lvParams.put("request_id", lvRequestID);
        lvParams.put("checksum", lvChecksum);
        lvParams.put("game_version", pGameVersion);
        lvParams.put("session_id", pSessionID);
        lvParams.put("package_name", packageName);

        AsyncHttpClient lvClient = new AsyncHttpClient();
        lvClient.post("https://api.portal.example/api_v8/gcp_api_submit_app_opened.php", lvParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // If the listener throws during the true callback, it is invoked once more
                    // with false. It should therefore tolerate being called twice for the same
                    // response.
                    if (submitAppOpenedRequestOnResult !=null) submitAppOpenedRequestOnResult.onSubmitAppOpenedRequestOnResult(true, response);
                }catch (NullPointerException e) {
                    if (submitAppOpenedRequestOnResult !=null) submitAppOpenedRequestOnResult.onSubmitAppOpenedRequestOnResult(false, response);

                }catch (Exception e){
                    if (submitAppOpenedRequestOnResult !=null) submitAppOpenedRequestOnResult.onSubmitAppOpenedRequestOnResult(false, response);

                }catch (OutOfMemoryError e){
                    if (submitAppOpenedRequestOnResult !=null) submitAppOpenedRequestOnResult.onSubmitAppOpenedRequestOnResult(false, response);

                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                if (submitAppOpenedRequestOnResult !=null) submitAppOpenedRequestOnResult.onSubmitAppOpenedRequestOnResult(false, response);

            }
        });

    }

    /**
     * The listener can be set before or after execute, as long as it is set before the response
     * arrives.
     */
    public void setSubmitAppOpenedRequestOnResult(SubmitAppOpenedRequestOnResult pRequestOnResult){
        submitAppOpenedRequestOnResult = pRequestOnResult;
    }

}
