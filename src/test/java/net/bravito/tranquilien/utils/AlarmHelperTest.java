/*
 * For each reminder choice, a favorite departing at 08:30:45 and tied to its time is scheduled
 * with id 7. The test then reads Robolectric's shadow alarm manager: there must be exactly one
 * alarm, set at the reminder's time of day with zero seconds, less than a day from now, and
 * repeating daily. Choosing the first item, which has no reminder, removes the alarm again. The
 * test then covers a reminder time already past today and a favorite not tied to its time.
 */
package net.bravito.tranquilien.utils;

import android.app.AlarmManager;
import android.content.Context;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.SearchObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

    @Test
    public void eachReminderChoiceSchedulesADailyAlarmThatLongBeforeTheDeparture() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The choices the favorite dialog offers; the first is "Pas de rappel".
        String[] choices = app.getResources().getStringArray(R.array.favorites_dialog_reminder_items);
        // The expected times are 5, 15, 30, 60 and 120 minutes before 08:30, in the order of
        // choices 1 to 5.
        String[] times = {"08:25", "08:15", "08:00", "07:30", "06:30"};
        // Checks that the resource list has one more item than the times, so the list and the
        // table cannot drift apart.
        assertEquals(times.length + 1, choices.length);
        SearchObject favorite = new SearchObject();
        Calendar departure = Calendar.getInstance();
        // Only the time of day counts: the trigger is checked to fall within a day of now, not in
        // 2030.
        departure.set(2030, Calendar.MARCH, 7, 8, 30, 45);
        favorite.setBaseDepartureTime(departure);
        favorite.setFavoriteIsAssociatedToTime(true);
        for (int i = 1; i < choices.length; i++) {
            favorite.setFavoriteReminder(choices[i]);
            // The same id is used on each call, so a call replaces or cancels the alarm of the
            // previous one; the single alarm and then the empty list below both rely on this.
            AlarmHelper.addUpdateAlarm(favorite, 7, app);
            List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
            assertEquals(choices[i], 1, scheduled.size());
            long trigger = scheduled.get(0).getTriggerAtMs();
            // The 45 seconds of the departure are dropped, so the trigger falls exactly on the
            // minute.
            assertEquals(choices[i], times[i - 1] + ":00.000", new SimpleDateFormat("HH:mm:ss.SSS").format(trigger));
            assertTrue(Math.abs(trigger - System.currentTimeMillis()) < AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());

            favorite.setFavoriteReminder(choices[0]);
            AlarmHelper.addUpdateAlarm(favorite, 7, app);
            assertTrue(choices[0], alarms.getScheduledAlarms().isEmpty());
        }
        // A reminder time already past today comes first tomorrow.
        favorite.setBaseDepartureTime(Calendar.getInstance());
        favorite.setFavoriteReminder(choices[1]);
        // With the departure now, a reminder before it is already past today, so it is scheduled
        // for the next day, within one day.
        AlarmHelper.addUpdateAlarm(favorite, 7, app);
        long wait = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);

        // A favorite not tied to its time has no reminder.
        favorite.setFavoriteIsAssociatedToTime(false);
        favorite.setFavoriteReminder(choices[1]);
        // This also cancels the alarm set just above, because the list is empty afterwards.
        AlarmHelper.addUpdateAlarm(favorite, 7, app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
