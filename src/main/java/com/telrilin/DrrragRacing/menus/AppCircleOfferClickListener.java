/*
 * Handles a tap on a Flurry AppCircle offer in the offer list. It sets reward and user-id cookies,
 * accepts the offer through AppCircle and logs an ad_clicked event. It then restyles the tapped
 * row in layout with the highlighted frame and the launch-market text.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;

import java.util.HashMap;

final class AppCircleOfferClickListener implements View.OnClickListener {
    final OfferAdProvider host;
    private final Activity activity;
    private final AppCircle ac;
    private final Offer offer;
    private final RelativeLayout layout;
    AppCircleOfferClickListener(OfferAdProvider host, AppCircle ac, Offer offer, Activity activity,
            RelativeLayout layout) {
        this.host = host;
        this.ac = ac;
        this.offer = offer;
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onClick(View v) {
        // The reward depends only on the offer price: a price of 0 or less gives "100", and
        // anything above gives "300", so a price of 5 sends "300". The Payout logged below uses
        // the same rule.
        ac.addUserCookie("reward", offer.getPrice() <= 0 ? "100" : "300");
        // Appending "" turns the user name into a String, so a null name would be sent as the text
        // "null".
        ac.addUserCookie("uid", GameView.getUserName() + "");
        ac.acceptOffer(activity, offer.getId());
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("Type", "flurry_offerwall");
        params.put("Payout", String.valueOf(offer.getPrice() <= 0 ? 100 : 300));
        FlurryAgent.onEvent("ad_clicked", params);
        // The row views are looked up inside the layout this listener was built with, not inside
        // the clicked view v.
        final RelativeLayout adLayout = (RelativeLayout) layout.findViewById(R.id.offer_root);
        adLayout.setBackgroundResource(R.drawable.offer_frame_hl);
        final TextView incentive = (TextView) layout.findViewById(R.id.incentive);
        incentive.setText(GameView.getStringResource(R.string.TXT_LAUNCH_MARKET));
    }
}
