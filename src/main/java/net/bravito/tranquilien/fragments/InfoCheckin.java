/*
 * Shows a one-time explanation of checking in trains; its close button records in preferences that
 * the screen was seen, logs a Countly event, then asks the host through the inherited listener to
 * go back.
 */
package net.bravito.tranquilien.fragments;

import android.os.Bundle;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * This Fragment displays an info screen that explains the concept of "checking in trains".
 */
@EFragment(R.layout.fragment_info_checkin)
public class InfoCheckin extends BaseFragment {

    @Pref
    protected BravitoPreferences_ _prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Click
    protected void infoClose() {
        _prefs.hasShownCheckinInfoScreen().put(true);
        Countly.sharedInstance().recordEvent("Show checkin screen", 1);
        _listener.backPressed();
    }

    public static InfoCheckin newInstance() {
        return InfoCheckin_.builder().build();
    }
}
