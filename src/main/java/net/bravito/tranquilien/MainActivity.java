/*
 * Main screen. afterViews shows or recovers the trips fragment and counts launch days. It then
 * shows either the location opt-in screen or the rate dialog, and starts location polling when
 * allowed. A search to show arrives in _search from the notification intent or the favorites
 * result. refreshTrips hands it to the trips once their view exists, then clears it so it is shown
 * once. onPostResume and every back stack change run that check.
 */
package net.bravito.tranquilien;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.fragments.CNIL;
import net.bravito.tranquilien.fragments.Confidentiality;
import net.bravito.tranquilien.fragments.OptinScreenA;
import net.bravito.tranquilien.fragments.OptinScreenB;
import net.bravito.tranquilien.fragments.Terms;
import net.bravito.tranquilien.fragments.Trips;
import net.bravito.tranquilien.fragments.dialogs.RateDialog;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.OptinScreenUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The launcher: hosts the trips and, on start, the location opt-in or the rate dialog.
 */
@EActivity(R.layout.activity_container)
public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Lets afterViews find the trips again after the activity is recreated, instead of adding a
     * second fragment.
     */
    private static final String TRIPS_TAG = "trips";

    @Pref
    protected BravitoPreferences_ _prefs;

    @Bean
    protected UserItems _userItems;

    /**
     * A search to show: from the reminder notification's intent or the favorites result. It waits
     * until the trips have their views.
     */
    @Extra("EXTRA_RESPONSE")
    protected SearchObject _search;

    private Trips _trips;

    @AfterViews
    protected void afterViews() {
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Non-null when the fragment manager restored the trips, for instance after rotation; any
        // _search then waits for refreshTrips.
        _trips = (Trips) getSupportFragmentManager().findFragmentByTag(TRIPS_TAG);
        if (_trips == null) {
            // New trips load the stored search first: the intent's search is stored in its place.
            if (_search != null) {
                _userItems.setCurrentSearch(_search);
                // Cleared so refreshTrips does not refresh the new trips with the same search
                // again.
                _search = null;
            }
            _trips = Trips.newInstance();
            setFragment(_trips, TRIPS_TAG);
        }

        // Must run before numDaysApplicationLaunched is read below, so that today already counts.
        boolean newLaunchDay = countLaunchDay();
        // -1 marks an unset value; the number drawn, 0 to 11, is kept for every later launch.
        if (_prefs.optinScreenRandomNumber().get() == -1) {
            _prefs.optinScreenRandomNumber().put(new Random().nextInt(12));
        }

        // The launch step is the launch day, counted from "0", on which the opt-in shows.
        String launchStep = String.valueOf(_prefs.numDaysApplicationLaunched().get() - 1);
        // Example: the count is 1 on the first launch day, so the step is "0"; on the third day it
        // is "2". hasShownOptinScreen limits the opt-in to a single showing.
        if (!_prefs.optinExperimentDone().get() && !_prefs.hasShownOptinScreen().get()
                && launchStep.equals(OptinScreenUtils.getLaunchStep(_prefs))) {
            // OptinScreenUtils reads the screen from the prefs; "0" picks screen A, any other
            // value screen B.
            if ("0".equals(OptinScreenUtils.getScreenName(_prefs))) {
                // Added over the trips on the back stack, so back returns to them and
                // onBackStackChanged then shows any pending search.
                replaceFragment(OptinScreenA.newInstance(), false);
            } else {
                replaceFragment(OptinScreenB.newInstance(), false);
            }
            _prefs.hasShownOptinScreen().put(true);
        } else if (newLaunchDay && _prefs.numDaysApplicationLaunched().get() >= 5
                && _prefs.canShowRateScreen().get()) {
            // Shows only when the opt-in did not, on the first launch of a day from the fifth
            // launch day on, while canShowRateScreen allows it.
            new RateDialog(_prefs).show(getSupportFragmentManager(), "rate_dialog");
        }

        if (_prefs.canTrackLocation().get()) {
            // Started on every launch while tracking is allowed.
            startService(new Intent(this, LocationPollerService_.class));
        }
    }

    /**
     * Counts the days the app was launched on.
     *
     * @return true on the first launch of a day
     */
    private boolean countLaunchDay() {
        // Locale.US keeps the digits the same whatever the device language, so the stored string
        // keeps comparing equal; the day follows the device's time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Example: a second launch on the same day returns false and leaves the count as it is;
        // the first launch the next day stores the new date and raises the count by one.
        if (today.equals(_prefs.lastLaunchDate().get())) {
            return false;
        }
        _prefs.edit()
                .lastLaunchDate().put(today)
                .numDaysApplicationLaunched().put(_prefs.numDaysApplicationLaunched().get() + 1)
                .apply();
        return true;
    }

    /**
     * setIntent lets the generated class read the new intent's search into _search.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @OnActivityResult(100)
    protected void onFavoritesResult(int resultCode, @OnActivityResult.Extra("EXTRA_RESPONSE") SearchObject search) {
        // Canceled or empty results keep any pending search; onPostResume, which follows the
        // result, shows a new one.
        if (resultCode == RESULT_OK && search != null) {
            _search = search;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after any activity result or new intent has set _search.
        refreshTrips();
    }

    /**
     * A fragment shown over the trips (opt-in, menu screens) leaves them without views; the
     * search is shown once they are back.
     */
    @Override
    public void onBackStackChanged() {
        refreshTrips();
    }

    private void refreshTrips() {
        // getView is null while another fragment has replaced the trips in the container; the
        // search then waits for a back stack change.
        if (_search != null && _trips.getView() != null) {
            _trips.refresh(_search);
            _search = null;
        }
    }

    @OptionsItem(R.id.action_confidentiality)
    protected void showConfidentiality() {
        // The menu screens fade in over the trips and sit on the back stack.
        replaceFragment(Confidentiality.newInstance(), true);
    }

    @OptionsItem(R.id.action_terms)
    protected void showTerms() {
        replaceFragment(Terms.newInstance(), true);
    }

    @OptionsItem(R.id.action_cnil)
    protected void showCnil() {
        replaceFragment(CNIL.newInstance(), true);
    }
}
