// Stand-in for the youmi callback that rebuilds an ad detail from its cached JSON.
package net.youmi.android.cache;

import org.json.JSONObject;

public interface AdDetailListener {
	AdDetail parseDetail(JSONObject json, AdDetail previous);
}
