/*
 * Singleton cache of parsed api answers, keyed by url without query string. afterInject loads the
 * saved map, and getCachedResponse serves entries younger than the request's cache time.
 * putInCache stores answers, and invalidateCache drops answers by class. Every method is
 * synchronized on the instance because the request service thread reads while the main thread
 * writes. Each change rewrites the file with the Serializable entries only.
 */
package net.bravito.tranquilien.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.bravito.tranquilien.requests.volley.IRequest;
import net.bravito.tranquilien.utils.FileStorageHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Api answers by request url without its query string (queries carry timestamps, so whole urls
 * never repeat). Serializable answers are kept on file across restarts.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheModel {

    /**
     * Name under which FileStorageHelper stores the map.
     */
    private final String CACHE_FILENAME = "bravito_cache";

    @Bean
    protected FileStorageHelper _fileStorageHelper;

    private HashMap<String, CachedResponse> _cache;

    @AfterInject
    protected void afterInject() {
        // Unchecked cast: the file holds the map written by save. A null result, for instance with
        // no file yet, gives an empty cache.
        _cache = (HashMap<String, CachedResponse>) _fileStorageHelper.loadFromFile(CACHE_FILENAME);
        if (_cache == null)
            _cache = new HashMap<>();
    }

    /**
     * Called from the request service's thread; the other methods run on the main thread.
     *
     * @return the entry, only while the request caches and the entry is younger than the
     * request's cache time
     */
    public synchronized CachedResponse getCachedResponse(IRequest request) {
        if (!request.shouldCache())
            return null;
        CachedResponse cachedResponse = _cache.get(getKey(request.getUrl()));
        // Example: with a cache time of 60000 ms, an entry stored 30 s ago is returned, and one
        // stored 60 s ago or more gives null. A cache time of 0 never returns an entry. Expired
        // entries stay in the map until replaced.
        if (cachedResponse != null && System.currentTimeMillis() - cachedResponse.getTimestamp() < request.getCacheTime())
            return cachedResponse;
        return null;
    }

    public synchronized void putInCache(String url, Object response) {
        // Null urls or answers leave the cache unchanged.
        if (url == null || response == null)
            return;
        _cache.put(getKey(url), new CachedResponse(response, System.currentTimeMillis()));
        // Non-Serializable answers stay in memory only, so the file write is skipped for them.
        if (response instanceof Serializable)
            save();
    }

    /**
     * Drops the entries whose answer is of one of the classes.
     */
    public synchronized void invalidateCache(List<Class<?>> classesToInvalidate) {
        if (classesToInvalidate == null)
            return;
        Iterator<CachedResponse> iterator = _cache.values().iterator();
        while (iterator.hasNext()) {
            // Matches the exact class: a subclass of a listed class stays cached.
            if (classesToInvalidate.contains(iterator.next().getCachedResponse().getClass()))
                iterator.remove();
        }
        // The file is rewritten even when nothing was removed.
        save();
    }

    private String getKey(String url) {
        int queryStart = url.indexOf('?');
        // Example: "trips?from=A&ts=1" and "trips?from=B&ts=2" share the key "trips", so the later
        // answer replaces the earlier one.
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    /**
     * Only Serializable answers can be written (TripsObj is not).
     */
    private void save() {
        HashMap<String, CachedResponse> serializable = new HashMap<>();
        for (Map.Entry<String, CachedResponse> entry : _cache.entrySet()) {
            if (entry.getValue().getCachedResponse() instanceof Serializable)
                serializable.put(entry.getKey(), entry.getValue());
        }
        // The file gets a separate map, never the live cache.
        _fileStorageHelper.saveToFile(CACHE_FILENAME, serializable);
    }
}
