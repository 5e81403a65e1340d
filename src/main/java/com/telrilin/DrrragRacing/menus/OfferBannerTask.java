/*
 * Runnable, posted by OfferTouchListener, that accepts a Flurry AppCircle banner offer and logs
 * the click with type flurry_banner.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;

import com.telrilin.engine.garage.GameView;
import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;

import java.util.HashMap;

final class OfferBannerTask implements Runnable {
    final OfferTouchListener touchListener;
    private final AppCircle ac;
    private final Offer offer;
    private final Activity activity;
    OfferBannerTask(OfferTouchListener touchListener, AppCircle ac,
            Offer offer, Activity activity) {
        this.touchListener = touchListener;
        this.ac = ac;
        this.offer = offer;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Cookies left from an earlier accept are cleared first, so only the reward and uid set
        // next go with this offer.
        ac.clearUserCookies();
        ac.addUserCookie("reward", offer.getPrice() <= 0 ? "100" : "300");
        ac.addUserCookie("uid", GameView.getUserName() + "");
        ac.acceptOffer(activity, offer.getId());
        
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("Type", "flurry_banner");
        // Same price rule as the reward cookie, with the condition written the other way round: a
        // price of 0 gives 100 in both places, and a price of 2 gives 300.
        params.put("Payout", String.valueOf(offer.getPrice() > 0 ? 300 : 100));
        FlurryAgent.onEvent("ad_clicked", params);
    }
}
