/*
 * Background service that turns incoming intents into API requests, answers from the cache when it
 * has an entry, and publishes results on the event bus. onHandleIntent reads the action, the
 * caller class name and the query string, then builds a trip, stops, checkin or location request.
 * It passes that request to addRequest with the caller name as tag. addRequest checks the cache
 * model first and otherwise queues the request through the Volley helper. Results come back
 * through the RequestListener callbacks, which update the cache and post a DownloadCompletedEvent;
 * an error becomes an ErrorEvent.
 */
package net.bravito.tranquilien.intents;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravito.tranquilien.cache.CacheModel;
import net.bravito.tranquilien.cache.CachedResponse;
import net.bravito.tranquilien.entities.Meta;
import net.bravito.tranquilien.requests.CheckinRequest;
import net.bravito.tranquilien.requests.StopsRequest;
import net.bravito.tranquilien.requests.TripRequest;
import net.bravito.tranquilien.requests.UpdateLocationRequest;
import net.bravito.tranquilien.requests.jackson.CustomSerializerModule;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.requests.listeners.ErrorEvent;
import net.bravito.tranquilien.requests.listeners.RequestListener;
import net.bravito.tranquilien.requests.volley.IRequest;
import net.bravito.tranquilien.services.LocationHelper;
import net.bravito.tranquilien.utils.BusProvider;
import net.bravito.tranquilien.utils.VolleyHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
/**
 * used to listen to api responses
 */
public class IntentRequestService extends IntentService implements RequestListener {

    /**
     * Static, and reassigned each time a service instance is constructed. Every request built here
     * receives this mapper for Jackson parsing.
     */
    private static ObjectMapper _objectMapper;
    /**
     * Global cache state
     */
    @Bean
    protected CacheModel _cacheModel;

    /**
     * Global helper bean for volley requests
     */
    @Bean
    protected VolleyHelper _volleyHelper;

    /**
     * Global helper bean for location uploads
     */
    @Bean
    protected LocationHelper _locationHelper;

    /**
     * default constructor
     */
    public IntentRequestService() {
        // IntentService uses this name for its worker thread.
        super(IntentRequestService.class.getSimpleName());
        _objectMapper = new ObjectMapper();
        // The custom module must be registered before any request uses the mapper.
        _objectMapper.registerModule(new CustomSerializerModule());
    }

    @Override
    /**
     * handles an incoming intent: cancels the caller's requests or
     * builds the matching request and queues it
     */
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // The caller class name is both the tag for queued requests and the key for cancelAll.
            // A later CANCEL_REQUESTS intent from the same class therefore targets that class's
            // requests.
            String caller = intent.getStringExtra(IntentAction.INTENT_EXTRA_CLASS_NAME);
            if (action != null) {
                IRequest request = null;
                String queryString = intent.getStringExtra(IntentAction.INTENT_EXTRA_QUERY_STRING);
                if (action.equals(IntentAction.CANCEL_REQUESTS)) {
                    _volleyHelper.getRequestQueue().cancelAll(caller);
                } else {
                    if (action.equals(IntentAction.RESPONSE_TRIPS)) {

                        request = new TripRequest(this, _objectMapper, queryString);

                    } else if (action.equals(IntentAction.RESPONSE_STOPS)) {

                        request = new StopsRequest(this, _objectMapper, queryString);

                    } else if (action.equals(IntentAction.RESPONSE_CHECKIN)) {
                        // Checkin and location requests send the raw body string under the single
                        // key "body". A missing extra stores null there.
                        String bodyString = intent.getStringExtra(IntentAction.INTENT_EXTRA_BODY_STRING);
                        Map<String, String> bodyContent = new HashMap<>();
                        bodyContent.put("body", bodyString);
                        request = new CheckinRequest(this, _objectMapper, queryString, bodyContent);

                    } else if (action.equals(IntentAction.RESPONSE_LOCATION)) {
                        String bodyString = intent.getStringExtra(IntentAction.INTENT_EXTRA_BODY_STRING);
                        Map<String, String> bodyContent = new HashMap<>();
                        bodyContent.put("body", bodyString);
                        request = new UpdateLocationRequest(this, _objectMapper, queryString, bodyContent);

                    }

                    // An action matching none of the four request types leaves request null, so
                    // nothing is queued.
                    if (request != null) {

                        addRequest(request, caller);
                    }
                }
            }
        }
    }

    /**
     * add request, and post cache response if a cached entry exists
     *
     * @param request request to run
     * @param tag     tag used to cancel the request later
     */
    private void addRequest(IRequest request, String tag) {
        // The lookup is keyed by the request itself. A hit skips the network and the cached object
        // goes out through postCachedResponse.
        CachedResponse cacheResponse = _cacheModel.getCachedResponse(request);
        if (cacheResponse != null) {
            postCachedResponse(cacheResponse.getCachedResponse());
        } else {
            _volleyHelper.addToQueue(request, tag);
        }
    }

    @UiThread
    /**
     * on cache response
     */
    protected void postCachedResponse(Object pCachedResponse) {
        onResponse(pCachedResponse);
    }

    @Override
    public void onResponse(Object response, List<Class<?>> classesToInvalidate) {
        onResponse(null, response, classesToInvalidate);
    }

    @Override
    public void onResponse(Object response) {
        onResponse(null, response, null);

    }

    /**
     * callback on response - cache the data, post a bus event
     *
     * @param completeUrl         url used as cache key
     * @param response            response as object, parsed by jackson
     * @param classesToInvalidate invalidate the cache for these classes
     */
    @Override
    public void onResponse(String completeUrl, Object response, List<Class<?>> classesToInvalidate) {
        // A Meta reply that reports success with a response size of 0 is treated as a finished
        // location upload. The location helper is told, the event is posted, and caching is
        // skipped. UpdateLocationRequest is set to parse its "meta" element as Meta, so its
        // replies can take this branch.
        if (response instanceof Meta) {
            Meta meta = (Meta) response;
            if (meta.isSuccess() && meta.getResponseSize() == 0) {
                _locationHelper.uploadSucceeded();
                BusProvider.getInstance().post(new DownloadCompletedEvent(response));
                return;
            }
        }
        // Entries for the listed classes are dropped before the new response is stored under
        // completeUrl. If the order were swapped, invalidation could remove the entry just stored.
        _cacheModel.invalidateCache(classesToInvalidate);
        _cacheModel.putInCache(completeUrl, response);
        BusProvider.getInstance().post(new DownloadCompletedEvent(response));
    }

    /**
     * trigger an error event
     *
     * @param pStatusCode
     */
    @Override
    public void onError(final int pStatusCode) {
        // Only the status code is forwarded. Bus subscribers learn nothing about which request
        // failed.
        BusProvider.getInstance().post(new ErrorEvent(pStatusCode));
    }

    /**
     * Builds an explicit intent to the generated IntentRequestService_ with the action set and the
     * caller class name stored as an extra. Callers add query or body extras before starting it.
     */
    public static Intent getDefaultServiceIntent(Context c, String action, String className) {
        return IntentRequestService_.intent(c).get().setAction(action).putExtra(IntentAction.INTENT_EXTRA_CLASS_NAME, className);
    }
}
