/*
 * Lazily creates one process-wide UserTokenHelper. It injects the file storage helper and then
 * runs the token check.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserTokenHelper_
        extends UserTokenHelper
{

    private static UserTokenHelper_ instance_;
    private Context context_;

    private UserTokenHelper_(Context context) {
        context_ = context;
    }

    public static UserTokenHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserTokenHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The storage helper must be set before afterInject, because afterInject loads and saves
        // the token file through it.
        _fileStorageHelper = FileStorageHelper_.getInstance_(context_);
        afterInject();
    }

}
