/*
 * Lazily creates the single FavoriteObj, bound to the application context. It injects the
 * FileStorageHelper singleton, then runs afterInject so favorites are loaded before first use. The
 * view-change notifier is set to null while the object is built and restored afterwards.
 */
package net.bravito.tranquilien.entities;

import android.content.Context;

import net.bravito.tranquilien.utils.FileStorageHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteObj_ extends FavoriteObj {

    private Context context_;

    private FavoriteObj_(Context context) {
        context_ = context;
    }

    public static FavoriteObj_ getInstance_(Context context) {
        // The instance is built only on the first call. Later calls return it whatever context
        // they pass.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FavoriteObj_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static FavoriteObj_ instance_;

    private void init_() {
        // The helper must be assigned before afterInject, which loads the file through it.
        _fileStorageHelper = FileStorageHelper_.getInstance_(context_);
        afterInject();
    }

}
