/*
 * Singleton query builder for checkin requests. It fills the shared default parameters, then adds
 * trip id, segment and density, plus location fields when a Location is given. Callers read the
 * result through getQueryParamsAsString after calling generateQueryParams, because each call
 * replaces queryParams.
 */
package net.bravito.tranquilien.requests.helpers;

import android.content.Context;
import android.location.Location;

import net.bravito.tranquilien.intents.Params;

import org.androidannotations.annotations.EBean;

/**
 * helper methods to create the query parameter TreeMap when requesting checkins
 */
@EBean(scope = EBean.Scope.Singleton)
public class CheckinQueryHelper extends BaseQueryHelper {


    /**
     * This overloads rather than overrides the base method, so a call to
     * generateQueryParams(Context) alone yields only the default parameters.
     */
    public void generateQueryParams(Context pContext, String tripId, int segment, int density, Location location) {
        super.generateQueryParams(pContext);
        queryParams.put(Params.TRIP_ID, tripId + "");
        queryParams.put(Params.SEGMENT, segment + "");
        queryParams.put(Params.DENSITY, density + "");
        // With no location, the user* keys are left out entirely rather than sent empty.
        if (location != null) {
            queryParams.put(Params.LAT, location.getLatitude() + "");
            queryParams.put(Params.LON, location.getLongitude() + "");
            queryParams.put(Params.ALTITUDE, location.getAltitude() + "");
            queryParams.put(Params.ACCURACY, location.getAccuracy() + "");
            queryParams.put(Params.SPEED, location.getSpeed() + "");
            queryParams.put(Params.BEARING, location.getBearing() + "");
        }
    }
}
