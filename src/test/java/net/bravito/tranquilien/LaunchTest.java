/*
 * Launches the main activity through AppHost with chosen preferences and checks which fragment
 * fills the container or which dialog shows. The stored opt-in number picks screen A, screen B or
 * a later launch day. The last launch date decides whether a launch counts as a new day: a past
 * date adds one to the launch-day count, and today's date adds none. The rate dialog is found by
 * its "rate_dialog" tag and answered by clicking its list rows, whose positions are rate, later
 * and never.
 */
package net.bravito.tranquilien;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import net.bravito.tranquilien.fragments.OptinScreenA;
import net.bravito.tranquilien.fragments.OptinScreenA1;
import net.bravito.tranquilien.fragments.OptinScreenA2;
import net.bravito.tranquilien.fragments.OptinScreenB;
import net.bravito.tranquilien.fragments.Trips;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a launch shows over the trips: the location opt-in (A or B) on its launch day, or the rate
 * dialog from the fifth launch day on. No API server: the trips screen has no search here.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Any date before today makes the next launch a new launch day.
     */
    private static final String LONG_AGO = "2000-01-01";

    private final Application _app = RuntimeEnvironment.getApplication();
    private final BravitoPreferences_ _prefs = new BravitoPreferences_(_app);
    private final AppHost _host = new AppHost();

    @After
    public void tearDown() {
        _host.close();
    }

    @Test
    public void optinAPagesThenAuthorizes() {
        // 0 picks screen A on the first launch.
        _prefs.optinScreenRandomNumber().put(0);
        MainActivity_ main = _host.launch();
        ViewPager pager = ((OptinScreenA) shown(main)).getView().findViewById(R.id.pager);
        // Screen A's pages sit in a pager, and the Next button moves it one page on.
        assertEquals(0, pager.getCurrentItem());
        pager.findViewById(R.id.optinscreenNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Back first turns the pager back a page instead of leaving the opt-in.
        main.onBackPressed();
        _host.settle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shown(main) instanceof OptinScreenA);

        pager.findViewById(R.id.optinscreenNext).performClick();
        _host.settle();
        pager.findViewById(R.id.optinscreenAuthorize).performClick();
        assertTrue(_prefs.optinExperimentDone().get());
        assertTrue(_prefs.canTrackLocation().get());
        // Authorizing stores both flags, then stops the location poller and starts it again, so
        // tracking runs under the new choice.
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).peekNextStartedService().getComponent().getClassName());
        _host.settle();
        assertTrue(shown(main) instanceof Trips);
        // The pages went with the opt-in.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OptinScreenA1 || fragment instanceof OptinScreenA2);
        }
    }

    @Test
    public void optinBRefusesAndStopsTheLocationService() {
        // 3 picks screen B on the first launch.
        _prefs.optinScreenRandomNumber().put(3);
        MainActivity_ main = _host.launch();
        assertTrue(shown(main) instanceof OptinScreenB);
        main.findViewById(R.id.optinscreenDontAuthorize).performClick();
        assertTrue(_prefs.optinExperimentDone().get());
        assertFalse(_prefs.canTrackLocation().get());
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).getNextStoppedService().getComponent().getClassName());
        // Refusing stops the poller and starts nothing.
        assertNull(shadowOf(_app).peekNextStartedService());
        _host.settle();
        assertTrue(shown(main) instanceof Trips);
    }

    @Test
    public void optinShowsOnceOnItsLaunchDayUnlessDone() {
        // 6 names the second launch day and screen A.
        _prefs.optinScreenRandomNumber().put(6);
        // The first launch is day 1, and 6 waits for day 2, so the trips show.
        assertTrue(shown(_host.launch()) instanceof Trips);
        assertEquals(1, days());
        // Day 2 shows screen A, keeps the number and marks the screen as shown.
        assertTrue(shown(launchOn(LONG_AGO)) instanceof OptinScreenA);
        assertEquals(6, (int) _prefs.optinScreenRandomNumber().get());
        assertTrue(_prefs.hasShownOptinScreen().get());
        // Day 3: once shown, the opt-in stays away even though the experiment is not done.
        assertTrue(shown(launchOn(LONG_AGO)) instanceof Trips);

        // Back to day 1 with the screen not yet shown but the experiment done: day 2 then shows
        // the trips, because a done experiment skips the opt-in.
        _prefs.edit().numDaysApplicationLaunched().put(1).hasShownOptinScreen().put(false)
                .optinExperimentDone().put(true).apply();
        assertTrue(shown(launchOn(LONG_AGO)) instanceof Trips);
        assertEquals(2, days());

        // Without a number, one is drawn.
        _prefs.optinScreenRandomNumber().remove();
        _host.launch();
        int drawn = _prefs.optinScreenRandomNumber().get();
        // The drawn number falls in 0 to 11, the range the launch draws from.
        assertTrue(drawn >= 0 && drawn <= 11);
    }

    @Test
    public void rateDialogOnTheFifthDayOpensTheStore() {
        // Four days so far, so this launch on a new date is the fifth.
        _prefs.numDaysApplicationLaunched().put(4);
        // Rotated, the dialog shows again. With no app for store links, "rate" opens nothing and
        // the dialog comes again another day.
        MainActivity_ main = _host.recreate(launchOn(LONG_AGO));
        // With activity checks on, starting an intent that no activity resolves fails, so the
        // first "rate" click opens nothing and the dialog stays allowed.
        shadowOf(_app).checkActivities(true);
        rateDialog(main).getListView().performItemClick(null, 0, 0);
        assertTrue(_prefs.canShowRateScreen().get());
        shadowOf(_app).checkActivities(false);

        // Day 6 on a new date: the dialog returns, and "rate" now starts the store's details page
        // for the app's package and turns the dialog off.
        main = launchOn(LONG_AGO);
        rateDialog(main).getListView().performItemClick(null, 0, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.bravito.tranquilien", store.getDataString());
        assertFalse(_prefs.canShowRateScreen().get());
    }

    @Test
    public void rateDialogOnceADayFromTheFifthUntilNever() {
        // Day 4 after this launch, one day short of the dialog.
        _prefs.numDaysApplicationLaunched().put(3);
        assertNull(launchOn(LONG_AGO).getSupportFragmentManager().findFragmentByTag("rate_dialog"));
        assertEquals(4, days());

        // A second launch the same day counts nothing and asks nothing.
        String today = _prefs.lastLaunchDate().get();
        _prefs.numDaysApplicationLaunched().put(5);
        MainActivity_ sameDay = launchOn(today);
        // If the date changed during the launch, the day would count; the test is then skipped
        // instead of failing.
        assumeTrue("midnight passed", today.equals(_prefs.lastLaunchDate().get()));
        assertNull(sameDay.getSupportFragmentManager().findFragmentByTag("rate_dialog"));
        assertEquals(5, days());

        // Day 6: "later" keeps the dialog for another day.
        rateDialog(launchOn(LONG_AGO)).getListView().performItemClick(null, 1, 1); // later
        assertTrue(_prefs.canShowRateScreen().get());
        // Day 7: "never" turns it off, so day 8 shows none and the count ends at 8.
        rateDialog(launchOn(LONG_AGO)).getListView().performItemClick(null, 2, 2); // never
        assertFalse(_prefs.canShowRateScreen().get());
        assertNull(launchOn(LONG_AGO).getSupportFragmentManager().findFragmentByTag("rate_dialog"));
        assertEquals(8, days());
    }

    private MainActivity_ launchOn(String lastLaunchDate) {
        _prefs.lastLaunchDate().put(lastLaunchDate);
        return _host.launch();
    }

    private int days() {
        return _prefs.numDaysApplicationLaunched().get();
    }

    private static Fragment shown(MainActivity_ main) {
        // The container holds the screen on top: an opt-in, the trips or a menu screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private AlertDialog rateDialog(MainActivity_ main) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate_dialog");
        // Fails with a NullPointerException if no fragment has the tag, or on the assertion if its
        // dialog is hidden.
        assertTrue(dialog.getDialog().isShowing());
        return (AlertDialog) dialog.getDialog();
    }
}
