/*
 * Returns one FileStorageHelper for the process, built on first call from the application context,
 * which init_ copies into _context. Later calls return that same instance and ignore their
 * argument. The view-change notifier is cleared while it is built and restored afterwards.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

public final class FileStorageHelper_
    extends FileStorageHelper
{

    private Context context_;
    private static FileStorageHelper_ instance_;

    private FileStorageHelper_(Context context) {
        context_ = context;
    }

    public static FileStorageHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FileStorageHelper_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        _context = context_;
    }

}
