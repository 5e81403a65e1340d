/*
 * Holds the display settings for one interstitial: the frame background and optional frame
 * animation, the close-button drawable, and the creative size last reported by the page.
 * Interstitial reads them when it builds and sizes the overlay.
 */
package com.renlanix.sdk.interstitial;

import android.content.Context;
import android.graphics.Point;
import android.view.animation.Animation;

import com.renlanix.sdk.R;

public class InterstitialConf {
    private Context mCtx;
    private Animation frameAnim;
    private int frameRes;
    private int buttonRes;
    private Point creativeSize;

    InterstitialConf(Context ctx) {
        mCtx = ctx;
        buttonRes = R.drawable.ad_close_states;
        creativeSize = new Point(0, 0);
    }

    public void setFrameAnimation(Animation animation) {
        frameAnim = animation;
    }

    public Animation getFrameAnimation() {
        return frameAnim;
    }

    public void setFrameRes(int res) {
        frameRes = res;
    }

    public int getFrameRes() {
        return frameRes;
    }

    public void setButtonDrawable(int res) {
        buttonRes = res;
    }

    /**
     * The intrinsic width of the button drawable in pixels, loaded from resources on each call; it
     * sets both the padding and the space kept free around the ad.
     */
    public int getButtonSize() {
        return mCtx.getResources().getDrawable(buttonRes).getIntrinsicWidth();
    }

    public int getButtonRes() {
        return buttonRes;
    }

    public void setCreativeSize(int w, int h) {
        creativeSize = new Point(w, h);
    }

    public Point getCreativeSize() {
        return creativeSize;
    }

    /**
     * The creative size starts at (0, 0), so both ratios are NaN (0.0/0.0 in doubles) until
     * setCreativeSize is called.
     */
    public double getCreativeRatioHeiWi() {
        return (double) creativeSize.y/creativeSize.x;
    }

    public double getCreativeRatioWiHei() {
        return (double) creativeSize.x/creativeSize.y;
    }
}
