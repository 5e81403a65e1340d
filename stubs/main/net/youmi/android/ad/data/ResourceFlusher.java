// Stand-in for the youmi callback that downloads the given ad resources.
package net.youmi.android.ad.data;

import android.content.Context;

import java.util.List;

public interface ResourceFlusher {
	void flush(Context context, List<String> urls);
}
