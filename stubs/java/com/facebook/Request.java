// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here).
// "me" answers the settings file's account; any other path answers the fanpage's likes.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Callback callback;
    private GraphUserCallback userCallback;

    /**
     * Unlike the SDK, which sends them with the call, this stub ignores the parameters and HTTP
     * method.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        Request request = new Request(session, "me", null, HttpMethod.GET, null);
        request.userCallback = callback;
        return request;
    }

    public RequestAsyncTask executeAsync() {
        return new RequestAsyncTask(this).execute();
    }

    void complete() {
        try {
            if (userCallback != null) {
                GraphUser user = me(session);
                userCallback.onCompleted(user, new Response(user));
            } else if (callback != null) {
                JSONObject page = new JSONObject().put("likes",
                        Integer.parseInt(FacebookSettings.get("page.likes")));
                callback.onCompleted(new Response(new GraphObject.Impl(
                        new JSONObject().put("data", new JSONArray().put(page)))));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    /** The signed-in account's profile, or null when the session isn't open. */
    public static GraphUser me(Session session) throws JSONException {
        if (session == null || !session.isOpened()) {
            return null;
        }
        JSONObject user = new JSONObject()
                .put("id", FacebookSettings.get("user.id"))
                .put("first_name", FacebookSettings.get("user.first_name"))
                .put("last_name", FacebookSettings.get("user.last_name"));
        if (!FacebookSettings.get("user.email").isEmpty()) {
            user.put("email", FacebookSettings.get("user.email"));
        }
        return new GraphObject.Impl(user);
    }
}
