/*
 * Contract for an offer list view: it builds its view and container for an Activity, exposes a
 * replaceable raw Vector of items, and refreshes.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public interface OfferPanel {
    
    public abstract View createView(Activity activity);
    
    public abstract void refresh();
    
    public abstract ViewGroup createContainer(Activity activity);
        
    public abstract Vector getItems();
    
    public abstract void setItems(Vector items);
}
