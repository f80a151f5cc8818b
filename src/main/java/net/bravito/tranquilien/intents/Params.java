/*
 * Key names for query parameters and body fields sent to the API. The query helpers use them as
 * TreeMap keys, so the built query string lists them in alphabetical key order.
 */
package net.bravito.tranquilien.intents;

/**
 * Various param used to construct api request query and body
 *
 */
public class Params {

    // default parameters
    public static final String API_TIMESTAMP = "apiTimestamp";
    public static final String API_USER_TOKEN = "userToken";
    public static final String API_USER_LIFETIME_TOKEN = "userLifetimeToken";

    public static final String API_USERID = "apiUserId";
    public static final String API_USER_CAN_TRACK_LOCATION = "userCanTrackLocation";
    public static final String API_USER_TIMESTAMP = "userTimestamp";
    public static final String API_APP_VERSION = "appVersion";
    /**
     * API_IGNORE_QUERY and IGNORE_QUERY hold the same string, so either one produces the same key.
     */
    public static final String API_IGNORE_QUERY = "ignoreQuery";
    public static final String IGNORE_QUERY = "ignoreQuery";

    // parameters used for trips query
    public static final String DEPARTURE_STOP_ID = "departureStopId";
    public static final String DESTINATION_STOP_ID = "destinationStopId";
    public static final String DEPARTURE_DATE = "departureDate";
    public static final String ITEMS = "items";
    public static final String WITH_DETAILS = "withDetails";

    // parameters sent to checkin api
    public static final String ETAG = "etag";
    public static final String DENSITY = "density";
    public static final String TRIP_ID = "tripId";
    public static final String SEGMENT = "segment";


    /**
     * CheckinQueryHelper adds these six location keys only when it is given a Location.
     */
    public static final String LAT = "userLat";
    public static final String LON = "userLon";
    public static final String ALTITUDE = "userAltitude";
    public static final String ACCURACY = "userLocationUncertainty";
    public static final String SPEED = "userSpeed";
    public static final String BEARING = "userBearing";
}
