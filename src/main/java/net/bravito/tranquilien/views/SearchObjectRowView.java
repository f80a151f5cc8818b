/*
 * Shows one saved search as a list row: the first text view gets the search's name and the second
 * gets a trip summary built from its departure stop, destination stop and departure time. bind
 * casts its argument to SearchObject and picks one of four format strings depending on which
 * optional parts are present. The view fields and the StringHelper bean must be filled before bind
 * runs.
 */
package net.bravito.tranquilien.views;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.ui.StringHelper;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_searchobject)
public class SearchObjectRowView extends LinearLayout
{

    @ViewById
    protected CustomTextView name;
    @ViewById
    protected CustomTextView tripName;

    @Bean
    protected StringHelper _stringHelper;

    public SearchObjectRowView(Context context)
    {
        super(context);
    }

    /**
     * Expects a SearchObject; any other item makes the cast throw ClassCastException.
     */
    public void bind(Object item)
    {
        SearchObject searchObject = (SearchObject) item;

        name.setText(searchObject.getName());

        Stop departureStop = searchObject.getDepartureStop();
        // Without a departure stop, tripName is not touched at all, so it keeps whatever text an
        // earlier bind call put there.
        if (departureStop != null)
        {

            Stop destinationStop = searchObject.getDestinationStop();
            Calendar departureDateTime = searchObject.getDepartureTime();

            // Four cases: destination and time give departure, destination and formatted time;
            // destination alone gives the two stop names; time alone gives departure and time;
            // neither gives only the departure name.
            if (destinationStop != null && departureDateTime != null)
            {
                tripName.setText(getContext().getString(R.string.favorite_details_full, departureStop.getName(),
                        destinationStop.getName(), _stringHelper.getTimeString(departureDateTime)));
            }
            else if (destinationStop != null)
            {
                tripName.setText(getContext().getString(R.string.favorite_details_dep_dest, departureStop.getName(), destinationStop.getName()));
            }
            else if (departureDateTime != null)
            {
                tripName.setText(getContext().getString(R.string.favorite_details_dep_date, departureStop.getName(),
                        _stringHelper.getTimeString(departureDateTime)));
            }
            else
            {

                tripName.setText(getContext().getString(R.string.favorite_details_dep_only, departureStop.getName()));

            }
        }

    }
}
