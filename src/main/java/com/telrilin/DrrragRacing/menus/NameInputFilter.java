/*
 * Input filter that keeps typed names to letters, digits and underscores, turning spaces into
 * underscores.
 */
package com.telrilin.DrrragRacing.menus;

import android.text.InputFilter;
import android.text.Spanned;

final class NameInputFilter implements InputFilter {
    final MainMenu menu;

    NameInputFilter(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String filtered = source.toString().replace(" ", "_").replaceAll("[^A-Za-z0-9_]", "");
        // Returning source keeps the input as typed; e.g. "my car!" is replaced by "my_car", while
        // "abc" passes through.
        if (filtered.equals(source.toString())) {
            return source;
        }
        return filtered;
    }
}
