/*
 * Base api request. Subclasses set the listener, the answer class, the cache settings and
 * optionally the field to parse, and getRequest then builds the Volley request once. Volley calls
 * parseNetworkResponse on its network thread, where parse maps the JSON with jackson into _clazz.
 * deliverResponse then hands the result and the url to the listener. Failures go to onError with
 * the HTTP status, or 0 when there was no HTTP answer.
 */
package net.bravito.tranquilien.requests.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.requests.listeners.RequestListener;

/**
 * Base of the api requests: builds the Volley request, parses the JSON answer with jackson
 * and hands it to the request listener
 */
public class Request implements IRequest {

    /**
     * Volley's method codes (Method.GET, Method.POST...)
     */
    public interface Method extends com.android.volley.Request.Method {
    }

    /**
     * Also cast to a Context in getUrl, so the listener must be a Context.
     */
    protected RequestListener _requestListener;
    protected Class<?> _clazz;
    /**
     * Left at 0, CacheModel never serves a cached answer, since an age is never below 0, even
     * though _shouldCache is true.
     */
    protected long _cacheTime = 0;
    protected boolean _shouldCache = true;
    /**
     * Name of a top-level JSON field; when set, only that field is mapped to _clazz.
     */
    protected String _elementInResponseToParse;

    private int _method;
    private String _path;
    private ObjectMapper _mapper;
    private String _queryParams;
    private Map<String, String> _bodyParams;
    private com.android.volley.Request<Object> _request;

    public Request(String path, ObjectMapper mapper, String queryParams) {
        // A GET with no body parameters.
        this(Method.GET, path, mapper, queryParams, null);
    }

    public Request(int method, String path, ObjectMapper mapper, String queryParams, Map<String, String> bodyParams) {
        _method = method;
        _path = path;
        _mapper = mapper;
        _queryParams = queryParams;
        _bodyParams = bodyParams;
    }

    /**
     * The listener (IntentRequestService) is the Context the base url is read from.
     */
    @Override
    public String getUrl() {
        // Example: path "/stops" and query "q=a" give the base url followed by "/stops?q=a";
        // CacheModel keys that as the base url plus "/stops".
        return ((Context) _requestListener).getString(R.string.api_base_url) + _path + "?" + _queryParams;
    }

    @Override
    public boolean shouldCache() {
        return _shouldCache;
    }

    @Override
    public long getCacheTime() {
        return _cacheTime;
    }

    /**
     * Built on first use, once the subclass has set the listener and the answer class.
     */
    @Override
    public com.android.volley.Request<?> getRequest() {
        if (_request == null) {
            // Captured once, so the url reported with the answer is the one at build time.
            final String url = getUrl();
            _request = new com.android.volley.Request<Object>(_method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts and connection failures carry no network response and so report 0.
                    _requestListener.onError(error.networkResponse != null ? error.networkResponse.statusCode : 0);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Returning null sends no form body.
                    if (_bodyParams == null)
                        return null;
                    // Volley can't encode null values, so they are left out.
                    Map<String, String> params = new HashMap<>();
                    for (Map.Entry<String, String> entry : _bodyParams.entrySet()) {
                        if (entry.getValue() != null)
                            params.put(entry.getKey(), entry.getValue());
                    }
                    return params;
                }

                @Override
                protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // No Volley cache entry: caching is CacheModel's job.
                        return Response.success(parse(response.data), null);
                    } catch (IOException e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                protected void deliverResponse(Object response) {
                    // Volley delivers on the main thread; the url lets the listener key the cache.
                    _requestListener.onResponse(url, response, null);
                }
            };
        }
        return _request;
    }

    /**
     * Runs on Volley's network thread.
     */
    private Object parse(byte[] data) throws IOException {
        // A request without an answer class delivers null as a successful answer.
        if (_clazz == null)
            return null;
        JsonNode node = _mapper.readTree(data);
        if (_elementInResponseToParse != null)
            node = node.get(_elementInResponseToParse);
        // Jackson errors here are IOExceptions. parseNetworkResponse turns them into a ParseError,
        // which has no network response, so the listener gets onError(0).
        return _mapper.treeToValue(node, _clazz);
    }
}
