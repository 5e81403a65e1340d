/*
 * Scans a list of CachedAd entries, refreshes each entry's download status against its download
 * URL, and collects the URLs still to be downloaded into one list for a single
 * ResourceFlusher.flush call. Entries without a download URL, whose refresh returns false, that
 * should not be downloaded or that are already downloaded are skipped; flush runs only when at
 * least one URL was collected.
 */
package net.youmi.android.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.ad.cache.item.CachedAd;
import net.youmi.android.ad.cache.item.DownloadStatus;
import net.youmi.android.ad.data.ResourceFlusher;

/**
 * Cache刷新器
 */
public class CacheFlusher {

    /**
     * 刷新本地的广告缓存,将对应的应用和资源准备好
     */
    public static void flushCachedAds(Context context, ResourceFlusher flusher, List adCaches) {

        // Refresh and flush both use this application context; a null value returns at the check
        // below without flushing.
        Context tContext = context.getApplicationContext();

        // Left null until the first qualifying URL, so the list is allocated only when needed,
        // with initial capacity 25.
        ArrayList<String> tDownloads = null;

        try {

            if (tContext == null) {
                return;
            }

            if (adCaches == null || adCaches.size() == 0) {
                return;
            }

            int tSize = adCaches.size();

            for (int i = 0; i < tSize; ++i) {
                // Elements must be CachedAd; a ClassCastException reaches the outer catch, ending
                // the scan while URLs gathered so far are still flushed.
                CachedAd item = (CachedAd) adCaches.get(i);
                if (item != null) {

                    try {
                        if (item.getDownloadInfo() == null || item.getDownloadInfo().getUrl() == null) {
                            continue;
                        }

                        if (item.getDownloadStatus() == null) {
                            // A missing status is created so refresh has an object to update.
                            item.setDownloadStatus(new DownloadStatus());
                        }

                        // A false result skips the entry, while an exception from refresh instead
                        // falls through to the check below.
                        if (!item.getDownloadStatus().refresh(tContext, item.getDownloadInfo().getUrl())) {
                            continue;
                        }
                    } catch (Throwable e) {
                        // go on with the status check below
                    }

                    try {
                        // Only shouldDownload true together with isDownloaded false reaches the
                        // add step.
                        if (!item.getDownloadStatus().shouldDownload() || item.getDownloadStatus().isDownloaded()) {
                            continue;
                        }

                        if (tDownloads == null) {
                            tDownloads = new ArrayList<String>(25);
                        }
                    } catch (Throwable e) {
                        continue;
                    }

                    try {
                        tDownloads.add(item.getDownloadInfo().getUrl());
                    } catch (Throwable e) {
                        continue;
                    }

                }
            }

        } catch (Throwable e) {
        }

        try {

            // 如果有
            if (tDownloads != null && tDownloads.size() > 0) {
                // All collected URLs go to the flusher in one call.
                flusher.flush(tContext, tDownloads);
            }

        } catch (Throwable e) {
        }

    }

}
