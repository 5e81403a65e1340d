// Stand-in for the youmi download status: a url counts as downloaded when a non-empty file
// named by its hash is in the app's cache dir; only http(s) urls should be downloaded.
package net.youmi.android.ad.cache.item;

import android.content.Context;

import java.io.File;

import net.youmi.android.common.hash.HashUtil;

public class DownloadStatus {
	private boolean shouldDownload;
	private boolean downloaded;

	/** Re-reads the status for url; false when url is empty or there is no cache dir. */
	public boolean refresh(Context context, String url) {
		shouldDownload = false;
		downloaded = false;
		if (url == null || url.length() == 0) return false;
		File dir = context.getCacheDir();
		if (dir == null) return false;
		File file = new File(dir, HashUtil.hash(url));
		downloaded = file.isFile() && file.length() > 0;
		shouldDownload = url.startsWith("http://") || url.startsWith("https://");
		return true;
	}

	public boolean shouldDownload() {
		return shouldDownload;
	}

	public boolean isDownloaded() {
		return downloaded;
	}
}
