// Stand-in for the youmi hash helper: MD5 as lower-case hex.
package net.youmi.android.common.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
	private HashUtil() {
	}

	/** MD5 of the UTF-8 bytes of s as 32 hex digits; null for null. */
	public static String hash(String s) {
		if (s == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
