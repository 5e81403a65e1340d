package com.telrilin.DrrragRacing.menus;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * This class filters out any characters other than letters, digits,
 * underscores and spaces passed in input.
 */
final class AlphanumericInputFilter implements InputFilter {
    final MainMenu menu;
	AlphanumericInputFilter(MainMenu menu) {
        this.menu = menu;
    }

	/**
	 * Called when the user enters new characters.
	 */
    @Override
    public final CharSequence filter(CharSequence src, int start, int end,
            Spanned dest, int dstart, int dend) {
        final String s = src.toString();
        // Every character outside letters, digits, underscore and space is removed, so "ab-c!"
        // becomes "abc".
        String replacement = s.replaceAll("[^A-Za-z0-9_ ]", "");
        // Input that is already valid is returned as src, which keeps its spans. The replacement
        // is returned as a plain String.
        if (!replacement.equals(s)) {
            return replacement;
        } else {
            return src;
        }
    }
}
