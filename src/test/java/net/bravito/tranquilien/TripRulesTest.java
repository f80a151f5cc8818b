/*
 * Checks the rules beneath the trips list without a server. Trips are built as JSON by trip() and
 * parsed with an ObjectMapper carrying CustomSerializerModule. The tests then check sorting by
 * first departure, the mapping of density values to dot colours, a single row view rebound to
 * trips in different states, and an active trip that is dropped once its last stop has passed.
 */
package net.bravito.tranquilien;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.adapters.CustomAdapter;
import net.bravito.tranquilien.adapters.CustomAdapter_;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripsObj;
import net.bravito.tranquilien.entities.transform.TripTransform_;
import net.bravito.tranquilien.requests.jackson.CustomSerializerModule;
import net.bravito.tranquilien.ui.ColorHelper;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.ui.UserItems_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules under the trips list: order, dot colours, row states, the active trip's end. */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tripsSortedByFirstDeparture() throws Exception {
        // The trips arrive as b, a, c. Trip c leaves yesterday at 23:00, a tomorrow at 08:00 and b
        // tomorrow at 09:00. Sorting on the full first departure therefore gives c, a, b, even
        // though c has the latest hour of day.
        TripsObj answer = new ObjectMapper().registerModule(new CustomSerializerModule()).readValue(
                "{\"response\":[" + trip("b", 1, 9, false, false) + "," + trip("a", 1, 8, false, false) + ","
                        + trip("c", -1, 23, false, false) + "]}", TripsObj.class);
        List<String> ids = new ArrayList<>();
        for (Object t : TripTransform_.getInstance_(app).getTrips(answer)) {
            ids.add(((Trip) t).getTripId());
        }
        assertEquals(Arrays.asList("c", "a", "b"), ids);
    }

    @Test
    public void dotColourByDensity() {
        ColorHelper colours = new ColorHelper();
        int grey = app.getColor(R.color.station_grey);
        List<Integer> expected = Arrays.asList(app.getColor(R.color.station_green), app.getColor(R.color.station_yellow),
                app.getColor(R.color.station_red), grey, grey);
        for (int round = 0; round < 2; round++) { // the second from the cache
            List<Integer> got = new ArrayList<>();
            // Densities 0, 1 and 2 are expected to give green, yellow and red. Both 3 and -1 fall
            // outside that range and give grey.
            for (int density : new int[]{0, 1, 2, 3, -1}) {
                got.add(colours.getColor(app, density));
            }
            assertEquals(expected, got);
        }
    }

    /** One row re-bound, as the list recycles it, to a late, a cancelled and a departed trip. */
    @Test
    public void tripRowsRecycledByTypeShowTheTripState() throws Exception {
        CustomAdapter adapter = CustomAdapter_.getInstance_(app);
        // Trips are expected as view type 0 and the Stop as type 1, as checked below. A row is
        // only handed back for an item of the same type.
        adapter.setExpectingNumberOfDifferentTypes(2);
        adapter.setItems(new ArrayList<Object>(Arrays.asList(parse(trip("late", 1, 8, true, false)), new Stop(),
                parse(trip("cancelled", 1, 9, true, true)), parse(trip("gone", -1, 8, true, false)))));
        assertEquals(Arrays.asList(0, 1, 0, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(0, null, parent);
        assertEquals(app.getString(R.string.trip_item_delayed), text(row, R.id.delayLabel));
        assertEquals(app.getColor(R.color.tranquilien_red), ((TextView) row.findViewById(R.id.departureTime)).getCurrentTextColor());
        // Passing the row back as convertView for the cancelled trip must return that same view.
        // Every field set for the late trip therefore has to be rewritten by the next bind.
        assertSame(row, adapter.getView(2, row, parent));
        assertEquals(app.getString(R.string.trip_item_cancelled), text(row, R.id.delayLabel));

        // The departed trip is dated yesterday and is flagged delayed. It still shows the has-left
        // text, hides the arrival time and delay label, and falls back to the dark text colour.
        adapter.getView(3, row, parent);
        assertEquals(app.getString(R.string.trip_item_has_left), text(row, R.id.departureInHours));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.arrivalInHours).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.delayLabel).getVisibility());
        assertEquals(app.getColor(R.color.dark_text_color), ((TextView) row.findViewById(R.id.departureTime)).getCurrentTextColor());
    }

    @Test
    public void activeTripEndsWhenItsLastStopHasLeft() throws Exception {
        UserItems items = UserItems_.getInstance_(app);
        // This trip's last stop was at 08:20 yesterday, so hasActiveTrip() is already false right
        // after it is set. The trip dated tomorrow stays active.
        items.setActiveTrip(parse(trip("gone", -1, 8, false, false)));
        assertFalse(items.hasActiveTrip());
        items.setActiveTrip(parse(trip("coming", 1, 8, false, false)));
        assertTrue(items.hasActiveTrip());
    }

    /**
     * A new mapper with the module on every call, so these trips parse the same way as the list in
     * the sort test.
     */
    private static Trip parse(String json) throws Exception {
        return new ObjectMapper().registerModule(new CustomSerializerModule()).readValue(json, Trip.class);
    }

    /** A trip as the API sends it: two stops 20 minutes apart from hour:00 in that many days, 5 minutes late when delayed. */
    private static String trip(String id, int days, int hour, boolean delayed, boolean cancelled) {
        StringBuilder stops = new StringBuilder();
        for (int minute = 0; minute <= 20; minute += 20) {
            // A fresh Calendar per stop: the day offset is applied first, then hour and minute.
            // Seconds stay as they are now and are written by the HH:mm:ss format.
            Calendar at = Calendar.getInstance();
            at.add(Calendar.DAY_OF_YEAR, days);
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, minute);
            String theoretical = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime());
            // Only the actual arrival and departure move by the delay. The theoretical departure
            // keeps the timetable time, so a delayed stop shows the two 5 minutes apart.
            at.add(Calendar.MINUTE, delayed ? 5 : 0);
            String actual = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime());
            // Every stop carries load density 1, and the first stop's entry has no leading comma.
            stops.append(minute > 0 ? "," : "").append("{\"stopName\":\"s").append(minute)
                    .append("\",\"stopArrivalDateTime\":\"").append(actual).append("\",\"stopDepartureDateTime\":\"").append(actual)
                    .append("\",\"stopTheoreticalDepartureDateTime\":\"").append(theoretical).append("\",\"load\":{\"density\":1}}");
        }
        return "{\"tripId\":\"" + id + "\",\"routeShortName\":\"J\",\"routeColor\":\"#CDCD00\",\"isDelayed\":" + delayed
                + ",\"isCanceled\":" + cancelled + ",\"stops\":[" + stops + "]}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
