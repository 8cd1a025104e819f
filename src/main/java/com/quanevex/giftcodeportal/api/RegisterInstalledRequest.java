/*
 * Posts installed-app information for a session asynchronously and passes the outcome to a
 * listener. execute draws a new request ID and computes the checksum from the game ID, request ID,
 * key string and session ID. It sends these with the game version and the caller's
 * existed_installation value. The handler reports true with the raw response on success and false
 * on failure. Nothing is reported unless setRegisterInstalledRequestOnResult has stored a listener
 * by the time the reply arrives.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class RegisterInstalledRequest {

    public interface RegisterInstalledRequestOnResult {
        void onRegisterInstalledRequestOnResult(boolean pStatus, String pValue);
    }

    private RegisterInstalledRequestOnResult registerInstalledRequestOnResult;

    public RegisterInstalledRequest(){}

    /**
     * existed_installation is posted unchanged under a key of the same name. It is not part of the
     * checksum, so changing its format does not affect the checksum.
     */
    public void execute(Context pContext, String pSessionID, String pGameVersion, String existed_installation) {

        String lvRequestID = Methods.getRequestID(pContext);

        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;

        String lvChecksum = Methods.md5(lvBaseChecksum);

        RequestParams lvParams = new RequestParams();
        lvParams.put("game_id", "YOUR_GAME_ID");
        lvParams.put("request_id", lvRequestID);
        lvParams.put("checksum", lvChecksum);
        lvParams.put("game_version", pGameVersion);
        lvParams.put("session_id", pSessionID);
        lvParams.put("existed_installation", existed_installation);

        AsyncHttpClient lvClient = new AsyncHttpClient();
        lvClient.post("https://api.portal.example/api_v8/gcp_api_register_installed_apps.php", lvParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // The response text is handed over without parsing, so any check on its
                    // contents is left to the listener. A listener that throws here is called
                    // again with false.
                    if (registerInstalledRequestOnResult !=null) registerInstalledRequestOnResult.onRegisterInstalledRequestOnResult(true, response);
                }catch (NullPointerException e) {
                    if (registerInstalledRequestOnResult !=null) registerInstalledRequestOnResult.onRegisterInstalledRequestOnResult(false, response);

                }catch (Exception e){
                    if (registerInstalledRequestOnResult !=null) registerInstalledRequestOnResult.onRegisterInstalledRequestOnResult(false, response);

                }catch (OutOfMemoryError e){
                    if (registerInstalledRequestOnResult !=null) registerInstalledRequestOnResult.onRegisterInstalledRequestOnResult(false, response);

                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                // On a failed request the listener gets false with whatever response text the
                // library supplies. No retry is attempted.
                if (registerInstalledRequestOnResult !=null) registerInstalledRequestOnResult.onRegisterInstalledRequestOnResult(false, response);

            }
        });

    }

    public void setRegisterInstalledRequestOnResult(RegisterInstalledRequestOnResult pRequestOnResult){
        registerInstalledRequestOnResult = pRequestOnResult;
    }

}
