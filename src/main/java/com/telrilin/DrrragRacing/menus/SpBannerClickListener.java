/*
 * Click handler for an offer banner: it opens info.url with an ACTION_VIEW intent and logs an
 * ad_clicked event of type SP_banner. When hosted by MainMenu, it also shows the play-to-reward
 * hint.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

final class SpBannerClickListener implements View.OnClickListener {
    final OfferAdProvider host;
    private final Activity activity;
    private final OfferInfo info;

    SpBannerClickListener(OfferAdProvider host, Activity activity,
            OfferInfo info) {
        this.host = host;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        System.out.println("ADMOB SP_BANNER touch");
        final Uri uri = Uri.parse(info.url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("Type", "SP_banner");
        // The payout is cast to int, which truncates toward zero, so 12.9 is logged as "12".
        params.put("Payout", "" + (int) info.payout);
        FlurryAgent.onEvent("ad_clicked", params);
        // Other activity types start the intent and log the event but show no hint.
        if (activity instanceof MainMenu) {
            ((MainMenu) activity).showMessage(GameView.getStringResource(R.string.TXT_PLAY_TO_REWARD));
        }
    }
}
