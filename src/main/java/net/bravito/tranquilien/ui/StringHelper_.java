/*
 * Returns one StringHelper for the process, built on first call from the application context,
 * which init_ copies into _context for string resources. Later calls return that same instance and
 * ignore their context argument.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;

public final class StringHelper_
    extends StringHelper
{

    private Context context_;
    private static StringHelper_ instance_;

    private StringHelper_(Context context) {
        context_ = context;
    }

    public static StringHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new StringHelper_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        _context = context_;
    }

}
