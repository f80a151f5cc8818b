/*
 * Declares the keys and default values of the app's stored preferences; annotation processing
 * turns each method into a typed field of BravitoPreferences_, read by the same key from one
 * shared preferences file.
 */
package net.bravito.tranquilien.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Defaults here must stay equal to those in BravitoPreferences_. canShowRateScreen is the only flag
 * that starts true.
 */
@SharedPref(value= SharedPref.Scope.UNIQUE)
public interface BravitoPreferences {

    @DefaultString("")
    String etag();

    @DefaultBoolean(false)
    boolean canTrackLocation();

    @DefaultBoolean(false)
    boolean hasShownTripsInfoScreen();

    @DefaultBoolean(false)
    boolean hasShownCheckinInfoScreen();

    @DefaultBoolean(false)
    boolean optinExperimentDone();

    @DefaultBoolean(false)
    boolean hasShownOptinScreen();

    @DefaultBoolean(true)
    boolean canShowRateScreen();

    @DefaultString("")
    String lastLaunchDate();

    @DefaultInt(0)
    int numDaysApplicationLaunched();

    /**
     * Any value outside 0 to 11, including this default, makes both OptinScreenUtils methods
     * return "-1".
     */
    @DefaultInt(-1)
    int optinScreenRandomNumber();
}
