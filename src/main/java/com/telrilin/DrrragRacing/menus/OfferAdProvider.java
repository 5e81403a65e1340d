/*
 * Supplies the offer list screen and offer banners from two sources held in static fields:
 * app-circle offers from the analytics SDK, and OfferInfo items set through setItems.
 * createContainer builds a vertical list with one row per offer from each source. createView
 * returns a banner built from an app-circle offer and uses getFallbackBanner, a random OfferInfo,
 * when none fits. Icons for OfferInfo entries are downloaded on background threads through
 * downloadBitmap.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.AdImage;
import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public final class OfferAdProvider implements OfferPanel {

    /**
     * Last non-empty app-circle offer list; kept across calls, so a later empty fetch does not
     * clear it.
     */
    private static List offers = null;
    /**
     * OfferInfo items from setItems, shared by every instance; may be null or empty.
     */
    private static Vector ads = null;

    /**
     * Incremented by each createView call that reaches the check and reset to 0 only when an
     * app-circle banner is built; from 0, six calls proceed and the seventh returns the fallback.
     */
    private static int consecutiveChecks = 0;

    @Override
    public final ViewGroup createContainer(Activity context) {
        AppCircle appCircle = FlurryAgent.getAppCircle();
        // A null app circle or an empty result leaves the previous offers in place.
        List active = appCircle != null ? FlurryAgent.getAppCircle().getAllOffers("dr_offerwall") : null;
        if (active != null && active.size() > 0) {
            offers = active;
        }
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Returns null only when both sources are empty, which AdCatalog turns into a "no offers"
        // message.
        if (offers == null || offers.size() == 0) {
            if (ads == null || ads.size() == 0) {
                return null;
            }
        }

        Typeface font = Typeface.createFromAsset(context.getAssets(), "DragRacing.ttf");

        TextView view2 = new TextView(context);
        view2.setTextSize(22);
        view2.setTextColor(0xffffffff);
        view2.setPadding(10, 10, 10, 0);
        view2.setShadowLayer(0.5f, 0.0f, 0.5f, 0xff000000);
        view2.setGravity(Gravity.CENTER_HORIZONTAL);
        view2.setTypeface(font);
        view2.setText(GameView.getStringResource(R.string.TXT_DOWNLOAD_AND_OPEN));

        view.addView(view2);

        if (offers != null) {
            // Each app-circle offer gets an inflated row with its icon decoded in place; the
            // incentive is 100 for offers priced at zero or less and 300 otherwise.
            for (final Offer offer : (List<Offer>) offers) {
                LayoutInflater lay = LayoutInflater.from(context);
                RelativeLayout layout = (RelativeLayout) lay.inflate(R.layout.flurry_offer, null);
                AdImage icon = offer.getImage();
                if (icon != null) {
                    Bitmap bmpAdIcon = BitmapFactory.decodeByteArray(icon.getImageData(), 0, icon.getImageData().length);
                    ((ImageView) layout.findViewById(R.id.offer_icon)).setImageDrawable(new BitmapDrawable(bmpAdIcon));
                }
                ((TextView) layout.findViewById(R.id.incentive)).setText(String.format(GameView
                        .getStringResource(R.string.TXT_DOWNLOAD_AND_EARN), offer.getPrice() <= 0 ? 100 : 300));
                ((TextView) layout.findViewById(R.id.title)).setText(String.format("%s ", offer.getName()).toUpperCase());
                ((TextView) layout.findViewById(R.id.title)).setTypeface(font);
                ((TextView) layout.findViewById(R.id.description)).setText(String.format("%s", offer.getDescription()));
                layout.setOnClickListener(new AppCircleOfferClickListener(this, appCircle, offer, context, layout));
                view.addView(layout);
            }
        }

        if (ads != null) {
            // OfferInfo rows show the item's own payout truncated to int and start without an
            // icon.
            for (OfferInfo offer : (Vector<OfferInfo>) ads) {
                if (offers != null) {
                    for (Offer o : (List<Offer>) offers) {
                        try {
                            OfferInfo oi = offer;
                            boolean rs = o.getName().trim().equalsIgnoreCase(oi.title.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                LayoutInflater lay = LayoutInflater.from(context);
                RelativeLayout layout = (RelativeLayout) lay.inflate(R.layout.flurry_offer, null);
                // One icon-loading thread is started per row each time the container is built.
                new Thread(new OfferIconLoader(this, offer, layout)).start();
                ((TextView) layout.findViewById(R.id.incentive)).setText(String.format(GameView.getStringResource(R.string.TXT_DOWNLOAD_AND_EARN),
                        (int) offer.payout));
                ((TextView) layout.findViewById(R.id.title)).setText(String.format("%s ", offer.title.toUpperCase()));
                ((TextView) layout.findViewById(R.id.title)).setTypeface(font);
                ((TextView) layout.findViewById(R.id.description)).setText(String.format("%s", offer.description));
                layout.setOnClickListener(new SpOfferClickListener(this, context, offer, layout));
                view.addView(layout);
            }
        }

        try {
            Map eventData = new HashMap();
            if (ads != null) eventData.put("Offer num", "" + ads.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * createView returns cachedBanner while the clock is still before lastBannerTime.
     */
    private static View cachedBanner;
    private static long lastBannerTime;

    private static int bannerRequests = 0;

    @Override
    public final View createView(Activity context) {
        bannerRequests++;

        AppCircle appCircle = FlurryAgent.getAppCircle();
        // Without an app circle the fallback is returned before consecutiveChecks is touched.
        if (appCircle == null) return getFallbackBanner(context);

        // Too many tries, use the fallback banner
        if (consecutiveChecks++ > 5) {
            return getFallbackBanner(context);
        }

        if (SystemClock.elapsedRealtime() < lastBannerTime && cachedBanner != null) return cachedBanner;
        lastBannerTime = SystemClock.elapsedRealtime() + 0 * 1000;

        View res = null;

        Offer offer = FlurryAgent.getAppCircle().getOffer("dr_banner");

        if (offer != null) {
            LayoutInflater lay = LayoutInflater.from(context);
            RelativeLayout view = (RelativeLayout) lay.inflate(R.layout.flurry_banner, null);

            res = view;
            AdImage icon = offer.getImage();

            boolean hasIcon = false;
            if (icon != null) {
                Bitmap bmpAdIcon = BitmapFactory.decodeByteArray(icon.getImageData(), 0, icon.getImageData().length);
                ((ImageView) view.findViewById(R.id.offer_icon)).setImageDrawable(new BitmapDrawable(bmpAdIcon));
                hasIcon = true;
            }
            // The recursion is bounded because each call increments consecutiveChecks, so iconless
            // offers end in the fallback banner.
            if (!hasIcon) {
                // No icon for this offer, request another one
                return createView(context);
            }
            // Same bonus rule as the offer list, e.g. a price of 0 gives 100 and a price of 1
            // gives 300.
            int bonus = offer.getPrice() <= 0 ? 100 : 300;
            ((TextView) view.findViewById(R.id.incentive)).setText(String.format(GameView.getStringResource(R.string.TXT_EARN_RESPECT), bonus));
            ((TextView) view.findViewById(R.id.title)).setText(String.format(GameView.getStringResource(R.string.TXT_DOWNLOAD_LABEL), offer.getName()));

            view.setOnTouchListener(new OfferTouchListener(this, appCircle, offer, context));

            // Setting a click listener also marks the view clickable.
            view.setOnClickListener(new NoOpClickListener(this));
        } else return getFallbackBanner(context);

        // Only a built app-circle banner resets the retry count and replaces the cached banner.
        consecutiveChecks = 0;
        cachedBanner = res;
        return res;
    }

    private View getFallbackBanner(Activity context) {
        // Null when no items were set or the set list is empty.
        if (ads == null || ads.size() == 0) return null;

        // Math.random() is below 1, so with 4 items the product is under 4 and truncates to an
        // index from 0 to 3.
        OfferInfo offer = (OfferInfo) ads.get((int) (Math.random() * ads.size()));
        if (offer == null) return createView(context);

        LayoutInflater lay = LayoutInflater.from(context);
        RelativeLayout view = (RelativeLayout) lay.inflate(R.layout.flurry_banner, null);

        View res = view;

        // The icon loads on a new BannerIconLoader thread while the text is filled at once from
        // the item's payout and title.
        new Thread(new BannerIconLoader(this, offer, view)).start();
        ((TextView) view.findViewById(R.id.incentive)).setText(String.format(GameView.getStringResource(R.string.TXT_EARN_RESPECT),
                (int) offer.payout));
        ((TextView) view.findViewById(R.id.title)).setText(String.format(GameView.getStringResource(R.string.TXT_DOWNLOAD_LABEL), offer.title));

        view.setOnClickListener(new SpBannerClickListener(this, context, offer));
        return res;
    }

    @Override
    public final void setItems(Vector items) {
        ads = items;
    }

    @Override
    public final Vector getItems() {
        return ads;
    }

    // Gives the icon loaders access to downloadBitmap
    static Bitmap access$600(OfferAdProvider provider, String url) {
        return downloadBitmap(url);
    }

    /**
     * Reads the whole response one byte at a time into a buffer that starts at 50 bytes and grows,
     * then decodes it. An IOException is logged and yields null. This is blocking network I/O,
     * which Android rejects on the main thread.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            byte[] imageData = baf.toByteArray();
            return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        catch (IOException e) {
            Log.d("ImageManager", "Error: " + e);
        }
        return null;
    }

    @Override
    public final void refresh() {
        // Only enables the app circle; offers are fetched again on the next createContainer or
        // createView call.
        FlurryAgent.enableAppCircle();
    }
}
