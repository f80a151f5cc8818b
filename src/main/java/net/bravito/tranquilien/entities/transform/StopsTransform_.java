/*
 * Provides one shared StopsTransform per process, created on the first call with the application
 * context and given its location helper.
 */
package net.bravito.tranquilien.entities.transform;

import android.content.Context;

import net.bravito.tranquilien.utils.LocationUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StopsTransform_ extends StopsTransform
{
	private Context context_;

	private static StopsTransform_ instance_;

	private StopsTransform_(Context context) {
		context_ = context;
	}

	public static StopsTransform_ getInstance_(Context context) {
		if (instance_ == null) {
			// The notifier is swapped out while the singleton is built and put back afterwards, so
			// the caller's view-change notifier is left untouched.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new StopsTransform_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		_locationUtils = LocationUtils_.getInstance_(context_);
	}

}
