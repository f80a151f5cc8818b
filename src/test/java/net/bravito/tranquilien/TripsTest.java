/*
 * Runs the trips screen and the trip details screen end to end under Robolectric, against a local
 * ApiServer that reads a timetable file. Each test enters through open(), which builds a new
 * AppHost whose saved search is for tomorrow at the given time. The helpers at the bottom read
 * rows, texts and dot colours. Failures and timetable changes come from stopping the server, or
 * from restarting it on the same port with an edited copy of the timetable in a temporary folder.
 * host.settle() follows each action that sends a request, so the assertions read the finished
 * screen.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.adapters.CustomAdapter;
import net.bravito.tranquilien.entities.Meta;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.ui.UserItems_;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import apistub.ApiServer;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trips screen and a trip's details, run as a rider does against the API stand-in's timetable. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    /**
     * Stop ids for the searches. stop() names SLZ Paris Saint-Lazare, ARG Argenteuil, and any
     * other id Saint-Cloud.
     */
    private static final String SLZ = "STOPAREA:DUA8738400", ARG = "STOPAREA:DUA8738116", SCL = "STOPAREA:DUA8738226";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Past the first launch's opt-in and the info screens (other tests' jobs).
        new BravitoPreferences_(app).edit().optinExperimentDone().put(true).hasShownTripsInfoScreen().put(true)
                .hasShownCheckinInfoScreen().put(true).apply();
        // Every test begins with a running server. stopServer() nulls the field, so tearDown stops
        // only a server that is still up.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // host is only created by open(), so it is null if a test fails before opening a screen.
        if (host != null) {
            host.close();
        }
        stopServer();
    }

    @Test
    public void tripsList() {
        MainActivity_ main = open(SLZ, ARG, 8, 0);
        ListView list = list(main);
        // The 08:00 search from SLZ to ARG gives a first page of 7 trips.
        assertEquals(7, trips(list).size());
        // The first trip is the late one: 08h15 to 08h32 on line J, with the delayed label and its
        // departure time in red.
        View late = row(list, 0);
        assertEquals(Arrays.asList("08h15", "08h32", "J", "CORM", "Cormeilles-en-Parisis", app.getString(R.string.trip_item_delayed)),
                texts(late, R.id.departureTime, R.id.arrivalTime, R.id.routeShortName, R.id.headsign, R.id.routeTerminus,
                        R.id.delayLabel));
        assertEquals(app.getColor(R.color.tranquilien_red), ((TextView) late.findViewById(R.id.departureTime)).getCurrentTextColor());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.delayLabel).getVisibility());
        // 08:55: the rush hour's load at the first stop, 09:xx's at the others
        int red = app.getColor(R.color.station_red), yellow = app.getColor(R.color.station_yellow);
        assertEquals(Arrays.asList(red, yellow, yellow, yellow, yellow), dots(row(list, 3), R.id.stationDots));

        // The first trip of the 17:45 search from SCL to SLZ is expected to carry the cancelled
        // label.
        assertEquals(app.getString(R.string.trip_item_cancelled), texts(row(list(open(SCL, SLZ, 17, 45)), 0), R.id.delayLabel).get(0));

        main = open(ARG, SCL, 8, 0);
        // No trip serves ARG to SCL, so the no-results message shows and the list is hidden.
        assertEquals(app.getString(R.string.trips_message_no_results), message(main));
        assertEquals(View.GONE, list(main).getVisibility());

        // With the server gone, a refresh replaces the no-results message with the error text.
        stopServer();
        main.findViewById(R.id.icRefresh).performClick();
        host.settle();
        assertEquals(app.getString(R.string.trips_error), message(main));
    }

    @Test
    public void earlierAndLaterTripsThenRefresh() throws Exception {
        MainActivity_ main = open(SLZ, ARG, 8, 0);
        ListView list = list(main);
        pull(list, 30); // let go before the header is out: nothing loads
        assertEquals(7, trips(list).size());
        // A 600-pixel pull brings the header out and loads 7 earlier trips in front. The previous
        // first trip, 08h15, moves to index 7, and the list now starts at 06h25.
        pull(list, 600);
        assertEquals(14, trips(list).size());
        assertEquals("08h15", texts(row(list, 7), R.id.departureTime).get(0));
        assertEquals("06h25", texts(row(list, 0), R.id.departureTime).get(0));
        // Line J no longer runs: no earlier trips, and those shown stay.
        stopServer();
        Path changed = tmp.newFile().toPath();
        // Drops every timetable line that contains |J|. With (?m), ^ matches at each line start.
        Files.writeString(changed, Files.readString(new File("stubs/server/apistub/network.txt").toPath())
                .replaceAll("(?m)^.*\\|J\\|.*\n", ""));
        // Restarts on the port of the app's configured API URL, so the app reaches the new server
        // without any change.
        server = ApiServer.start(URI.create(app.getString(R.string.api_base_url)).getPort(), changed.toString());
        // The pull finds nothing earlier: the count stays at 14, and no message takes the list's
        // place.
        pull(list, 600);
        assertEquals(14, trips(list).size());
        assertNull(message(main));
        stopServer();
        // With the full timetable back, scrolling to the end appends 7 later trips, 21 in all, the
        // last at 11h25.
        server = AppHost.startServer();
        scrollToEnd(list);
        assertEquals(21, trips(list).size());
        assertEquals("11h25", texts(row(list, 20), R.id.departureTime).get(0));

        // A failed append only shows a toast and leaves the 21 trips visible.
        stopServer();
        scrollToEnd(list);
        assertEquals(app.getString(R.string.trips_error), ShadowToast.getTextOfLatestToast());
        assertEquals(21, trips(list).size());
        assertEquals(View.VISIBLE, list.getVisibility());
        server = AppHost.startServer();
        scrollToEnd(list); // appends are off after the failure
        assertEquals(21, trips(list).size());

        // A refresh rebuilds the list from the search time: back to the first page of 7 from
        // 08h15, with appends working again.
        main.findViewById(R.id.icRefresh).performClick();
        host.settle();
        assertEquals(7, trips(list).size());
        assertEquals("08h15", texts(row(list, 0), R.id.departureTime).get(0));
        scrollToEnd(list); // a new list loads later trips again
        assertEquals(14, trips(list).size());
    }

    @Test
    public void switchStationsAndChooseDate() {
        MainActivity_ main = open(SLZ, ARG, 8, 0);
        main.findViewById(R.id.switcher).performClick();
        // Right after the click the header still shows the old departure. The names change only
        // once the switcher's animation has run.
        assertEquals("Paris Saint-Lazare", texts(main.getWindow().getDecorView(), R.id.departureStopName).get(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400)); // past the switcher's 300 ms rotation
        host.settle();
        assertEquals(Arrays.asList("Argenteuil", "Paris Saint-Lazare"),
                texts(main.getWindow().getDecorView(), R.id.departureStopName, R.id.destinationStopName));
        // The swapped search lists trips from Argenteuil, the first at 08h02 towards Paris
        // Saint-Lazare.
        assertEquals(Arrays.asList("08h02", "Paris Saint-Lazare"), texts(row(list(main), 0), R.id.departureTime, R.id.routeTerminus));

        // Two days ahead at 17:45, so the chosen date differs from the default search for
        // tomorrow.
        Calendar day = day(2, 17, 45);
        main.findViewById(R.id.departureDate).performClick();
        host.settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The date button inside the custom dialog opens a separate DatePickerDialog. Once that is
        // confirmed, the time is set on the first dialog's TimePicker, which is confirmed last.
        picker.findViewById(R.id.btnDatePicker).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(BUTTON_POSITIVE).performClick();
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        time.setHour(17);
        time.setMinute(45);
        picker.getButton(BUTTON_POSITIVE).performClick();
        host.settle();
        // The label is formatted as day/month, then "à", then hours "h" minutes.
        assertEquals(new SimpleDateFormat("dd/MM 'à' HH'h'mm").format(day.getTime()), texts(main.getWindow().getDecorView(),
                R.id.departureDate).get(0));
        // From 17:45 on that day, the first trip leaves at 17h47.
        assertEquals("17h47", texts(row(list(main), 0), R.id.departureTime).get(0));

        // Reopening the picker and pressing its neutral button sets the departure back to now,
        // shown as the date_now text.
        main.findViewById(R.id.departureDate).performClick();
        host.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEUTRAL).performClick();
        host.settle();
        assertEquals(app.getString(R.string.date_now), texts(main.getWindow().getDecorView(), R.id.departureDate).get(0));

        // Rotated while the picker shows: the trips come back without it.
        main.findViewById(R.id.departureDate).performClick();
        host.settle();
        main = host.recreate(main);
        // After the recreation, the fragment tagged datetimepicker is not restored, while the list
        // loads its 7 trips again.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("datetimepicker"));
        assertEquals(7, trips(list(main)).size());
    }

    @Test
    public void tripDetailsAndCheckin() throws Exception {
        MainActivity_ main = open(SLZ, ARG, 8, 0);
        ListView list = list(main);
        // The id of the clicked trip is kept, to compare with what the server records at check-in.
        String id = ((Trip) list.getItemAtPosition(1)).getTripId();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // host.follow returns the activity the click started. Recreating it at once checks that
        // the details survive a configuration change.
        FragmentActivity details = host.recreate((FragmentActivity) host.follow(main));
        ViewGroup stops = (ViewGroup) details.findViewById(R.id.lineWithDotsLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stops.getChildCount(); i++) {
            View stop = stops.getChildAt(i);
            names.add(texts(stop, R.id.station).get(0));
            // Each stop row holds a single dot, and every one is expected red.
            assertEquals(Arrays.asList(app.getColor(R.color.station_red)), dots(stop, R.id.dot));
        }
        assertEquals(Arrays.asList("Paris Saint-Lazare", "Asnières-sur-Seine", "Bois-Colombes", "Colombes", "Argenteuil"), names);
        assertEquals(R.drawable.ic_train_status_rear_red, resource(((ImageView) details.findViewById(R.id.trainLoadDeparture)
                .findViewById(R.id.rearWagon)).getDrawable()));
        // A slider label and a wagon are chosen before submitting. The successful check-in below
        // must reach the server as segment 1 with density 2.
        details.findViewById(R.id.loadSliderLabel3).performClick();
        assertEquals(R.drawable.slider_handle_red, resource(((SeekBar) details.findViewById(R.id.densitySlider)).getThumb()));
        details.findViewById(R.id.wagon_middle).performClick();

        // The timetable has changed since: the server no longer knows the trip.
        stopServer();
        Path changed = tmp.newFile().toPath();
        // Replacing |J| with |K| everywhere keeps the same network under another line name.
        Files.writeString(changed, Files.readString(new File("stubs/server/apistub/network.txt").toPath()).replace("|J|", "|K|"));
        server = ApiServer.start(URI.create(app.getString(R.string.api_base_url)).getPort(), changed.toString());
        // An unknown trip gives the invalid toast, and no server at all gives the error toast. In
        // both cases the details stay open and no active trip is stored.
        assertEquals(app.getString(R.string.checkin_invalid), checkIn(details));
        stopServer();
        assertEquals(app.getString(R.string.checkin_error), checkIn(details));
        assertFalse(details.isFinishing());
        assertFalse(UserItems_.getInstance_(app).hasActiveTrip());
        // An answer whose meta reports a failure is no check-in either.
        BusProvider.getInstance().post(new DownloadCompletedEvent(new ObjectMapper().readValue("{\"success\":false}", Meta.class)));
        // The failure event posted on the bus leads to the same error toast and leaves the state
        // unchanged.
        assertEquals(app.getString(R.string.checkin_error), ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());
        assertFalse(UserItems_.getInstance_(app).hasActiveTrip());

        server = AppHost.startServer();
        // One submit yields the success toast, the server's first recorded check-in with the kept
        // id, the details finishing, and that trip becoming the active one.
        assertEquals(app.getString(R.string.checkin_success), checkIn(details));
        ApiServer.Checkin checkin = server.checkins().get(0);
        assertEquals(Arrays.asList(id, 1, 2), Arrays.asList(checkin.tripId(), checkin.segment(), checkin.density()));
        assertTrue(details.isFinishing());
        assertEquals(id, UserItems_.getInstance_(app).getActiveTrip().getTripId());
    }

    @Test
    public void activeTripPanel() {
        MainActivity_ main = open(SLZ, ARG, 8, 0);
        ListView list = list(main);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Checks in on the details screen of the 08h15 trip, then returns to the main screen,
        // where the panel appears.
        checkIn((FragmentActivity) host.follow(main));
        host.back(main);
        View panel = main.findViewById(R.id.activeTripLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The trip has five stops, and four remain after the departure stop. The panel shows the
        // 08h32 arrival with that count.
        String left = app.getResources().getQuantityString(R.plurals.details_stops_left, 4, 4);
        assertEquals(Arrays.asList("J", "Cormeilles-en-Parisis", app.getString(R.string.checkin_panel_info, "08h32", left)),
                texts(panel, R.id.routeShortName, R.id.routeTerminus, R.id.arrivalInfo));

        // Tapping the panel opens that trip's details again, departure 08h15.
        panel.performClick();
        Activity details = host.follow(main);
        assertEquals("08h15", texts(details.getWindow().getDecorView(), R.id.departureTime).get(0));

        host.back(main);
        // Removing the trip hides the panel and clears the stored active trip.
        main.findViewById(R.id.ivRemove).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(UserItems_.getInstance_(app).getActiveTrip());
    }

    /** The trips screen of a new process whose saved search goes from one stop to another tomorrow at that time. */
    private MainActivity_ open(String from, String to, int hour, int minute) {
        // Closes any earlier host, since several tests call open() more than once and each call
        // should act as a new process.
        if (host != null) {
            host.close();
        }
        host = new AppHost();
        SearchObject search = new SearchObject();
        search.setDepartureStop(stop(from));
        search.setDestinationStop(stop(to));
        Calendar time = day(1, hour, minute);
        search.setDepartureTime(time);
        search.setBaseDepartureTime(time);
        // The search is stored before launch(), so the trips screen starts with it and requests
        // its trips at once.
        UserItems_.getInstance_(app).setCurrentSearch(search);
        return host.launch();
    }

    private static Stop stop(String id) {
        Stop stop = new Stop();
        stop.setId(id);
        stop.setName(id.equals(SLZ) ? "Paris Saint-Lazare" : id.equals(ARG) ? "Argenteuil" : "Saint-Cloud");
        return stop;
    }

    /**
     * Seconds are zeroed, but milliseconds are left as they are now.
     */
    private static Calendar day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private String checkIn(FragmentActivity details) {
        details.findViewById(R.id.submitButton).performClick();
        host.settle();
        // After settling, no progress dialog may remain. The toast returned is the latest one
        // shown.
        assertNull(details.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.list);
    }

    /**
     * The list wraps CustomAdapter in a HeaderViewListAdapter, so the items are read from the
     * wrapped adapter.
     */
    private static List<Object> trips(ListView list) {
        return ((CustomAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter()).getItems();
    }

    /** Trip row i as the list builds it. */
    private static View row(ListView list, int i) {
        // A fresh view (null convertView) at the adapter position shifted past the header views.
        // It does not depend on which rows are laid out on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String message(Activity main) {
        View message = main.findViewById(R.id.messageContainer);
        // Null when the message view is not visible, so callers can assert its absence.
        return message.getVisibility() == View.VISIBLE ? ((TextView) message).getText().toString() : null;
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<Integer> dots(View view, int id) {
        List<Integer> colours = new ArrayList<>();
        // The dots are text coloured by ForegroundColorSpans, one per dot, collected in the order
        // getSpans returns them.
        Spanned text = (Spanned) ((TextView) view.findViewById(id)).getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            colours.add(span.getForegroundColor());
        }
        return colours;
    }

    private static int resource(Drawable drawable) {
        // Robolectric's shadow records the resource id a drawable was created from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** A finger drawn down the list by that many pixels, then lifted. */
    private void pull(ListView list, int pixels) {
        // Every event shares one timestamp. A move to half the distance and then the full distance
        // lets the list see a drag before the finger lifts.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + pixels / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + pixels, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + pixels, 0));
        host.settle();
    }

    /** From the top of the list down to its end, as a finger scrolls it. */
    private void scrollToEnd(ListView list) {
        // Jumping to the top, then to the last item, takes the list to its end as a scroll would.
        // Each settle lets any request that was set off finish.
        list.setSelection(0);
        host.settle();
        list.setSelection(list.getCount() - 1);
        host.settle();
    }
}
