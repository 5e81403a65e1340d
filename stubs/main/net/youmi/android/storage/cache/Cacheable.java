// Stand-in for the youmi cache entry contract.
package net.youmi.android.storage.cache;

public interface Cacheable {
	boolean deserialize(String data);

	String serialize();

	/** Time to live in milliseconds. */
	long getCacheTtl();

	String getCacheKey();
}
