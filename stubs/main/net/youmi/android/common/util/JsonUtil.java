// Stand-in for the youmi JSON helper: null-safe wrappers over org.json.
package net.youmi.android.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	private JsonUtil() {
	}

	/** Parses s, or null when s is null or not a JSON object. */
	public static JSONObject toJsonObject(String s) {
		if (s == null) return null;
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String def) {
		if (json == null || !json.has(key) || json.isNull(key)) return def;
		return json.optString(key, def);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean def) {
		return json == null ? def : json.optBoolean(key, def);
	}

	public static long getLong(JSONObject json, String key, long def) {
		return json == null ? def : json.optLong(key, def);
	}

	public static JSONObject getJsonObject(JSONObject json, String key, JSONObject def) {
		JSONObject value = json == null ? null : json.optJSONObject(key);
		return value == null ? def : value;
	}
}
