/*
 * What the request service needs from an api request: the Volley request to queue, plus the url,
 * cache flag and cache time that CacheModel checks.
 */
package net.bravito.tranquilien.requests.volley;

/**
 * An api request: the Volley request to queue and what the cache needs
 */
public interface IRequest {

    com.android.volley.Request<?> getRequest();

    /**
     * @return complete url, query string included
     */
    String getUrl();

    boolean shouldCache();

    /**
     * @return how long, in ms, a cached answer stays valid
     */
    long getCacheTime();
}
