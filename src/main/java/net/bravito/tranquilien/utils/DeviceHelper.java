/*
 * Gathers device and app facts for the UI: pixel conversion, display width, app version, map
 * support from the OpenGL ES version, and a Google Play services check. Version data and the
 * OpenGL version are read once in init after injection. The getters give -1 or null before init
 * runs, or when the lookup fails. Display size is measured on the first getDisplayWidth call and
 * reused afterwards.
 */
package net.bravito.tranquilien.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean(scope = EBean.Scope.Singleton)
public class DeviceHelper {
	/**
	 * Passed to the Play services error dialog as the request code that comes back to the
	 * activity's result handler.
	 */
	private final int REQUEST_CODE_INSTALL_GOOGLE_PLAY_SERVICES = 100;

	@RootContext
	protected Context _context;

	@StringRes
	protected String android_version_name;

	@AfterInject
	protected void init() {
		setAppVersion();
		setOpenGLVersionFromPackageManager();
	}

	public int dipToPixels(final float dipValue) {
		final DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		// Example: 16 dip at a display density of 2.0 gives 32 pixels; the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	private int _displayWidth;
	private int _displayHeight;

	public int getDisplayWidth(final Activity activity) {
		final int result;

		// A width of 0 counts as not yet measured, so it is measured again.
		if (_displayWidth > 0) {
			result = _displayWidth;

		} else {
			final Point size = new Point();
			final WindowManager windowManager = activity.getWindowManager();

			// Newer versions fill a Point with the display size; older ones read width and height
			// from the Display directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				windowManager.getDefaultDisplay().getSize(size);

				_displayHeight = size.y;
				_displayWidth = size.x;

				result = size.x;

			} else {
				final Display display = windowManager.getDefaultDisplay();

				_displayHeight = display.getHeight();
				_displayWidth = display.getWidth();

				result = display.getWidth();
			}
		}

		return result;
	}
	
	private String _versionName;
	private int _versionCode = -1;
	public String getApplicationVersionString() {
		// Uses the android_version_name resource as a format pattern, filled with the version name
		// read in setAppVersion.
		return String.format(android_version_name, _versionName);
	}

	private int _openglVersion = -1;

	public boolean hasMapSupport() {
		// True only for an OpenGL ES major version of 2 or more. The initial -1 and the fallback 1
		// both give false.
		return _openglVersion >= 2;
	}

	private void setOpenGLVersionFromPackageManager() {
		final PackageManager packageManager = _context.getPackageManager();
		assert packageManager != null;

		final FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();

		if (featureInfos != null && featureInfos.length > 0) {
			for (final FeatureInfo featureInfo : featureInfos) {
				// The feature entry with no name is the one carrying the OpenGL ES version. If no
				// entry has a null name, _openglVersion stays -1.
				if (featureInfo.name == null) {
					if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
						// The major version sits in the upper 16 bits, so 0x00020000 gives 2.
						_openglVersion = (featureInfo.reqGlEsVersion & 0xffff0000) >> 16;
					} else {
						_openglVersion = 1;
					}
				}
			}
		} else {
			// An empty or missing feature list falls back to version 1.
			_openglVersion = 1;
		}
	}

	private void setAppVersion() {
		try {
			final PackageManager packageManager = _context.getPackageManager();
			assert packageManager != null;
			// Both fields come from the same package info. A failed lookup leaves the name null
			// and the code -1, and is only logged.
			_versionName = packageManager.getPackageInfo(_context.getPackageName(), 0).versionName;
			_versionCode = packageManager.getPackageInfo(_context.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.debug(this, "Failed to retrieve bundle version.");
		}
	}

	public int getVersionCode() {
		return _versionCode;
	}

	public String getVersionName() {
		return _versionName;
	}

	public void verifyGooglePlayServices(final Activity activity) {
		// Only missing, outdated or disabled services show a dialog. Success and any other status
		// do nothing.
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

		// Show the right error dialog
		switch (status) {
			// Missing library
			case ConnectionResult.SERVICE_MISSING:
				// Old version of the library
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				// Google Play services disabled
			case ConnectionResult.SERVICE_DISABLED:
				final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, REQUEST_CODE_INSTALL_GOOGLE_PLAY_SERVICES);
				dialog.show();
				break;
		}
	}
}
