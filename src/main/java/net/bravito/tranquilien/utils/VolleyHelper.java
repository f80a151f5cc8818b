package net.bravito.tranquilien.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import net.bravito.tranquilien.requests.volley.IRequest;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Holds one Volley request queue and image loader per process, which every caller shares through
 * this singleton.
 */
@EBean(scope = EBean.Scope.Singleton)
public class VolleyHelper {

    @RootContext
    protected Context _context;

    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;

    /**
     * Runs once after the context is injected; both getters return null until this has run.
     */
    @AfterInject
    protected void initialize() {
        _requestQueue = Volley.newRequestQueue(_context);
        // Images fetched through the loader are cached in memory by BitmapLruCache.
        _imageLoader = new ImageLoader(_requestQueue, new BitmapLruCache());
    }

    public RequestQueue getRequestQueue()
    {
        return _requestQueue;
    }

    public ImageLoader getImageLoader() {
        return _imageLoader;
    }

    public void addToQueue(IRequest request, String tag) {
        // RequestQueue.add returns the same request, so the tag is set on the queued request and
        // all requests with that tag can later be cancelled together through the queue.
        _requestQueue.add(request.getRequest()).setTag(tag);
    }

}
