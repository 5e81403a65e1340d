/*
 * Runnable posted by BannerIconLoader that puts info.icon into the offer_icon ImageView of the
 * given layout.
 */
package com.telrilin.DrrragRacing.menus;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrilin.DrrragRacing.R;

final class BannerIconSetter implements Runnable {
    final BannerIconLoader loader;
    private final RelativeLayout layout;
    private final OfferInfo info;
    BannerIconSetter(BannerIconLoader loader, RelativeLayout layout,
            OfferInfo info) {
        this.loader = loader;
        this.layout = layout;
        this.info = info;
    }
    
    @Override
    public final void run() {
        final ImageView icon = (ImageView) layout.findViewById(R.id.offer_icon);
        // A new BitmapDrawable wraps the cached bitmap on each run. The loader only posts this
        // task after checking that info.icon is non-null.
        icon.setImageDrawable(new BitmapDrawable(info.icon));
    }
}
