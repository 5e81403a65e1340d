/*
 * Callbacks an interstitial uses to report load results, showing and closing.
 */
package com.renlanix.sdk.interstitial;

public interface OnInterstitialEventListener {
    void onLoadingAdFailed();

    void onLoadingAdFinished();

    void onInterstitialShown();

    void onInterstitialClosed();
}
