/*
 * Lazily built singleton subclass of LocationQueryHelper that keeps the application context and
 * wires the preference, token and device helpers by hand. getInstance_ builds the object on the
 * first call and returns the same instance on later calls.
 */
package net.bravito.tranquilien.requests.helpers;

import android.content.Context;

import net.bravito.tranquilien.utils.DeviceHelper_;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.UserTokenHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationQueryHelper_
        extends LocationQueryHelper {

    private Context context_;

    private static LocationQueryHelper_ instance_;

    private LocationQueryHelper_(Context context) {
        context_ = context;

    }

    public static LocationQueryHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier swap keeps this construction from registering with the notifier that
            // was active when the call arrived; the previous one is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationQueryHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Without these assignments, generateQueryParams would hit null helpers when it reads
     * preferences and tokens.
     */
    private void init_() {
        _prefs = new BravitoPreferences_(context_);
        _userTokenHelper = UserTokenHelper_.getInstance_(context_);
        _deviceHelper = DeviceHelper_.getInstance_(context_);
    }

}
