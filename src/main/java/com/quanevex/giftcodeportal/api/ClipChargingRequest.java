/*
 * Sends a signed clip charging POST carrying the session, game version and token, and hands the
 * raw reply text to a listener. execute builds a request id and a checksum, starts the post
 * asynchronously and returns at once; the reply later arrives in onSuccess or onFailure. The
 * result reaches the caller only through the listener stored by setClipChargingRequestOnResult,
 * which is read when the reply comes in, so it must be set before then or the result is dropped.
 */
package com.quanevex.giftcodeportal.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quanevex.giftcodeportal.util.Methods;

public class ClipChargingRequest {

    public void execute(Context pContext, String pSessionID, String pGameVersion, String pToken) {
        String lvRequestID = Methods.getRequestID(pContext);
        // Checksum input is game id, request id, secret key and session id joined in that order,
        // then passed to Methods.md5; changing the order or any part changes the value sent.
        String checkSum = "YOUR_GAME_ID" + lvRequestID + "YOUR_SECRET_KEY" + pSessionID;
        String lvChecksum = Methods.md5(checkSum);

        RequestParams params = new RequestParams();
        params.put("game_id", "YOUR_GAME_ID");
        params.put("request_id", lvRequestID);
        params.put("checksum", lvChecksum);
        params.put("game_version", pGameVersion);
        params.put("session_id", pSessionID);
        params.put("token", pToken);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("https://portal.example/api_v8/gcp_api_clip_charging.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // If the listener itself throws while handling a success, one of the catches calls
                // it again with false and the same response, so a single reply can reach the
                // listener twice.
                try {
                    if (null != clipChargingRequestOnResult) {
                        clipChargingRequestOnResult.onClipChargingRequestOnResult(true, response);
                    }
                } catch (NullPointerException ex) {
                    if (null != clipChargingRequestOnResult) {
                        clipChargingRequestOnResult.onClipChargingRequestOnResult(false, response);
                    }
                } catch (Exception ex) {
                    if (null != clipChargingRequestOnResult) {
                        clipChargingRequestOnResult.onClipChargingRequestOnResult(false, response);
                    }
                } catch (OutOfMemoryError ex) {
                    if (null != clipChargingRequestOnResult) {
                        clipChargingRequestOnResult.onClipChargingRequestOnResult(false, response);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // HTTP or network failures report false, with the error body passed in place of a
                // response.
                if (null != clipChargingRequestOnResult) {
                    clipChargingRequestOnResult.onClipChargingRequestOnResult(false, content);
                }
            }
        });
    }

    //Interface result
    public interface ClipChargingRequestOnResult {
        void onClipChargingRequestOnResult(boolean success, String response);
    }

    private ClipChargingRequestOnResult clipChargingRequestOnResult;

    public void setClipChargingRequestOnResult(ClipChargingRequestOnResult clipChargingRequestOnResult) {
        this.clipChargingRequestOnResult = clipChargingRequestOnResult;
    }

}
