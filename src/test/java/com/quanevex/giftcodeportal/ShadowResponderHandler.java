package com.quanevex.giftcodeportal;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * android-async-http 1.4.4 hands a reply to the main thread through a handler that holds the
 * response handler weakly, and the app keeps no other reference once the request thread ends:
 * a garbage collection in between drops the reply. Tests collect often enough for that to hit,
 * so here each response handler is kept until its test ends.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
    static final List<AsyncHttpResponseHandler> KEPT = new ArrayList<>();

    @RealObject
    private Object real;

    @Implementation
    @SuppressWarnings("unchecked")
    protected void __constructor__(AsyncHttpResponseHandler responder) {
        synchronized (KEPT) {
            KEPT.add(responder);
        }
        Shadow.invokeConstructor((Class<Object>) real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
    }
}
