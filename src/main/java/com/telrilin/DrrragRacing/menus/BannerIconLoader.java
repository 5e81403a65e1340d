/*
 * Runnable that ensures info.icon holds a bitmap and then posts a BannerIconSetter to
 * MainMenu.uiHandler, which shows that bitmap in layout.
 */
package com.telrilin.DrrragRacing.menus;

import android.widget.RelativeLayout;

final class BannerIconLoader implements Runnable {
    final OfferAdProvider host;
    private final OfferInfo info;
    private final RelativeLayout layout;
    BannerIconLoader(OfferAdProvider host, OfferInfo info, 
            RelativeLayout layout) {
        this.host = host;
        this.info = info;
        this.layout = layout;
    }
    
    @Override
    public final void run() {
        // The bitmap is cached on info, so a later run skips access$600. If access$600 yields
        // null, nothing is posted and the image view keeps its current content.
        if (info.icon == null) {
            info.icon = OfferAdProvider.access$600(host, info.imageUrl);
        }
        if (info.icon != null) {
            MainMenu.uiHandler.post(new BannerIconSetter(this, layout, info));
        }
    }
}
