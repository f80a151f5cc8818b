/*
 * Pairs a cached answer with the time in milliseconds at which it was stored, which CacheModel
 * compares with the request's cache time.
 */
package net.bravito.tranquilien.cache;

import java.io.Serializable;

/**
 * A cached api answer and the time it was stored
 */
public class CachedResponse implements Serializable {

    private Object _cachedResponse;
    private long _timestamp;

    public CachedResponse(Object cachedResponse, long timestamp) {
        _cachedResponse = cachedResponse;
        _timestamp = timestamp;
    }

    public Object getCachedResponse() {
        return _cachedResponse;
    }

    public long getTimestamp() {
        return _timestamp;
    }
}
