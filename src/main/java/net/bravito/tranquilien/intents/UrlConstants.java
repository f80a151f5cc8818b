/*
 * Endpoint path names that each request class passes to its Request superclass.
 */
package net.bravito.tranquilien.intents;

/**
 * RestApi Apis to Call
 *
 */
public class UrlConstants {
    public static final String STOPS = "stops";
    public static final String TRIPS = "trips";
    public static final String LOCATIONS = "locations";
    public static final String CHECKINS = "checkins";
}
