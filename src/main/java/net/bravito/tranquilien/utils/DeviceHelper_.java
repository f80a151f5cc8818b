/*
 * Returns one DeviceHelper for the process, created on first call from the application context.
 * init_ loads the version-name format string and assigns _context before calling init, because
 * init reads the package manager through _context. Later calls reuse that instance and ignore
 * their argument.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

public final class DeviceHelper_
    extends DeviceHelper
{

    private Context context_;
    private static DeviceHelper_ instance_;

    private DeviceHelper_(Context context) {
        context_ = context;
    }

    public static DeviceHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeviceHelper_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        android_version_name = context_.getResources().getString(net.bravito.tranquilien.R.string.android_version_name);
        _context = context_;
        init();
    }

}
