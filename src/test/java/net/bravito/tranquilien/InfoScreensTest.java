/*
 * Drives the app in Robolectric against the stub API server to check the two one-time info
 * screens. Each test launches the trips screen with a fixed search and follows the activities it
 * starts. It closes the info screen with its close button and checks that the matching preference
 * is set, so a second chance to show the screen starts nothing. The opt-in experiment is marked
 * done first, so no opt-in covers the trips.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info screens: the trips' dots after the first trips, check-ins before the first check-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private final Application _app = RuntimeEnvironment.getApplication();
    private final BravitoPreferences_ _prefs = new BravitoPreferences_(_app);
    private ApiServer _server;
    private AppHost _host;

    @Before
    public void setUp() throws Exception {
        // Without this, a launch could put the opt-in over the trips, and the info screen would
        // not be the next activity.
        _prefs.optinExperimentDone().put(true);
        // The server starts before the host so the trips screen's search can load its trips on
        // launch.
        _server = AppHost.startServer();
        _host = new AppHost();
    }

    @After
    public void tearDown() {
        _host.close();
        _server.stop();
    }

    @Test
    public void tripsInfoAfterTheFirstTripsUntilClosed() {
        MainActivity_ main = launchWithTrips();
        // The trips loaded, so the trips info screen is the activity main started, and follow
        // hands it back as a live activity.
        Activity info = _host.follow(main);
        assertEquals(InfoTripsActivity_.class, info.getClass());
        info.findViewById(R.id.infoClose).performClick();
        assertTrue(_prefs.hasShownTripsInfoScreen().get());
        assertTrue(info.isFinishing());

        // A refresh reloads the trips, the moment the screen would come up; with the preference
        // set, nothing is started.
        main.findViewById(R.id.icRefresh).performClick();
        _host.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkinInfoBeforeTheFirstCheckinUntilClosed() {
        // Set so only the check-in info screen can come up; otherwise the trips info screen would
        // be the next activity from main.
        _prefs.hasShownTripsInfoScreen().put(true);
        Activity main = launchWithTrips();
        ListView list = main.findViewById(R.id.list);
        // The rows after the header views hold the trips, so the first trip sits at the header
        // count.
        int row = list.getHeaderViewsCount();
        Trip trip = (Trip) list.getItemAtPosition(row);
        list.performItemClick(null, row, 0);
        _host.settle();
        Activity details = _host.follow(main);
        assertEquals(TripDetailActivity_.class, details.getClass());
        Activity info = _host.follow(details);
        assertEquals(InfoCheckinActivity_.class, info.getClass());
        info.findViewById(R.id.infoClose).performClick();
        assertTrue(_prefs.hasShownCheckinInfoScreen().get());
        assertTrue(info.isFinishing());

        // Opened again directly with the same trip as the extra, as the list click does; the
        // stored preference keeps the info screen from starting.
        Activity again = _host.start(TripDetailActivity_.class,
                new Intent(_app, TripDetailActivity_.class).putExtra("EXTRA_RESPONSE", trip));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Opens the trips screen with a search, as the reminder notification does. */
    private MainActivity_ launchWithTrips() {
        SearchObject search = new SearchObject();
        search.setDepartureStop(stop("STOPAREA:DUA8738116", "Argenteuil"));
        search.setDestinationStop(stop("STOPAREA:DUA8738400", "Paris Saint-Lazare"));
        // The cast picks putExtra's Parcelable overload for the search.
        return (MainActivity_) _host.start(MainActivity_.class,
                new Intent(_app, MainActivity_.class).putExtra("EXTRA_RESPONSE", (Parcelable) search));
    }

    private static Stop stop(String id, String name) {
        Stop stop = new Stop();
        stop.setId(id);
        stop.setName(name);
        return stop;
    }
}
