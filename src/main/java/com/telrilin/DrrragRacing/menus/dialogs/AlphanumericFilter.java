/*
 * Strips characters outside the allowed set from each text edit before it reaches the car name
 * field.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericFilter implements InputFilter {
	// keeps only letters, digits, underscores and spaces
	@Override
	public final CharSequence filter(final CharSequence source, final int start,
			final int end, final Spanned dest, int dstart, int dend) {
		final String result = source.toString().replaceAll("[^A-Za-z0-9_ ]", "");
		// Returns source itself when nothing was removed, so its spans are kept.
		return result.equals( source.toString() )?source:result;
	}
}
