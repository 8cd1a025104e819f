/*
 * Sends a login-by-session request as an asynchronous POST and reports the result to a single
 * listener. execute picks a request ID, builds a checksum input from the game ID, that request ID,
 * a key string and the session ID, and passes it through Methods.md5. It then posts these values
 * with the game version. The library's response handler forwards success or failure, with the raw
 * response text, to the listener stored through setSessionIDRequestOnResult. That field is read
 * when the response arrives, so a listener set after execute but before the reply still receives
 * it.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class LoginSessionIDRequest {

    public interface LoginSessionIDRequestOnResult {
        void onLoginSessionIDRequestOnResult(boolean pStatus, String pValue);
    }

    private LoginSessionIDRequestOnResult loginSessionIDRequestOnResult;

    public LoginSessionIDRequest(){}

    /**
     * requestID must not be null, because equals is called on it. An empty string makes
     * Methods.getRequestID supply an ID, and any other value is sent exactly as given.
     */
    public void execute(Context pContext, String pSessionID, String pGameVersion,String requestID) {

        String lvRequestID;

        // An empty requestID means a fresh one is generated
        if (requestID.equals(""))
        {
            lvRequestID = Methods.getRequestID(pContext);
        }
        else
        {
            lvRequestID = requestID;
        }

        // The same request ID and session ID go into both this checksum input and the posted
        // parameters, so the two stay matched. game_version is sent outside the checksum.
        String lvBaseChecksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;

        String lvChecksum = Methods.md5(lvBaseChecksum);

        RequestParams lvParams = new RequestParams();
        lvParams.put("game_id", "YOUR_GAME_ID");
        lvParams.put("request_id", lvRequestID);
        lvParams.put("checksum", lvChecksum);
        lvParams.put("game_version", pGameVersion);
        lvParams.put("session_id", pSessionID);

        AsyncHttpClient lvClient = new AsyncHttpClient();
        lvClient.post("https://api.portal.example/api_v8/gcp_api_login_by_session.php", lvParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // true only means the HTTP call succeeded; the response text is passed on
                    // unparsed. If the listener throws while handling true, the catches below call
                    // it a second time with false and the same response.
                    if (loginSessionIDRequestOnResult !=null) loginSessionIDRequestOnResult.onLoginSessionIDRequestOnResult(true, response);
                }catch (NullPointerException e) {
                    if (loginSessionIDRequestOnResult !=null) loginSessionIDRequestOnResult.onLoginSessionIDRequestOnResult(false, response);

                }catch (Exception e){
                    if (loginSessionIDRequestOnResult !=null) loginSessionIDRequestOnResult.onLoginSessionIDRequestOnResult(false, response);

                }catch (OutOfMemoryError e){
                    if (loginSessionIDRequestOnResult !=null) loginSessionIDRequestOnResult.onLoginSessionIDRequestOnResult(false, response);

                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                super.onFailure(e, response);
                if (loginSessionIDRequestOnResult !=null) loginSessionIDRequestOnResult.onLoginSessionIDRequestOnResult(false, response);

            }
        });

    }

    public void setSessionIDRequestOnResult(LoginSessionIDRequestOnResult pRequestOnResult){
        loginSessionIDRequestOnResult = pRequestOnResult;
    }

}
