/*
 * Touch listener for a Flurry AppCircle banner that turns a finger lift into an OfferBannerTask
 * posted to MainMenu.uiHandler.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.AppCircle;
import com.flurry.android.Offer;

final class OfferTouchListener implements View.OnTouchListener {
    final OfferAdProvider host;
    private final AppCircle ac;
    private final Offer offer;
    private final Activity activity;
    OfferTouchListener(OfferAdProvider host, AppCircle ac, Offer offer, 
            Activity activity) {
        this.host = host;
        this.ac = ac;
        this.offer = offer;
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // Only ACTION_UP triggers the offer and is reported as consumed, so a single tap posts the
        // task once, on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            MainMenu.uiHandler.post(
                    new OfferBannerTask(this, ac, offer, activity));
        } else {
            // Down, move and other actions return false, so those events go on to the view's own
            // touch handling.
            result = false;
        }
        return result;
    }
}
