/*
 * Trips request built by IntentRequestService from a query string alone. Its reply is parsed as
 * TripsObj and it is marked not to be cached.
 */
package net.bravito.tranquilien.requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.entities.TripsObj;
import net.bravito.tranquilien.intents.UrlConstants;
import net.bravito.tranquilien.requests.listeners.RequestListener;
import net.bravito.tranquilien.requests.volley.Request;

/**
 * module that handles jackson deserialization of trips listing/items endpoints
 *
 */
public class TripRequest extends Request {

    public TripRequest(RequestListener requestListener, ObjectMapper mapper, String queryParams) {
        super(UrlConstants.TRIPS, mapper, queryParams);
        if (requestListener == null)
            throw new NullPointerException("RequestListener must not be null");
        // Trip query strings carry a fresh timestamp on every build, and this flag asks the base
        // request not to store the result.
        _shouldCache = false;
        _requestListener = requestListener;
        _clazz = TripsObj.class;
    }

}
