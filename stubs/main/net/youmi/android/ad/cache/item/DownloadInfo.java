// Stand-in for the youmi download description of a cached ad: just its url.
package net.youmi.android.ad.cache.item;

public class DownloadInfo {
	private final String url;

	public DownloadInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
