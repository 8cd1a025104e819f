/*
 * Loads a page of history for a session by posting an action and an offset with the usual signed
 * fields, and returns the raw reply text through a listener. execute signs with the session-bound
 * checksum, sends the form asynchronously and returns at once. Paging is driven by the caller,
 * which passes the offset for each call; the action string is forwarded as given, so its meaning
 * is set by the caller and the server.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class HistoryRequest {
    public HistoryRequest() {
    }
    public void execute(Context pContext, String pSessionID, String pGameVersion, String pAction, String pOffset) {
        String lvRequestID = Methods.getRequestID(pContext);
        // Neither action nor offset enters the checksum; only game id, request id, secret key and
        // session id are hashed.
        String checksum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;
        String lvChecksum = Methods.md5(checksum);
        RequestParams params = new RequestParams();
        params.put("game_id", "YOUR_GAME_ID");
        params.put("request_id", lvRequestID);
        params.put("checksum", lvChecksum);
        params.put("game_version", pGameVersion);
        params.put("session_id", pSessionID);
        params.put("action", pAction);
        // Offset is sent as a string exactly as passed, with no check that it is numeric.
        params.put("offset", pOffset);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://portal.example/api_v8/gcp_api_history.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // If the listener throws on a success, it is called once more with false and the
                // same page text.
                try {
                    if (null != historyRequestOnResult) {
                        historyRequestOnResult.onHistoryRequestOnResult(true, response);
                    }
                } catch (NullPointerException ex) {
                    if (null != historyRequestOnResult) {
                        historyRequestOnResult.onHistoryRequestOnResult(false, response);
                    }
                } catch (Exception ex) {
                    if (null != historyRequestOnResult) {
                        historyRequestOnResult.onHistoryRequestOnResult(false, response);
                    }
                } catch (OutOfMemoryError ex) {
                    if (null != historyRequestOnResult) {
                        historyRequestOnResult.onHistoryRequestOnResult(false, response);
                    }
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failures hand the error body to the listener with false.
                if (null != historyRequestOnResult) {
                    historyRequestOnResult.onHistoryRequestOnResult(false, content);
                }
            }
        });
    }
    //Interface result
    public interface HistoryRequestOnResult {
        void onHistoryRequestOnResult(boolean success, String response);
    }
    private HistoryRequestOnResult historyRequestOnResult;
    public void setHistoryRequestOnResult(HistoryRequestOnResult historyRequestOnResult) {
        this.historyRequestOnResult = historyRequestOnResult;
    }
}
