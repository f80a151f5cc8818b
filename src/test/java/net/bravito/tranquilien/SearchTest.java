/*
 * Exercises the trips screen and the stop search against the stub API server. A test taps a stop
 * name on the trips screen, follows the search activity it starts, types into the departure or
 * destination field and picks list rows. Picking both stops sends the search back to the trips
 * screen, which then lists the trips between them. While the departure field has focus, the list's
 * first row is the position row, which picks the stop nearest the device's location. The helpers
 * settle the host after each action so lists and started activities are ready to read.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.fragments.Trips;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trips screen at start, the stop search and its position row. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ApiServer _server;
    private AppHost _host;

    @Before
    public void setUp() throws Exception {
        // Marked done so no opt-in covers the trips on launch.
        new BravitoPreferences_(RuntimeEnvironment.getApplication()).optinExperimentDone().put(true);
        _server = AppHost.startServer();
        _host = new AppHost();
    }

    @After
    public void tearDown() {
        _host.close();
        _server.stop();
    }

    @Test
    public void startsOnTripsAskingForASearch() {
        MainActivity_ main = _host.launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Trips);
        View message = main.findViewById(R.id.messageContainer);
        assertTrue(message.isShown());
        assertEquals(main.getString(R.string.trips_message_enter_search), text(main, R.id.messageContainer));

        // Without the API the stops don't load, and the search's progress dialog closes.
        _server.stop();
        FragmentActivity search = (FragmentActivity) tap(main, R.id.departureStopName);
        assertNull(search.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
    }

    @Test
    public void searchFiltersPicksBothStopsAndShowsTheirTrips() {
        MainActivity_ main = _host.launch();
        Activity search = tap(main, R.id.departureStopName);
        ListView list = search.findViewById(R.id.list);
        // 20 stops from the stub server, plus the position row.
        assertEquals(20 + 1, list.getAdapter().getCount()); // the stops and the position row

        // Lower case with no accent still finds the accented name, so the filter ignores both case
        // and accents.
        type(search, R.id.etDepartureStop, "asnieres");
        assertEquals("Asnières-sur-Seine", ((Stop) list.getAdapter().getItem(0)).getName());
        pick(list, 0);
        // Picking the departure moves focus to the destination field.
        assertTrue(search.findViewById(R.id.etDestinationStop).hasFocus());
        type(search, R.id.etDestinationStop, "LAZARE");
        // Upper case matches too, and only one stop contains the text.
        assertEquals(1, list.getAdapter().getCount());
        pick(list, 0);

        // peek leaves the intent in place for follow below.
        Intent next = shadowOf(search).peekNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP returns to the trips screen under the search instead of stacking a new one.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(search.isFinishing());
        Activity trips = _host.follow(search);
        assertEquals("Asnières-sur-Seine", text(trips, R.id.departureStopName));
        assertEquals("Paris Saint-Lazare", text(trips, R.id.destinationStopName));
        ListAdapter rows = ((ListView) trips.findViewById(R.id.list)).getAdapter();
        // Only rows that hold a Trip are counted; other rows are skipped.
        int found = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Trip) {
                Trip trip = (Trip) rows.getItem(i);
                assertEquals("Asnières-sur-Seine", trip.getStops().get(0).getStopName());
                assertEquals("Paris Saint-Lazare", trip.getStops().get(trip.getStops().size() - 1).getStopName());
                found++;
            }
        }
        // The stub server's answer for these two stops holds seven trips.
        assertEquals(7, found);

        // The destination opens the search with the destination field active.
        Activity again = tap(trips, R.id.destinationStopName);
        assertEquals("Asnières-sur-Seine", text(again, R.id.etDepartureStop));
        assertTrue(again.findViewById(R.id.etDestinationStop).hasFocus());
        // Left and opened again, it keeps both stops and searches them.
        _host.leaveAndReturn(again);
        assertEquals("Paris Saint-Lazare", text(again, R.id.etDestinationStop));
        // Searching with both stops set finishes the search screen.
        again.findViewById(R.id.ivSearch).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void positionRowPicksTheNearestStop() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.9160);
        here.setLongitude(2.2690);
        here.setTime(System.currentTimeMillis());
        // The simulated fix becomes what the location manager reports for GPS.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        Activity search = openPositionRow();
        assertEquals("Bois-Colombes", text(search, R.id.etDepartureStop));
    }

    @Test
    public void positionRowWithoutLocationSaysSo() {
        // No location was simulated, so the position row has none to use.
        Activity search = openPositionRow();
        assertEquals(search.getString(R.string.search_error_find_nearby_stop), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(search, R.id.etDepartureStop));
        // The search stays open so another stop can be picked.
        assertFalse(search.isFinishing());
    }

    private Activity openPositionRow() {
        Activity search = tap(_host.launch(), R.id.departureStopName);
        // Focus on the departure field puts the position row first in the list.
        search.findViewById(R.id.etDepartureStop).requestFocus();
        _host.settle();
        ListView list = search.findViewById(R.id.list);
        // The row is a Stop whose name is the position row's label.
        Stop row = (Stop) list.getAdapter().getItem(0);
        assertEquals(search.getString(R.string.search_item_name_location), row.getName());
        pick(list, 0);
        return search;
    }

    private Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        _host.settle();
        // Returns the activity the tap started, as the host follows it.
        return _host.follow(activity);
    }

    private void type(Activity search, int field, String text) {
        EditText edit = search.findViewById(field);
        // Focus comes first, so the list filters for this field.
        edit.requestFocus();
        edit.setText(text);
        _host.settle();
    }

    private void pick(ListView list, int position) {
        // Passes the child view and the row's id, as a touch would, so the listener sees a real
        // row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        _host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
