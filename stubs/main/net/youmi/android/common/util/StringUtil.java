// Stand-in for the youmi string helper.
package net.youmi.android.common.util;

public final class StringUtil {
	private StringUtil() {
	}

	/** Trimmed s, or null when s is null or blank. */
	public static String normalize(String s) {
		if (s == null) return null;
		String t = s.trim();
		return t.length() == 0 ? null : t;
	}
}
