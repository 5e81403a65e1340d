// Stand-in for a youmi cached ad: its download info and download status.
package net.youmi.android.ad.cache.item;

public class CachedAd {
	private final DownloadInfo downloadInfo;
	private DownloadStatus downloadStatus;

	public CachedAd(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public DownloadStatus getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(DownloadStatus downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
