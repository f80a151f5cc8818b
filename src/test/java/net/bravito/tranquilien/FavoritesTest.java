/*
 * Robolectric tests of the favorites screen, reached from the main screen's menu and run against
 * the stub API server. Each test gets a fresh AppHost and server in setUp and closes both in
 * tearDown. Helpers click menu items, find dialogs by fragment tag, fill and save the favorite
 * dialog, read list rows and drive the contextual action mode, each calling settle() so the app's
 * queued work finishes before anything is asserted. The tests cover adding without a search;
 * adding, editing, removing and choosing across a rotation; and a daily reminder whose
 * notification opens the trips.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.bravito.tranquilien.entities.FavoriteObj_;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.ui.UserItems_;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Context _app = RuntimeEnvironment.getApplication();
    private ApiServer _server;
    private AppHost _host;

    @Before
    public void setUp() throws Exception {
        // Written before AppHost is built, so the singletons created for the new process read
        // these values.
        new BravitoPreferences_(_app).edit().optinExperimentDone().put(true).hasShownTripsInfoScreen().put(true).apply();
        _host = new AppHost();
        // The server must be running before the first settle(), which waits for the app's requests
        // to be answered.
        _server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        _host.close();
        // setUp may fail before the server starts, which leaves it null.
        if (_server != null) {
            _server.stop();
        }
    }

    private static Stop stop(String id, String name) {
        Stop stop = new Stop();
        stop.setId(id);
        stop.setName(name);
        return stop;
    }

    /** The search the trips screen shows, as a search done earlier leaves it. */
    private void currentSearch() {
        SearchObject search = new SearchObject();
        search.setDepartureStop(stop("STOPAREA:DUA8738400", "Paris Saint-Lazare"));
        search.setDestinationStop(stop("STOPAREA:DUA8738116", "Argenteuil"));
        UserItems_.getInstance_(_app).setCurrentSearch(search);
    }

    private Activity openFavorites(MainActivity_ main) {
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        // follow starts whatever the menu click asked for, then pauses and stops the main
        // activity.
        return _host.follow(main);
    }

    private AlertDialog addDialog(Activity favorites) {
        shadowOf(favorites).clickMenuItem(R.id.action_add_favorite);
        _host.settle();
        // The dialog lives in a DialogFragment, so it is looked up by tag once settle has let the
        // fragment transaction run.
        return dialog(favorites, "favorite_dialog");
    }

    private AlertDialog dialog(Activity activity, String tag) {
        return (AlertDialog) ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
    }

    private void save(AlertDialog dialog, String name) {
        ((TextView) dialog.findViewById(R.id.etName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        _host.settle();
    }

    /**
     * Reads only the laid-out child rows, each name followed by ';'.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText()).append(';');
        }
        return names.toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, used to find action
     * mode items by their title.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void actionMode(Activity favorites, ListView list, int row, int item) {
        list.getChildAt(row).performLongClick();
        _host.settle();
        // Searched from the decor view, because the action mode bar sits outside the activity's
        // content view.
        withText(favorites.getWindow().getDecorView(), favorites.getString(item)).performClick();
        _host.settle();
    }

    @Test
    public void addWithoutCurrentSearchExplains() {
        Activity favorites = openFavorites(_host.launch());
        shadowOf(favorites).clickMenuItem(R.id.action_add_favorite);
        _host.settle();
        // Without a current search, adding shows an alert instead of the favorite dialog, and the
        // list stays empty.
        assertEquals(favorites.getString(R.string.favorites_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, ((ListView) favorites.findViewById(R.id.list)).getCount());
    }

    @Test
    public void addEditRemoveAndChoose() {
        currentSearch();
        MainActivity_ main = _host.launch();
        Activity favorites = openFavorites(main);
        // Rotated while its time picker shows, the screen comes back without the dialogs.
        AlertDialog dialog = addDialog(favorites);
        dialog.findViewById(R.id.tbAssociateToTime).performClick();
        dialog.findViewById(R.id.btnTimePicker).performClick();
        // Rotation builds a new activity, so favorites and its views must be read from the
        // returned one.
        favorites = _host.recreate(favorites);
        assertNull(((FragmentActivity) favorites).getSupportFragmentManager().findFragmentByTag("favorite_dialog"));
        assertNull(((FragmentActivity) favorites).getSupportFragmentManager().findFragmentByTag("timePicker"));
        ListView list = favorites.findViewById(R.id.list);

        dialog = addDialog(favorites);
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The click on the disabled button must not add a row.
        save(dialog, "");
        assertEquals(0, list.getCount());
        dialog = addDialog(favorites);
        ((TextView) dialog.findViewById(R.id.etName)).setText("Travail");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        save(dialog, "Travail");
        save(addDialog(favorites), "Maison");
        // Rows keep the order in which they were added.
        assertEquals("Travail;Maison;", names(list));

        actionMode(favorites, list, 0, R.string.menu_edit);
        dialog = dialog(favorites, "favorite_dialog");
        assertEquals("Travail", ((TextView) dialog.findViewById(R.id.etName)).getText().toString());
        // Editing renames in place, so the first row becomes Bureau.
        save(dialog, "Bureau");
        // Removing row 1 drops Maison and leaves a single row.
        actionMode(favorites, list, 1, R.string.menu_remove);
        assertEquals("Bureau;", names(list));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        _host.settle();
        // Choosing a favorite finishes the screen with RESULT_OK. returnResult then hands that
        // result to main, which makes it the current search.
        assertTrue(favorites.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
        _host.returnResult(favorites, main);
        assertEquals("Bureau", UserItems_.getInstance_(_app).getCurrentSearch().getName());
    }

    @Test
    public void reminderFiresAndOpensTheTrips() throws Exception {
        currentSearch();
        Activity favorites = openFavorites(_host.launch());
        AlertDialog dialog = addDialog(favorites);
        dialog.findViewById(R.id.tbAssociateToTime).performClick();
        dialog.findViewById(R.id.btnTimePicker).performClick();
        _host.settle();
        TimePickerDialog picker = (TimePickerDialog) dialog(favorites, "timePicker");
        // The trip time is 08:00 and the alarm is expected at 07:45, so spinner entry 2 sets the
        // reminder 15 minutes earlier.
        picker.updateTime(8, 0);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ((Spinner) dialog.findViewById(R.id.spReminder)).setSelection(2);
        _host.settle();
        save(dialog, "Matin");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("07:45:00", String.format("%tT", at));
        // Only the time of day is checked exactly; this line just bounds the trigger to within a
        // day of now.
        assertTrue(Math.abs(at.getTimeInMillis() - System.currentTimeMillis()) < AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // The alarm's PendingIntent is sent directly in place of the alarm going off, and settle
        // runs whatever it reaches.
        alarm.operation.send();
        _host.settle();
        NotificationManager notifications = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is stored on the first favorite, the only one saved.
        int id = FavoriteObj_.getInstance_(_app).getFavorite(0).getFavoriteNotificationId();
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals("Matin", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paris Saint-Lazare → Argenteuil à 08h00", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's saved intent is started as a tap would start it, and the main screen
        // then loads the trips for the favorite's search.
        Activity main = _host.start(MainActivity_.class, open);
        assertEquals("Matin", UserItems_.getInstance_(_app).getCurrentSearch().getName());
        assertTrue(((TextView) main.findViewById(R.id.departureDate)).getText().toString().endsWith("08h00"));
        ListView list = main.findViewById(R.id.list);
        // Header rows are skipped to reach the first trip. In the stub server's data, its first
        // stop must leave at 08:10.
        Trip first = (Trip) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("08:10", String.format("%tR", first.getStops().get(0).getStopTheoreticalDepartureDateTime()));
    }
}
