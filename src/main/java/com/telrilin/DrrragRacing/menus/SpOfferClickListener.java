/*
 * Click handler for an offer-wall row: it opens info.url with an ACTION_VIEW intent and logs an
 * ad_clicked event of type SP_offerwall. It then marks the row inside layout as launched.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

final class SpOfferClickListener implements View.OnClickListener {
    final OfferAdProvider host;
    private final Activity activity;
    private final OfferInfo info;
    private final RelativeLayout layout;
    SpOfferClickListener(OfferAdProvider host, Activity activity, OfferInfo info,
            RelativeLayout layout) {
        this.host = host;
        this.activity = activity;
        this.info = info;
        this.layout = layout;
    }
    
    @Override
    public final void onClick(View v) {
        final Uri uri = Uri.parse(info.url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("Type", "SP_offerwall");
        // The payout is cast to int, which truncates toward zero, so 7.5 is logged as "7".
        params.put("Payout", "" + (int) info.payout);
        FlurryAgent.onEvent("ad_clicked", params);
        // The highlight is applied after startActivity, to the row found through the stored layout
        // rather than the clicked view v.
        final RelativeLayout adLayout = (RelativeLayout) layout.findViewById(R.id.offer_root);
        adLayout.setBackgroundResource(R.drawable.offer_frame_hl);
        // The incentive text is replaced with the launch-market string, the same restyle used for
        // AppCircle offers.
        final TextView incentive = (TextView) layout.findViewById(R.id.incentive);
        incentive.setText(GameView.getStringResource(R.string.TXT_LAUNCH_MARKET));
    }
}
