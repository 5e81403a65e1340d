/*
 * Singleton CacheStore that persists AdCacheItem records through the ad database helper, turning
 * any exception from load, save or exists into null or false. Items are looked up by
 * AdCacheItem.hashKey, the value each item reports as its cache key.
 */
package net.youmi.android.cache;

import android.content.Context;

import net.youmi.android.storage.cache.CacheStore;

/**
 * AdCache管理类
 */
public class AdCacheManager extends CacheStore {

    private static AdCacheManager instance;

    public AdCacheManager(Context context) {
        super(context, "", net.youmi.android.ad.db.AdDbHelper.getInstance(context));
    }

    // 获取一个实例
    public synchronized static AdCacheManager getInstance(Context context) {
        // If construction throws, instance stays null and null is returned; the next call tries
        // again.
        try {
            if (instance == null) {
                instance = new AdCacheManager(context);
            }
        } catch (Throwable e) {
        }

        return instance;
    }

    /**
     * 从缓存读取广告
     */
    public AdCacheItem loadAd(Context context, String key, AdDetailListener listener) {

        try {
            // A null key makes the constructor throw, which ends here as a null result.
            AdCacheItem tResult = new AdCacheItem(key, listener);

            // The item is returned only when load reports success, which depends on deserialize
            // finding a matching key.
            if (load(tResult)) {
                return tResult;
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 将广告放到缓存
     */
    public boolean storeAd(Context context, AdCacheItem adCacheItem) {

        boolean tResult = false;

        try {
            // Returns save's result, or false if it throws.
            tResult = save(adCacheItem);
        } catch (Throwable e) {
        }

        return tResult;
    }

    /**
     * 判断一个广告缓存是否断设备存在，并且是否有效
     */
    public boolean isCached(String key) {

        boolean tResult = false;

        try {
            // Hashed the same way as getCacheKey so exists can match stored entries.
            String tHashKey = AdCacheItem.hashKey(key);
            tResult = exists(tHashKey);
        } catch (Throwable e) {
        }

        return tResult;
    }

}
