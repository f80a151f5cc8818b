/*
 * Stops request built by IntentRequestService from a query string alone. Its reply is parsed as
 * StopsObj and given a longer cache lifetime than the base request.
 */
package net.bravito.tranquilien.requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.entities.StopsObj;
import net.bravito.tranquilien.intents.UrlConstants;
import net.bravito.tranquilien.requests.listeners.RequestListener;
import net.bravito.tranquilien.requests.volley.Request;

/**
 * module that handles jackson deserialization of stops listing/items endpoints
 *
 */
public class StopsRequest extends Request {

    public StopsRequest(RequestListener requestListener, ObjectMapper mapper, String queryParams) {
        super(UrlConstants.STOPS, mapper, queryParams);
        if (requestListener == null)
            throw new NullPointerException("RequestListener must not be null");
        // 12 * 60 * 60 * 1000 = 43,200,000, which is twelve hours when read as milliseconds.
        _cacheTime = 12 * 60 * 60 * 1000;
        _requestListener = requestListener;
        _clazz = StopsObj.class;
    }
}
