/*
 * Holds one cached ad, identified by a normalized key whose hash serves as its cache key, and
 * turns itself into and back from a JSON string for a Cacheable store. serialize writes the key
 * and download URL encrypted through ParamCipher along with the other fields. deserialize accepts
 * a string only when its decrypted key equals this item's key, then reads each field in its own
 * try block so one bad field does not stop the rest. Parsing of the nested detail is handed to the
 * AdDetailListener given at construction, so without a listener the detail is not restored.
 */
package net.youmi.android.cache;

import net.youmi.android.ad.data.Creative;
import net.youmi.android.storage.cache.Cacheable;

import org.json.JSONObject;

/**
 * 广告缓存对象
 */
public class AdCacheItem implements Cacheable {

    /**
     * Normalized key; the constructor guarantees it is never null.
     */
    private String adKey;

    // key的hash
    private String hashedKey;

    private String token;

    private String downloadUrl;

    private String referrer;

    /**
     * False until set or restored from a serialized record.
     */
    private boolean ready = false;

    /**
     * Stored and restored here, but not compared with cacheTtl in this class.
     */
    private long timestamp;

    private AdDetail detail;

    private Creative creative;// 创意

    /**
     * 1000 * 60 * 8 = 480000 ms, eight minutes; no member of this class changes it, so every item
     * reports this TTL.
     */
    private long cacheTtl = 1000 * 60 * 8; // 默认8分钟

    private boolean enabled = true;

    private String iconUrl;

    /**
     * May be null; deserialize then leaves the detail unchanged.
     */
    private AdDetailListener listener;

    public AdCacheItem(String iAdKey, AdDetailListener iListener) {

        String tKey = net.youmi.android.common.util.StringUtil.normalize(iAdKey);
        // A key that normalizes to null is rejected, so adKey and hashedKey are never null
        // afterwards.
        if (tKey == null) {
            throw new NullPointerException("");
        }
        this.adKey = tKey;
        // Hashed once here so getCacheKey returns the same value for the life of the item.
        this.hashedKey = hashKey(tKey);

        this.listener = iListener;
    }

    /**
     * 获取key的hash
     */
    public static String hashKey(String iKey) {
        // Static so AdCacheManager.isCached can compute a cache key from a key string without
        // building an item.
        return net.youmi.android.common.hash.HashUtil.hash(iKey);
    }

    public String getToken() {
        return token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDetail(AdDetail detail) {
        this.detail = detail;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public boolean deserialize(String iObjectString) {

        // Any failure while parsing or decrypting the outer record lands in the outer catch and
        // yields false.
        try {

            // 将传入的字符串构造成一个JSON对象
            JSONObject tJsonObject = net.youmi.android.common.util.JsonUtil.toJsonObject(iObjectString);

            // 对JSON对象进行解析
            if (tJsonObject != null) {

                String tKey = net.youmi.android.common.util.JsonUtil.getString(tJsonObject, "", (String) null);
                // A record without a key string is not accepted and the method returns false.
                if (tKey != null) {
                    // 对参数进行解密
                    tKey = net.youmi.android.ad.crypto.ParamCipher.decrypt(tKey, "");
                    // A record whose decrypted key differs from adKey is rejected, leaving all
                    // fields as they were and reporting false to the store.
                    if (tKey != null && tKey.equals(adKey)) {

                        try {
                            String tDownloadUrl = net.youmi.android.common.util.JsonUtil.getString(tJsonObject, "", (String) null);
                            // The download URL is replaced only when present and decrypting to
                            // non-null; otherwise the value already held is kept.
                            if (tDownloadUrl != null) {

                                // 对参数进行解密
                                tDownloadUrl = net.youmi.android.ad.crypto.ParamCipher.decrypt(tDownloadUrl, "");
                                if (tDownloadUrl != null) {
                                    this.downloadUrl = tDownloadUrl;
                                }

                            }

                        } catch (Throwable e) {
                        }

                        try {
                            // Referrer, ready, enabled and timestamp pass their current values as
                            // fallbacks, so a missing entry keeps what the object holds.
                            this.referrer = net.youmi.android.common.util.JsonUtil.getString(tJsonObject, "", this.referrer);
                        } catch (Throwable e) {
                        }

                        try {
                            this.ready = net.youmi.android.common.util.JsonUtil.getBoolean(tJsonObject, "", this.ready);
                        } catch (Throwable e) {
                        }

                        try {
                            this.enabled = net.youmi.android.common.util.JsonUtil.getBoolean(tJsonObject, "", this.enabled);
                        } catch (Throwable e) {
                        }

                        try {
                            this.timestamp = net.youmi.android.common.util.JsonUtil.getLong(tJsonObject,
                                    "", this.timestamp);
                        } catch (Throwable e) {
                        }

                        try {
                            // Unlike the fields above, iconUrl and token fall back to null, so a
                            // record without them clears the values held.
                            this.iconUrl = net.youmi.android.common.util.JsonUtil.getString(tJsonObject, "", (String) null);
                        } catch (Throwable e) {
                        }

                        try {
                            this.token = net.youmi.android.common.util.JsonUtil.getString(tJsonObject, "", (String) null);
                        } catch (Throwable e) {
                        }

                        try {
                            String tWidthString = net.youmi.android.common.util.JsonUtil.getString(tJsonObject,
                                    "", (String) null);
                            String tHeightString = net.youmi.android.common.util.JsonUtil.getString(tJsonObject,
                                    "", (String) null);
                            String tAdLocationType = net.youmi.android.common.util.JsonUtil.getString(tJsonObject,
                                    "", (String) null);
                            String tAssetUrl = net.youmi.android.common.util.JsonUtil.getString(tJsonObject,
                                    "", (String) null);
                            // The creative is built from four strings but replaces the current one
                            // only if isValid passes; otherwise the previous creative stays.
                            Creative tCreative = new Creative();
                            tCreative.setWidth(tWidthString);
                            tCreative.setAdLocationType(tAdLocationType);
                            tCreative.setHeight(tHeightString);
                            tCreative.setAssetUrl(tAssetUrl);

                            if (tCreative.isValid()) {
                                this.creative = tCreative;
                            }
                        } catch (Throwable e) {
                        }

                        try {

                            if (this.listener != null) {
                                JSONObject tDetailJsonObject = net.youmi.android.common.util.JsonUtil.getJsonObject(tJsonObject,
                                        "", (JSONObject) null);
                                if (tDetailJsonObject != null) {
                                    // The listener receives the previous detail and its result
                                    // replaces it, even if that result is null.
                                    this.detail = this.listener.parseDetail(tDetailJsonObject, this.detail);
                                }
                            }
                        } catch (Throwable e) {
                        }

                        // Returns true once the key matches, even if every later field failed to
                        // parse.
                        return true;
                    }
                }
            }

        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 该广告缓存是否准备好
     */
    public boolean isReady() {
        return this.ready;
    }

    public AdDetail getDetail() {
        return detail;
    }

    // 获取创意类
    public Creative getCreative() {
        return this.creative;
    }

    @Override
    public String serialize() {

        // Stays null if anything throws before the JSON is turned into a string, so serialize
        // returns null on failure.
        String tResult = null;

        try {
            JSONObject tJsonObject = new JSONObject();

            // The key is always written encrypted, matching the decrypt-and-compare step in
            // deserialize.
            tJsonObject.put("", net.youmi.android.ad.crypto.ParamCipher.encrypt(this.adKey, ""));

            if (this.downloadUrl != null) {
                tJsonObject.put("",
                        net.youmi.android.ad.crypto.ParamCipher.encrypt(this.downloadUrl, ""));
            }

            if (this.referrer != null) {
                tJsonObject.put("", this.referrer);
            }

            // Ready and timestamp are written unconditionally, unlike the nullable fields around
            // them.
            tJsonObject.put("", this.ready);

            tJsonObject.put("", this.timestamp);

            if (this.detail != null) {

                // Failures in the detail's own conversion are swallowed so the remaining fields
                // still serialize.
                try {
                    JSONObject tJsonObject1 = this.detail.toJSONObject();
                    if (tJsonObject1 != null) {
                        tJsonObject.put("", tJsonObject1);
                    }

                } catch (Throwable e1) {
                }

            }

            // Only a valid creative is written, the same check deserialize applies before
            // accepting one.
            if (this.creative != null && this.creative.isValid()) {
                try {
                    tJsonObject.put("", this.creative.getWidth());
                    tJsonObject.put("", this.creative.getHeight());
                    tJsonObject.put("", this.creative.getAdLocationType());
                    tJsonObject.put("", this.creative.getAssetUrl());
                } catch (Throwable e1) {
                }
            }

            tJsonObject.put("", this.enabled);

            // Written even when token is null; org.json removes a name whose value is null, so no
            // entry results.
            tJsonObject.put("", this.token);

            try {
                if (this.iconUrl != null) {
                    tJsonObject.put("",
                            this.iconUrl);
                }
            } catch (Throwable e) {
            }

            tResult = tJsonObject.toString();

        } catch (Throwable e) {
        }

        return tResult;
    }

    @Override
    public long getCacheTtl() {
        return this.cacheTtl;
    }

    @Override
    public String getCacheKey() {
        // The hashed key, the same value AdCacheItem.hashKey gives for the normalized key.
        return this.hashedKey;
    }

}
