/*
 * The at() helper builds Calendars on one fixed day with the milliseconds zeroed, so differences
 * are exact. getDiffMinutes rounds up: 12 minutes stays 12, and one second gives 1. isPast is true
 * only for an earlier time, and false for null.
 */
package net.bravito.tranquilien.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trip durations and delays in whole minutes; "has left" once the departure is past. */
public class DateTimeHelperTest {

    private final DateTimeHelper _helper = new DateTimeHelper();

    @Test
    public void minutesRoundUpAndOnlyAnEarlierTimeIsPast() {
        assertEquals(12, _helper.getDiffMinutes(at(8, 0, 0), at(8, 12, 0)));
        assertEquals(1, _helper.getDiffMinutes(at(8, 0, 0), at(8, 0, 1)));

        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -1);
        assertTrue(_helper.isPast(now));
        now.add(Calendar.MINUTE, 2);
        assertFalse(_helper.isPast(now));
        assertFalse(_helper.isPast(null));
    }

    private static Calendar at(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2030, Calendar.MARCH, 7, hour, minute, second);
        // set() leaves the milliseconds untouched, and getInstance() takes them from the current
        // time. Without this line, two calls could differ by a fraction of a second.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
