/*
 * Full-screen activity listing offers. onCreate builds a scroll view with an asset background and
 * fills it with the container from the main menu's offer list. If that list returns null, a "no
 * offers" message is shown instead. It then adds an ad banner and spot ads from the ad SDK.
 * MainMenu.instance must already exist, since onCreate reads its offerList.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.spot.SpotManager;

public class AdCatalog extends Activity {

    /**
     * Runs after setContentView, so addContentView layers the 320x50 banner at the top-left above
     * the scroll view; spot ads are loaded and then shown at once.
     */
    private void toStartYM() {
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        AdView adView = new AdView(this, AdSize.SIZE_320x50);
        addContentView(adView, params);

        SpotManager.getInstance(this).loadSpotAds();
        SpotManager.getInstance(this).showSpotAds(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Typeface font = Typeface.createFromAsset(getAssets(), "DragRacing.ttf");

        ScrollView sw = new ScrollView(this);
        try {
            // A missing or unreadable background asset falls back to a solid dark color instead of
            // failing the screen.
            sw.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(getResources().getAssets().open("graphics/moregames/bg.jpg"))));
        } catch (Exception e) {
            e.printStackTrace();
            sw.setBackgroundColor(0xff211818);
        }
        // The cast expects a LinearLayout or null; the OfferAdProvider version returns null when
        // it has neither app-circle offers nor items.
        LinearLayout v = (LinearLayout) MainMenu.instance.offerList.createContainer(this);

        if (v == null) {
            TextView view = new TextView(this);
            view.setTextSize(18);
            view.setTextColor(0xffffffff);
            view.setPadding(10, 30, 10, 0);
            view.setShadowLayer(0.5f, 0.0f, 0.5f, 0xff000000);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setTypeface(font);
            view.setText(GameView.getStringResource(R.string.TXT_NO_OFFERS));
            // An analytics event is logged each time the empty state is shown.
            FlurryAgent.onEvent("ad_noads_flurry");
            view.setTypeface(font);
            sw.addView(view);
        } else {
            sw.addView(v);
        }
        setContentView(sw);
        toStartYM();
    }

}
