/*
 * Click listener whose onClick has an empty body, so a click on any view given this listener has
 * no effect.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final OfferAdProvider host;
    NoOpClickListener(OfferAdProvider host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(View v) {
        // no operation
    }
}
