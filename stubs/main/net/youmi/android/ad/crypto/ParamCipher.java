// Stand-in for the youmi parameter cipher: Base64 of the UTF-8 text, not real encryption; the key is ignored.
package net.youmi.android.ad.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ParamCipher {
	private ParamCipher() {
	}

	public static String encrypt(String value, String key) {
		if (value == null) return null;
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	/** Undoes encrypt; null for null or input that is not Base64. */
	public static String decrypt(String value, String key) {
		if (value == null) return null;
		try {
			return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
