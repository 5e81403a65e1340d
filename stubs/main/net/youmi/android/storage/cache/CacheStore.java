// Stand-in for the youmi cache store: an in-memory key->string map with a time to live per entry.
package net.youmi.android.storage.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.youmi.android.ad.db.AdDbHelper;

public class CacheStore {

	private static final class Entry {
		final String data;
		final long savedAt;
		final long ttl;

		Entry(String data, long savedAt, long ttl) {
			this.data = data;
			this.savedAt = savedAt;
			this.ttl = ttl;
		}
	}

	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	public CacheStore(Context context, String name, AdDbHelper dbHelper) {
	}

	/** Stores item.serialize() under item.getCacheKey(); false if either is null. */
	public synchronized boolean save(Cacheable item) {
		String key = item.getCacheKey();
		String data = item.serialize();
		if (key == null || data == null) return false;
		entries.put(key, new Entry(data, System.currentTimeMillis(), item.getCacheTtl()));
		return true;
	}

	/** Fills item from the entry under its key if that entry exists and has not expired. */
	public synchronized boolean load(Cacheable item) {
		Entry entry = liveEntry(item.getCacheKey());
		return entry != null && item.deserialize(entry.data);
	}

	public synchronized boolean exists(String key) {
		return liveEntry(key) != null;
	}

	private Entry liveEntry(String key) {
		if (key == null) return null;
		Entry entry = entries.get(key);
		if (entry == null) return null;
		if (System.currentTimeMillis() - entry.savedAt > entry.ttl) {
			entries.remove(key);
			return null;
		}
		return entry;
	}
}
