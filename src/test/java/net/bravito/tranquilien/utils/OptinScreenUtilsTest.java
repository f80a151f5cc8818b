/*
 * Stores each number from -1 to 12 in the preferences and checks both strings against the tables,
 * which are indexed by n + 1.
 */
package net.bravito.tranquilien.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OptinScreenUtilsTest {

    /** The stored number, 0..11, gives the launch day ("0" first, "1" second) and the screen ("0" A, "1" B). */
    @Test
    public void numberNamesLaunchStepAndScreen() {
        BravitoPreferences_ prefs = new BravitoPreferences_(RuntimeEnvironment.getApplication());
        assertEquals("-1", OptinScreenUtils.getLaunchStep(prefs)); // nothing stored yet
        assertEquals("-1", OptinScreenUtils.getScreenName(prefs));
        // From the tables: 0 to 5 give the first day and 6 to 11 the second; within each day, the
        // first three numbers give screen "0" and the next three give "1". So 4 gives step "0" and
        // screen "1", while -1 and 12 give "-1" for both.
        String[] steps = {"-1", "0", "0", "0", "0", "0", "0", "1", "1", "1", "1", "1", "1", "-1"};
        String[] screens = {"-1", "0", "0", "0", "1", "1", "1", "0", "0", "0", "1", "1", "1", "-1"};
        for (int n = -1; n <= 12; n++) {
            prefs.optinScreenRandomNumber().put(n);
            assertEquals("step of " + n, steps[n + 1], OptinScreenUtils.getLaunchStep(prefs));
            assertEquals("screen of " + n, screens[n + 1], OptinScreenUtils.getScreenName(prefs));
        }
    }
}
