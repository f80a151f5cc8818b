/*
 * Lazily creates one process-wide ResourceHelper, bound to the application context, and injects
 * that context into it on first use.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceHelper_
        extends ResourceHelper
{

    private static ResourceHelper_ instance_;
    private Context context_;

    private ResourceHelper_(Context context) {
        context_ = context;
    }

    public static ResourceHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and restored
            // afterwards, so the construction does not touch the caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the singleton from holding on to an Activity for
            // the whole process.
            instance_ = new ResourceHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        _context = context_;
    }

}
