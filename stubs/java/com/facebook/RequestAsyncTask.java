// Stand-in for the Facebook SDK 3.x (a sign-in service that can't be reached here).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    /** Answers on the main thread, after the caller has returned, as the SDK does. */
    public RequestAsyncTask execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.complete();
            }
        });
        return this;
    }
}
