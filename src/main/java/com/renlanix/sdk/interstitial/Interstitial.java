/*
 * Shows a full-screen ad over an activity by loading an ad unit's page into a WebView and laying
 * it out with a close button. startLoading() begins the load. A JavaScript bridge callback reports
 * the creative's size, which is stored in the shared config and marks the ad loaded, while web or
 * console errors during loading mark it failed. show() builds the overlay, sizes the WebView from
 * the screen, button size and creative size, and attaches it to the window. hide() detaches it and
 * dispose() destroys the WebView. The isLoaded flag and the state object decide which calls take
 * effect, and each outcome is reported to the listener.
 */
package com.renlanix.sdk.interstitial;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renlanix.sdk.Log;
import com.renlanix.sdk.R;

public final class Interstitial {
    public static final String TAG = Interstitial.class.getSimpleName();
    /**
     * Marks that no ad unit id is set; the two-argument constructor also passes it as frameRes,
     * where -1 means no frame.
     */
    public static final int AD_UNIT_ID_NOT_SPECIFIED = -1;
    /**
     * The ad unit id is appended directly to this query string to form the request URL.
     */
    public static final String URL = "https://ad.adserver.example/ma/1.0/arh?auid=";

    private ViewGroup rootFrame;
    /**
     * Set by each startLoading call and reset after the automatic show in onLoadingAdFinished.
     */
    private boolean showOnceLoaded = false;
    /**
     * Kept apart from state: it stays true across show and hide, and only a new load, a failed
     * load or dispose resets it.
     */
    private boolean isLoaded = false;
    private InterstitialState state = new InterstitialState();
    private int adUnitId = AD_UNIT_ID_NOT_SPECIFIED;
    private FrameLayout mAdContainer;
    OnInterstitialEventListener onEventListener;
    private Activity ctx;
    private Animation fadeIn, fadeOut;
    private View mBtnClose;
    private LinearLayout mInterstitialView;
    private WebView mWeb;
    private InterstitialConf config;

    /**
     * Shared setup for the public constructors; config is created here so they can then set the
     * frame and button resources.
     */
    private Interstitial(OnInterstitialEventListener onEventListener, Activity ctx) {
        this.ctx = ctx;
        this.onEventListener = onEventListener;
        fadeIn = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);
        config = new InterstitialConf(ctx);

        mWeb = new WebView(ctx);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb.getSettings().setLoadsImagesAutomatically(true);

        // Routes page errors to the failure path, a finished page to hide(), and forwarding to
        // showForwardingState().
        mWeb.setWebViewClient(new RenlanixWebClient(new RenlanixWebClient.OnWebEventListener() {
            @Override
            public void onError() {
                onLoadingAdFailed();
            }

            @Override
            public void onDone() {
                hide();
            }

            @Override
            public void onForwarded() {
                showForwardingState();
            }
        }));
        JsBridge jsBridge = new JsBridge(new JsBridge.OnJsEventListener() {
            @Override
            public void onReturnImgSize(int width, int height) {
                Log.d(TAG, "got image size from js " + width + "    " + height);
                // The size is stored before the loaded callback so that an automatic show()
                // already sizes the view from this creative.
                Interstitial.this.onCreativeSizeReceived(width, height);
                Interstitial.this.onLoadingAdFinished();
            }
        });
        // The bridge is registered only from API 17, and its callback is what marks the ad loaded
        // here.
        if (Build.VERSION.SDK_INT >= 17) {
            mWeb.addJavascriptInterface(jsBridge, "jsBridge");
        }
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // A script error fails the load only while still loading; errors while showing or
                // idle are only logged.
                if (cmsg.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    if (isLoading())
                        onLoadingAdFailed();
                }
                Log.d("Interstitial web", cmsg.message() + " -- From line "
                        + cmsg.lineNumber() + " of "
                        + cmsg.sourceId() );
                // Returning true marks the console message as handled.
                return true;
            }
        });
    }

    public final boolean isLoaded() {
        return isLoaded;
    }

    public final boolean isLoading() {
        return state.loading();
    }

    public final boolean isShowing() {
        return state.showing();
    }

    public final boolean showOnceLoaded() {
        return showOnceLoaded;
    }

    public final int getAdUnitId() {
        return adUnitId;
    }

    private InterstitialConf getConfig() {
        return config;
    }

    /**
     * creates an interstitial without a frame and with the default close button
     *
     * @param activity where to show the interstitial
     */
    public Interstitial(Activity activity, OnInterstitialEventListener listener) {
        // Passes -1 as the frame resource, so show() adds no frame.
        this(activity, AD_UNIT_ID_NOT_SPECIFIED, R.drawable.ad_close, listener);
    }

    public Interstitial(Activity activity, int frameRes, int buttonRes, OnInterstitialEventListener listener) {
        this(listener, activity);
        config.setFrameRes(frameRes);
        // A button resource of -1 falls back to the default close drawable.
        config.setButtonDrawable(buttonRes == -1 ? R.drawable.ad_close : buttonRes);
    }

    /**
     * stops loading the ad content and resets the loading state.
     */
    public final Interstitial stopLoading() {
        mWeb.stopLoading();
        // Only the loading state is cleared; isLoaded keeps its value.
        state.clear();
        return this;
    }

    /**
     * the library will log additional info about the internal processes of this class.
     */
    public final Interstitial enableLogging() {
        Log.enableLogging();
        return this;
    }

    /**
     * starts loading an interstitial.
     */
    public final Interstitial startLoading(boolean showOnceLoaded) {
        // An ad unit id must be set before loading, otherwise this throws.
        if (adUnitId == AD_UNIT_ID_NOT_SPECIFIED) {
            throw new WrongSetupException("you must provide an ad unit id via setAdUnitId() first");
        }
        try {
            // Flags are reset before loadUrl so callbacks during the load see the new state; an
            // exception from loadUrl is only logged and the state stays loading.
            isLoaded = false;
            state.setLoading();
            this.showOnceLoaded = showOnceLoaded;
            mWeb.loadUrl(URL + adUnitId);
        } catch(Exception ex) {
            Log.d(TAG, "I was able to catch exception");
        }
        return this;
    }

    public final Interstitial setAdUnitId(int id) {
        this.adUnitId = id;
        return this;
    }

    /**
     * displays the loaded ad on top of the activity together with a close button
     */
    public final void show() {
        // Acts only when content is loaded and no overlay is up, so repeat calls while showing do
        // nothing; the overlay is inflated anew on each show.
        if (isLoaded && !isShowing()) {
            FrameLayout contentFrame = (FrameLayout) ctx.findViewById(android.R.id.content);
            mInterstitialView = (LinearLayout) View.inflate(ctx, R.layout.interstitial, null);
            mInterstitialView.setSoundEffectsEnabled(false);
            // Giving the overlay a click listener makes it consume taps outside the ad, so they
            // don't reach views beneath it.
            mInterstitialView.setOnClickListener(onBorderClicked);

            mBtnClose = mInterstitialView.findViewById(R.id.ad_close_img);
            mBtnClose.setOnClickListener(onClickHide);
            mBtnClose.setBackgroundResource(config.getButtonRes());

            mAdContainer = (FrameLayout) mInterstitialView.findViewById(R.id.ad_container);
            mAdContainer.setOnClickListener(onBorderClicked);
            mAdContainer.setSoundEffectsEnabled(false);
            // Leaves half the button size on each side; computeParams subtracts the full button
            // size from width and height to match.
            mAdContainer.setPadding(config.getButtonSize() / 2, config.getButtonSize() / 2, config.getButtonSize() / 2, config.getButtonSize() / 2);
            // Below API 11 the overlay goes into the content frame; otherwise it is added two
            // levels above it and top-padded by the status bar height.
            if (Build.VERSION.SDK_INT < 11) {
                rootFrame = contentFrame;
            } else {
                rootFrame = (ViewGroup) contentFrame.getParent().getParent();
                mInterstitialView.setPadding(0, getStatusBarHeight(), 0, 0);
            }
            mWeb.setVisibility(View.VISIBLE);
            // Sized at show time from the current screen and the creative size the bridge
            // reported.
            mWeb.setLayoutParams(computeParams(ctx));
            mAdContainer.addView(mWeb);
            // The optional frame gets the same size as the WebView and is added after it, so it is
            // drawn on top.
            if (config.getFrameRes() != -1) {
                LinearLayout adFrame = new LinearLayout(ctx);
                adFrame.setBackgroundResource(config.getFrameRes());
                adFrame.setLayoutParams(computeParams(ctx));
                if (config.getFrameAnimation() != null) {
                    Log.d(TAG, "found animation. animating frame");
                    adFrame.startAnimation(config.getFrameAnimation());
                }
                mAdContainer.addView(adFrame);
            }
            mInterstitialView.startAnimation(fadeIn);
            rootFrame.addView(mInterstitialView);
            // Showing state is set before the listener is told, so isShowing() is already true
            // inside onInterstitialShown.
            state.setShowing();
            onEventListener.onInterstitialShown();
        } else {
            Log.d(TAG, " ad content not loaded yet. use OnInterstitialEventListener.onLoadingAdFinished to get informed about when it's safe to call show.");
        }
    }

    public final void hide() {
        // Does nothing before the first show().
        if (mInterstitialView != null) {
            mInterstitialView.startAnimation(fadeOut);
            mInterstitialView.removeAllViews();
            if (mAdContainer != null) {
                // Detaching mWeb lets a later show() add it again; Android refuses to add a view
                // that still has a parent.
                mAdContainer.removeAllViews();
            }
            if (rootFrame != null) {
                rootFrame.removeView(mInterstitialView);
            }
            // The listener hears onInterstitialClosed once per showing; a second hide() only
            // detaches views and notifies no one.
            if (isShowing()) {
                state.clear();
                onEventListener.onInterstitialClosed();
            }
        }
    }

    public final void dispose() {
        Log.d("dispose");
        hide();
        isLoaded = false;
        // mWeb is null afterwards, so this instance must not be loaded or shown again.
        mWeb.destroy();
        mWeb = null;
    }

    final OnInterstitialEventListener getOnEventListener() {
        return onEventListener;
    }

    View.OnClickListener onBorderClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(URL, "border was pressed");
        }
    };

    private View.OnClickListener onClickHide = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hide();
        }
    };

    final void showForwardingState() {
        Log.d(TAG, "forwarding");
        // Only while showing: hides the ad and close button and puts a progress spinner in the
        // container instead.
        if (isShowing()) {
            state.setForwarding();
            ProgressBar progress = new ProgressBar(ctx);
            mWeb.startAnimation(fadeOut);
            mWeb.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            progress.startAnimation(fadeIn);
            mAdContainer.addView(progress);
        }
    }

    private FrameLayout.LayoutParams computeParams(Activity ctx) {
        FrameLayout.LayoutParams params;
        int width = 0;
        int height = 0;
        int screenW, screenH;
        Display display = ctx.getWindowManager().getDefaultDisplay();
        screenW = display.getWidth();
        screenH = display.getHeight();
        Log.d(TAG, "screen width: " + screenW);
        Log.d(TAG, "screen height: " + screenH);
        // Example: screen 1280x800, button 40, status bar 50 gives width 1240 and height 710.
        width = screenW - config.getButtonSize();
        height = screenH - config.getButtonSize() - getStatusBarHeight();
        Log.d(TAG, "available width: " + width);
        Log.d(TAG, "available height: " + height);
        // Continuing: a 300x300 creative with both ratio getters returning 1 gives
        // (1240-300)*1+300 = 1240, above 710, so width becomes 1240+(710-1240)*1 = 710 and the
        // view is 710x710. With 300x150 and a ratio of 0.5 on a 760x1190 area, correctedHeight is
        // 380 and the view is 760x380.
        int correctedHeight = (int) (((width - config.getCreativeSize().x) * config.getCreativeRatioHeiWi()) + config.getCreativeSize().y);
        if (correctedHeight > height) {
            width = (int) (width + (height - correctedHeight) * config.getCreativeRatioWiHei());
        } else {
            height = correctedHeight;
        }
        params = new FrameLayout.LayoutParams(width, height);
        Log.d(TAG, "computed width: " + width);
        Log.d(TAG, "computed height: " + height);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Under FLAG_LAYOUT_NO_LIMITS the window may extend under the status bar, so no offset is
        // taken; otherwise the top of the visible frame gives the bar height.
        if ((ctx.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) {
            Log.d(TAG, "layout has no limit");
        } else {
            Rect rectgle = new Rect();
            Window window = ctx.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
            statusBarHeight = rectgle.top;
        }
        Log.d("computed status bar height " + statusBarHeight);
        return statusBarHeight;
    }

    final void onLoadingAdFailed() {
        // Clearing isLoaded makes show() refuse until a later load succeeds.
        isLoaded = false;
        state.clear();
        onEventListener.onLoadingAdFailed();
    }

    final void onLoadingAdFinished() {
        isLoaded = true;
        state.clear();
        onEventListener.onLoadingAdFinished();
        // The listener is told first, then the ad shows itself; the flag is reset so later loads
        // show only when asked.
        if (showOnceLoaded) {
            show();
            showOnceLoaded = false;
        }
    }

    final void onCreativeSizeReceived(int w, int h) {
        config.setCreativeSize(w, h);
    }
}
