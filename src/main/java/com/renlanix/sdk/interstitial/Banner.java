/*
 * A WebView that can be inflated from XML and is set up like the interstitial's WebView:
 * JavaScript, automatic images and script-opened windows are enabled. Its RenlanixWebClient events
 * are ignored, and its JsBridge size callback is only logged.
 */
package com.renlanix.sdk.interstitial;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renlanix.sdk.Log;

public class Banner extends WebView {
    protected static final String TAG = Banner.class.getSimpleName();
    private BannerConfig config;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);

        setWebViewClient(new RenlanixWebClient(new RenlanixWebClient.OnWebEventListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onDone() {
            }

            @Override
            public void onForwarded() {
            }
        }));
        JsBridge jsBridge = new JsBridge(new JsBridge.OnJsEventListener() {
            @Override
            public void onReturnImgSize(int width, int height) {
                Log.d(TAG, "got image size from js " + width + "    " + height);
            }
        });
        // The bridge is exposed to page scripts as jsBridge only on API 17 and up; on older
        // releases the page gets no bridge object.
        if (Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(jsBridge, "jsBridge");
        }
    }

    private void fetchContent() {

        // The ad unit id from config is appended directly to the ad-server query string.
        String url = "https://ad.adserver.example/ma/1.0/arh?auid=" + config.getAdUnitId();
        loadUrl(url);
    }
}
