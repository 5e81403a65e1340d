/*
 * Runnable that applies a show-or-hide request to the main menu's ads, all held in MainMenu static
 * fields. adMode 1 shows contentView and adMode 2 shows an offer banner from offerList. adView is
 * the fallback, touched only when the current mode has no view of its own. lastAdTime throttles
 * how often the mode-2 banner is rebuilt.
 */
package com.telrilin.DrrragRacing.menus;

import android.os.SystemClock;
import android.view.View;

import com.telrilin.engine.Engine;

final class AdVisibilityUpdater implements Runnable {
    private final boolean visible;

    AdVisibilityUpdater(boolean visible) {
        this.visible = visible;
    }

    @Override
    public final void run() {
        int visibilityState = View.INVISIBLE;
        boolean clickable = true;

        // In mode 1, a show after lastAdTime has passed moves it 30 seconds ahead; any hide resets
        // it to now, so the next mode-2 show rebuilds the banner at once.
        if (visible && MainMenu.adMode == 1 && MainMenu.lastAdTime < SystemClock.elapsedRealtime()) {
            MainMenu.lastAdTime = SystemClock.elapsedRealtime() + 30 * 1000;
        } else if (!visible) {
            MainMenu.lastAdTime = SystemClock.elapsedRealtime();
        }

        // A new offer view replaces the old one when none exists or 20 seconds have passed; a null
        // or identical view keeps the old one, but the 20-second wait restarts either way.
        if (visible && MainMenu.adMode == 2) {
            if (MainMenu.adContainer == null || MainMenu.lastAdTime < SystemClock.elapsedRealtime()) {
                View v2 = MainMenu.instance.offerList.createView(MainMenu.instance);
                if (v2 != null && v2 != MainMenu.adContainer) {
                    if (MainMenu.adContainer != null) MainMenu.adLayout.removeView(MainMenu.adContainer);
                    if (Engine.hardwareCanvasEnabled) {
                        MainMenu.adLayout.addView(v2);
                    } else {
                        MainMenu.adLayout.addView(v2, MainMenu.adLayoutParams);
                    }
                    MainMenu.adContainer = v2;
                }
                MainMenu.lastAdTime = SystemClock.elapsedRealtime() + 20 * 1000;
            }
        }

        if (MainMenu.contentView != null) {
            MainMenu.contentView.setVisibility(visible && MainMenu.adMode == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        if (MainMenu.adContainer != null) {
            MainMenu.adContainer.setVisibility(visible && MainMenu.adMode == 2 ? View.VISIBLE : View.INVISIBLE);
        }

        boolean v;
        // v is true when the current mode already has its own view, in which case adView is left
        // untouched.
        if ((MainMenu.contentView != null && MainMenu.adMode == 1) || (MainMenu.adContainer != null && MainMenu.adMode == 2)) {
            v = true;
        } else {
            v = false;
        }

        // adView is removed and, when showing, re-added so it sits last among adLayout's children;
        // on a hide the defaults above make it invisible and unclickable.
        if (MainMenu.adView != null && MainMenu.adReady && !v) {
            MainMenu.adLayout.removeView(MainMenu.adView);
            if (visible) {
                MainMenu.adLayout.addView(MainMenu.adView);
            }
            MainMenu.adView.setVisibility(visible ? View.VISIBLE : visibilityState);
            MainMenu.adView.setClickable(visible ? clickable : false);
        }
        // adRequested is cleared on every run, whichever branches were taken.
        MainMenu.adRequested = false;
    }
}
