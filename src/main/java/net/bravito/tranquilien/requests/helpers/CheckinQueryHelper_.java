/*
 * Lazily built singleton subclass of CheckinQueryHelper bound to the application context.
 * getInstance_ creates and initialises the instance only when none exists yet, and otherwise
 * returns the stored one.
 */
package net.bravito.tranquilien.requests.helpers;

import android.content.Context;

import net.bravito.tranquilien.utils.DeviceHelper_;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.UserTokenHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckinQueryHelper_
        extends CheckinQueryHelper {

    private Context context_;

    private static CheckinQueryHelper_ instance_;

    private CheckinQueryHelper_(Context context) {
        context_ = context;

    }

    public static CheckinQueryHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards,
            // so construction leaves whatever notifier was active untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CheckinQueryHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Fills the dependencies that the base generateQueryParams reads, so it must run before any
     * query is built.
     */
    private void init_() {
        _prefs = new BravitoPreferences_(context_);
        _deviceHelper = DeviceHelper_.getInstance_(context_);
        _userTokenHelper = UserTokenHelper_.getInstance_(context_);
    }

}
