/*
 * Checkin request built by IntentRequestService: a POST to the checkins endpoint that carries the
 * query string plus a body map.
 */
package net.bravito.tranquilien.requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import net.bravito.tranquilien.intents.UrlConstants;
import net.bravito.tranquilien.requests.listeners.RequestListener;
import net.bravito.tranquilien.requests.volley.Request;

/**
 * module that handles jackson deserialization of checkins listing/items endpoints
 *
 */
public class CheckinRequest extends Request {

    public CheckinRequest(RequestListener requestListener, ObjectMapper mapper, String queryParams, Map<String, String> bodyParams) {
        super(Method.POST, UrlConstants.CHECKINS, mapper, queryParams, bodyParams);
        // A null listener fails at construction, because the listener must receive the response.
        // The check comes after super because the superclass constructor call has to come first.
        if (requestListener == null)
            throw new NullPointerException("RequestListener must not be null");
        _requestListener = requestListener;
    }
}
