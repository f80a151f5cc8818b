/*
 * Fills one trip row from a Trip: times taken from its first and last stops, a coloured route
 * badge, headsign, terminus, stop dots, a countdown or "has left" label, the trip duration and a
 * delay or cancellation warning. bind reads the stop list once, then a single past-or-not check on
 * the departure time drives three labels. After departure the row shows the has-left text, hides
 * the duration and drops any warning. The DateTimeHelper and StringHelper beans and all view
 * fields are assigned from outside before bind is called.
 */
package net.bravito.tranquilien.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.google.common.collect.Iterables;

import java.util.Calendar;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripStop;
import net.bravito.tranquilien.ui.StringHelper;
import net.bravito.tranquilien.utils.DateTimeHelper;
import net.bravito.tranquilien.widgets.AutoResizeTextView;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_trip)
public class TripRowView extends LinearLayout
{

    @Bean
    protected DateTimeHelper _dateTimeHelper;

    @ViewById
    protected CustomTextView arrivalTime;

    @ViewById
    protected CustomTextView routeShortName;

    @ViewById
    protected CustomTextView arrivalInHours;

    @ViewById
    protected CustomTextView departureTime;

    @ViewById
    protected CustomTextView delayLabel;

    @ViewById
    protected CustomTextView headsign;

    @ViewById
    protected CustomTextView departureInHours;

    @ViewById
    protected CustomTextView routeTerminus;

    @ViewById
    protected AutoResizeTextView stationDots;

    @Bean
    protected StringHelper _stringHelper;

    /**
     * Kept from the constructor for string and colour lookups and for building the stop-dot text.
     */
    private Context _context;

    public TripRowView(Context context)
    {
        super(context);
        _context = context;
    }

    public void bind(Object item)
    {

        Trip trip = (Trip) item;

        // With a null default, getFirst and getLast return null for an empty stop list; the early
        // return then leaves every view exactly as an earlier bind set it.
        TripStop firstStop = Iterables.getFirst(trip.getStops(), null);
        TripStop lastStop = Iterables.getLast(trip.getStops(), null);

        if (firstStop == null || lastStop == null)
        {
            return;
        }

        // lets get the actual departure time
        Calendar tripDepartureTime = firstStop.getStopDepartureDateTime();
        Calendar tripArrivalTime = lastStop.getStopDepartureDateTime();

        departureTime.setText(_stringHelper.getTimeString(tripDepartureTime));

        arrivalTime.setText(_stringHelper.getTimeString(tripArrivalTime));

        // route information
        routeShortName.setText(trip.getRouteShortName());
        routeShortName.setShapeColor(trip.getRouteColor());

        headsign.setText(trip.getHeadSign());
        routeTerminus.setText(trip.getRouteTerminus());

        stationDots.setMaxTextSize(55);
        stationDots.setMinTextSize(35);
        stationDots.setText(trip.getStopDots(_context));

        String deltaTime = _stringHelper.getTimeUntil(tripDepartureTime);
        boolean isPast = _dateTimeHelper.isPast(tripDepartureTime);

        // lets set the departure label
        if (isPast)
        {
            departureInHours.setText(_context.getString(R.string.trip_item_has_left));
        }
        else
        {
            // departure information
            String departureLabel = _context.getString(R.string.trip_item_delta_time, deltaTime);
            // The colour span runs from the inserted delta to the end of the label; e.g. for a
            // label "Leaves in 5 min" and delta "5 min", startIndex is 10 and the span covers
            // characters 10 to 15.
            int startIndex =  departureLabel.indexOf(deltaTime);

            // setting the departure label
            SpannableStringBuilder departureSpan = new SpannableStringBuilder(departureLabel);
            departureSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color)), startIndex, departureLabel.length(), 0);

            departureInHours.setText(departureSpan);
        }

        // lets set the duration label
        if (isPast)
        {
            arrivalInHours.setVisibility(View.INVISIBLE);
        }
        else
        {

            arrivalInHours.setVisibility(View.VISIBLE);
            // duration of the trip
            int tripDuration = _dateTimeHelper.getDiffMinutes(tripDepartureTime, tripArrivalTime);

            String duration = _context.getString(R.string.duration_minutes, tripDuration);
            String durationLabel = _context.getString(R.string.trip_duration, duration);
            SpannableStringBuilder durationSpan = new SpannableStringBuilder(durationLabel);

            // Unlike the departure span, this one covers only the duration substring, from its
            // start to start plus its length, so words after it keep the default colour.
            int startPosition = durationLabel.indexOf(duration);
            int endPosition = startPosition + duration.length();
            durationSpan.setSpan(new ForegroundColorSpan(
                    _context.getResources().getColor(R.color.text_color)), startPosition,
                    endPosition, 0);

            arrivalInHours.setText(durationSpan);
        }

        // now lets handle the delay

        boolean hasLeft = isPast;
        boolean isCanceled = trip.isCanceled();
        int delayInMinutes = trip.delayInMinutes(_dateTimeHelper);
        // A trip counts as late with a positive delay or when cancelled, but never once it has
        // departed; when both apply, the cancelled message is chosen over the delayed one.
        boolean isLate = (delayInMinutes > 0 || isCanceled) && !hasLeft;

        // lets manage the warning (label and departure color).
        if (isLate)
        {

            // setting the warning message
            delayLabel.setVisibility(View.VISIBLE);
            String delayMessage = _context.getString(isCanceled ? R.string.trip_item_cancelled : R.string.trip_item_delayed);
            delayLabel.setText(delayMessage);

            // setting the color
            int delayColor = getResources().getColor(R.color.tranquilien_red);
            departureTime.setTextColor(delayColor);

        }
        else
        {
            // Label, visibility and colour are reset explicitly so a row that showed a warning for
            // an earlier bind goes back to dark_text_color.
            delayLabel.setVisibility(View.GONE);
            delayLabel.setText("");
            int textColor = getResources().getColor(R.color.dark_text_color);
            departureTime.setTextColor(textColor);
        }
    }

}
