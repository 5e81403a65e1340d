/*
 * Uses NO_WRAP in both directions, so encoded text is a single line; input that isn't valid Base64
 * makes decode throw IllegalArgumentException.
 */
package com.telrilin.engine;

import android.util.Base64;

/**
 * Text form of the byte strings PreferenceStore keeps: plain Base64 without line breaks.
 */
public final class Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
