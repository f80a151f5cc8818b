/*
 * Lazily creates one process-wide VolleyHelper on the application context and then builds its
 * queue and image loader.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolleyHelper_
        extends VolleyHelper
{

    private static VolleyHelper_ instance_;
    private Context context_;

    private VolleyHelper_(Context context) {
        context_ = context;
    }

    public static VolleyHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VolleyHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The context must be set before initialize, because Volley.newRequestQueue needs it to
        // build the queue.
        _context = context_;
        initialize();
    }

}
