/*
 * Supplies the process-wide UserItems instance. The first getInstance_ call builds it on the
 * application context, wires in the DateTimeHelper and FileStorageHelper singletons, then runs
 * afterInject. Later calls return the same object and ignore their argument. The view-change
 * notifier is cleared while the instance is built and restored afterwards.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;

import net.bravito.tranquilien.utils.DateTimeHelper_;
import net.bravito.tranquilien.utils.FileStorageHelper_;

public final class UserItems_
    extends UserItems
{

    private Context context_;
    private static UserItems_ instance_;

    private UserItems_(Context context) {
        context_ = context;
    }

    public static UserItems_ getInstance_(Context context) {
        if (instance_ == null) {
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserItems_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Both helpers must be assigned before afterInject, which reads the saved search through
     * _fileStorageHelper.
     */
    private void init_() {
        _dateTimeHelper = DateTimeHelper_.getInstance_(context_);
        _fileStorageHelper = FileStorageHelper_.getInstance_(context_);
        afterInject();
    }

}
