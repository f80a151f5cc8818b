/*
 * Singleton query builder for trip searches. After the default parameters it adds the departure
 * date, the stop ids and trip count from a SearchObject, and withDetails=1 in every case. A null
 * SearchObject still yields a query, using the current time as the departure date.
 */
package net.bravito.tranquilien.requests.helpers;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.intents.Params;

import org.androidannotations.annotations.EBean;

/**
 * helper methods to create the query parameter TreeMap when requesting trips
 */
@EBean(scope = EBean.Scope.Singleton)
public class TripsQueryHelper extends BaseQueryHelper {
    public void generateQueryParams(SearchObject searchObject, Context pContext) {

        super.generateQueryParams(pContext);


        try {
            // A missing search object or departure time falls back to the current time.
            Calendar departureDate = searchObject != null ? searchObject.getDepartureTime() : null;
            if (departureDate == null)
                departureDate = Calendar.getInstance();
            // The date is URL-encoded here because queryParamsToString joins values without
            // escaping. For example, the space between date and time becomes "+" and each colon
            // becomes "%3A". UTF-8 is always supported, so the catch is not reached in practice.
            queryParams.put(Params.DEPARTURE_DATE, URLEncoder.encode(_simpleDateFormat.format(departureDate.getTime()), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        if (searchObject != null) {

            // Each stop id is sent only when that stop is set, so a search with one stop omits the
            // other key.
            if (searchObject.getDepartureStop() != null)
                queryParams.put(Params.DEPARTURE_STOP_ID, searchObject.getDepartureStop().getStopId());
            if (searchObject.getDestinationStop() != null)
                queryParams.put(Params.DESTINATION_STOP_ID, searchObject.getDestinationStop().getStopId());

            queryParams.put(Params.ITEMS, searchObject.getTripCount() + "");
        }
        queryParams.put(Params.WITH_DETAILS, "1");
    }
}
