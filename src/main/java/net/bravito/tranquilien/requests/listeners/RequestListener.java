/*
 * Callbacks for the api requests. Each onResponse form carries one more detail: the answer, then
 * classes whose cached answers to drop, then the url that keys the cache. onError gets the status.
 */
package net.bravito.tranquilien.requests.listeners;

import java.util.List;

/**
 * Receives the answers and errors of the api requests
 */
public interface RequestListener {

    void onResponse(Object response);

    /**
     * Request only calls the three-argument form, always with null classes.
     */
    void onResponse(Object response, List<Class<?>> classesToInvalidate);

    /**
     * @param completeUrl url used as cache key
     */
    void onResponse(String completeUrl, Object response, List<Class<?>> classesToInvalidate);

    /**
     * @param statusCode HTTP status, 0 when there was no HTTP answer
     */
    void onError(int statusCode);
}
