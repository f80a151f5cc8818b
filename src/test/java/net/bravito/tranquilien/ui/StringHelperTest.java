/*
 * Each test starts a new process and takes the StringHelper instance. The tests then check the
 * texts for a search date and for the time left until a departure.
 */
package net.bravito.tranquilien.ui;

import net.bravito.tranquilien.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    private StringHelper _strings;

    @Before
    public void newProcess() {
        AppHost.newProcess();
        _strings = StringHelper_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchDateIsNowTodayOrTheDayAndMonth() {
        // A null date means "now".
        assertEquals("Maintenant", _strings.getSearchDateString(null));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 7);
        date.set(Calendar.MINUTE, 5);
        String today = _strings.getSearchDateString(date);
        // Skips the test if midnight passed between Calendar.getInstance() and new Date(), because
        // "today" would then be false.
        assumeTrue(day.format(date.getTime()).equals(day.format(new Date())));
        assertEquals("Aujourd'hui à 07h05", today);
        // The same day a year earlier is not today.
        date.add(Calendar.YEAR, -1);
        // A date that is not today shows the day and month only, with no year.
        assertEquals(new SimpleDateFormat("dd/MM").format(date.getTime()) + " à 07h05", _strings.getSearchDateString(date));
    }

    @Test
    public void timeUntilDepartureIsInMinutesThenHoursThenDays() {
        // {minutes from now, text}; each time is 30 s past the minute, so the test's own run time
        // does not change the text.
        Object[][] cases = {{59, "59 min"}, {60, "1h00"}, {125, "2h05"}, {360, "6h"}, {25 * 60, "1j"}};
        // The cases show the rule: under 60 minutes the text is in minutes; from 60 it is hours
        // with two-digit minutes, so 125 minutes is 2h05; at 360 minutes it is hours only; at 25
        // hours it is days.
        for (Object[] c : cases) {
            Calendar departure = Calendar.getInstance();
            departure.add(Calendar.MINUTE, (Integer) c[0]);
            departure.add(Calendar.SECOND, 30);
            assertEquals(c[1], _strings.getTimeUntil(departure));
        }
    }
}
