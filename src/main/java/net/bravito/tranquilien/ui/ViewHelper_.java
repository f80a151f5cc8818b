/*
 * Returns one ViewHelper for the whole process, built on first call from the application context.
 * init_ assigns _context before afterInject so that the animation duration can be read from its
 * resources. Later calls return that instance and ignore their argument.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;

public final class ViewHelper_
    extends ViewHelper
{

    private Context context_;
    private static ViewHelper_ instance_;

    private ViewHelper_(Context context) {
        context_ = context;
    }

    public static ViewHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ViewHelper_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        _context = context_;
        afterInject();
    }

}
