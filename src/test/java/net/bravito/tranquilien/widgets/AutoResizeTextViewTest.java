/*
 * Builds a trip of nine stops whose densities repeat 0, 1, 2, binds it to a TripRowView and lays
 * the row out at 1080, then 205, then 1080 px. The dots' text size must be 55 when wide and 35,
 * its minimum, when narrow. It must return to 55 when the row is wide again, so the shrinking does
 * not last.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.requests.jackson.CustomSerializerModule;
import net.bravito.tranquilien.views.TripRowView;
import net.bravito.tranquilien.views.TripRowView_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The trips' station dots: on a narrow row they shrink to fit, down to their minimum size. */
@RunWith(RobolectricTestRunner.class)
public class AutoResizeTextViewTest {

    @Test
    public void stationDotsShrinkOnANarrowRowButNotBelowTheMinimum() throws Exception {
        AppHost.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("{\"routeColor\":\"#7584BC\",\"stops\":[");
        for (int i = 0; i < 9; i++) {
            // Stop i leaves at 08:1i with density i % 3. The minute digit is concatenated, so this
            // works only for i up to 9.
            json.append(i == 0 ? "" : ",").append("{\"stopDepartureDateTime\":\"2030-03-07 08:1").append(i)
                    .append(":00\",\"load\":{\"density\":").append(i % 3).append("}}");
        }
        Trip trip = new ObjectMapper().registerModule(new CustomSerializerModule())
                .readValue(json.append("]}").toString(), Trip.class);
        TripRowView row = TripRowView_.build(app);
        row.bind(trip);
        AutoResizeTextView dots = row.findViewById(R.id.stationDots);

        layout(row, 1080);
        // The dots have one character for each of the nine stops.
        assertEquals(9, dots.getText().length());
        assertEquals(55, dots.getTextSize(), 0);
        // Two 80 dp time columns and their margins leave the dots 5 px.
        layout(row, 205);
        // A 5 px space fits no text size, so the size stops at the minimum, 35.
        assertEquals(35, dots.getTextSize(), 0);
        layout(row, 1080);
        assertEquals(55, dots.getTextSize(), 0);
    }

    private static void layout(View row, int width) {
        // The width is exact and the height unspecified, so the row chooses its own height, which
        // layout() then uses.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
    }
}
