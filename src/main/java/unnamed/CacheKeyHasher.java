/*
 * Maps Glide keys to SHA-256 hex strings and keeps up to 1000 of them in an LRU cache, so repeated
 * keys skip the digest.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class CacheKeyHasher {
    private final LruCache<Key, String> lruCache = new LruCache<>(1000);

    public String getSafeKey(Key key) {
        String safeKey = null;
        // The cache is locked only around get and put, and hashing runs without the lock. Two
        // threads that miss on the same key both compute the string and both store it.
        synchronized (lruCache) {
            safeKey = lruCache.get(key);
        }
        if (safeKey == null) {
            MessageDigest mdh = null;
            try {
                mdh = MessageDigest.getInstance("SHA-256");
                // The key writes its own bytes into the digest, and Util.sha256BytesToHex turns
                // the result into hex text.
                key.updateDiskCacheKey(mdh);
                safeKey = Util.sha256BytesToHex(mdh.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            synchronized (lruCache) {
                lruCache.put(key, safeKey);
            }
        }
        return safeKey;
    }
}
