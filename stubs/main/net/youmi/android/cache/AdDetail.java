// Stand-in for the youmi ad detail type stored in a cached ad.
package net.youmi.android.cache;

import org.json.JSONObject;

public interface AdDetail {
	JSONObject toJSONObject();
}
