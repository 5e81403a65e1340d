/*
 * Holds one ad unit id; the constructor always replaces the field's not-specified default.
 */
package com.renlanix.sdk.interstitial;

public class BannerConfig {
    private int adUnitId = Interstitial.AD_UNIT_ID_NOT_SPECIFIED;

    public BannerConfig(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdUnitId() {
        return adUnitId;
    }
}
