/*
 * Takes the creative size from page JavaScript and passes it to a listener on the thread that
 * created the bridge.
 */
package com.renlanix.sdk.interstitial;

import android.os.Handler;
import android.webkit.JavascriptInterface;

class JsBridge {
    private static final String TAG = JsBridge.class.getSimpleName();
    OnJsEventListener mInterstitial;
    private Handler handler;

    interface OnJsEventListener {
        void onReturnImgSize(int width, int height);
    }

    public JsBridge(OnJsEventListener listener) {
        handler = new Handler();
        mInterstitial = listener;
    }

    @JavascriptInterface
    public void onReturnImgSize(final int width, final int height) {
        // JavaScript calls arrive on a WebView background thread, so the call is posted to the
        // Handler bound to the creating thread's Looper before the listener touches any views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mInterstitial.onReturnImgSize(width, height);
            }
        });
    }
}
