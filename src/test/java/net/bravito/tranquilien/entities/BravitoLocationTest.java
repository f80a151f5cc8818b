/*
 * Checks the one-line request body of a location: fields joined by commas in the order of the test
 * name, numbers with five decimals, zero speed and altitude written as null, and a literal
 * backslash-n at the end. For example, 48.944666 is rounded to 48.94467.
 */
package net.bravito.tranquilien.entities;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class BravitoLocationTest {

    @Test
    public void bodyIsTimeLonLatAccuracyBearingSpeedAltitudeEndedByBackslashN() {
        Locale before = Locale.getDefault();
        // The French locale uses a decimal comma, so the expected dots show the body doesn't
        // follow the default locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            BravitoLocation location = new BravitoLocation();
            location.setTimeStamp(1400000000000L);
            location.setLongitude(2.247724);
            location.setLatitude(48.944666);
            location.setAccuracy(12.5);
            location.setBearing(271.333333);
            // Zero speed and altitude are unknown ones: "null".
            assertEquals("1400000000000,2.24772,48.94467,12.50000,271.33333,null,null\\n", location.getBodyForRequest());
        } finally {
            // Restored in finally, so later tests run with their usual locale.
            Locale.setDefault(before);
        }
    }
}
