/*
 * Location upload built by IntentRequestService: a POST to the locations endpoint with a body map.
 * Only the reply's "meta" element is parsed, into Meta, and the result is not cached.
 */
package net.bravito.tranquilien.requests;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import net.bravito.tranquilien.entities.Meta;
import net.bravito.tranquilien.intents.UrlConstants;
import net.bravito.tranquilien.requests.listeners.RequestListener;
import net.bravito.tranquilien.requests.volley.Request;

/**
 * module that handles jackson deserialization of update user location entpoint
 *
 */
public class UpdateLocationRequest extends Request {

    public UpdateLocationRequest(RequestListener requestListener, ObjectMapper mapper, String queryParams, Map<String, String> bodyParams) {
        super(Method.POST, UrlConstants.LOCATIONS, mapper, queryParams, bodyParams);
        if (requestListener == null)
            throw new NullPointerException("RequestListener must not be null");
        _requestListener = requestListener;
        _shouldCache = false;
        _clazz = Meta.class;
        // Parsing only "meta" is what lets IntentRequestService recognise a successful zero-size
        // Meta and call uploadSucceeded.
        _elementInResponseToParse = "meta";

    }

}
