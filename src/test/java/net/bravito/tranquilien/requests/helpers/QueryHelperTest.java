/*
 * Each test starts a new process and fixes the ANDROID_ID, so the lifetime token in every query is
 * known. A query helper is asked to generate its parameters, and its string is then compared in
 * key order. Before comparing, either the millisecond timestamps are masked (withoutTime) or the
 * keys common to all queries are removed (ownKeys). The user token is read from UserTokenHelper_,
 * which is the same one the queries send.
 */
package net.bravito.tranquilien.requests.helpers;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.UserTokenHelper_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The query strings sent with every request: keys in sorted order, joined by & and =. */
@RunWith(RobolectricTestRunner.class)
public class QueryHelperTest {

    private final Context _app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        AppHost.newProcess();
        // This value then appears as userLifetimeToken in every query.
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
    }

    @Test
    public void everyQueryNamesTheUserAndWhetherItsLocationMayBeTracked() {
        String user = "&userLifetimeToken=device42&userTimestamp=T&userToken="
                + UserTokenHelper_.getInstance_(_app).getTokens().getUserToken();
        // The preference is set before generateQueryParams, which is when the helper reads it and
        // writes 1 or 0.
        new BravitoPreferences_(_app).edit().canTrackLocation().put(true).apply();
        LocationQueryHelper location = LocationQueryHelper_.getInstance_(_app);
        location.generateQueryParams(_app);
        assertEquals("apiTimestamp=T&apiUserId=tranquilien&appVersion=android-1.0.0&userCanTrackLocation=1" + user,
                withoutTime(location.getQueryParamsAsString()));

        new BravitoPreferences_(_app).edit().canTrackLocation().put(false).apply();
        StopsQueryHelper stops = StopsQueryHelper_.getInstance_(_app);
        stops.generateQueryParams(_app);
        // The stops query adds an empty etag and items=-1.
        assertEquals("apiTimestamp=T&apiUserId=tranquilien&appVersion=android-1.0.0&etag=&items=-1&userCanTrackLocation=0"
                + user, withoutTime(stops.getQueryParamsAsString()));
    }

    @Test
    public void tripsAndCheckinsAddTheirOwnKeys() {
        SearchObject search = new SearchObject();
        search.setDepartureStop(stop("STOPAREA:DUA8738400"));
        search.setDestinationStop(stop("STOPAREA:DUA8738116"));
        Calendar departure = Calendar.getInstance();
        departure.set(2030, Calendar.MARCH, 7, 8, 5, 0);
        search.setDepartureTime(departure);
        search.setTripCount(-7);
        TripsQueryHelper trips = TripsQueryHelper_.getInstance_(_app);
        trips.generateQueryParams(search, _app);
        // Only the date value is URL-encoded, with the space as + and the colons as %3A; the stop
        // ids keep their colons.
        assertEquals("departureDate=2030-03-07+08%3A05%3A00&departureStopId=STOPAREA:DUA8738400"
                + "&destinationStopId=STOPAREA:DUA8738116&items=-7&withDetails=1", ownKeys(trips));

        CheckinQueryHelper checkin = CheckinQueryHelper_.getInstance_(_app);
        // A null location adds no position keys.
        checkin.generateQueryParams(_app, "L-out-0800", 1, 2, null);
        assertEquals("density=2&segment=1&tripId=L-out-0800", ownKeys(checkin));
        Location position = new Location("gps");
        position.setLatitude(48.9);
        position.setLongitude(2.25);
        position.setAltitude(30);
        position.setAccuracy(12.5f);
        position.setBearing(90);
        // With a location, six user keys are added. The speed, which was never set, is sent as
        // 0.0, and the provider name "gps" is not sent.
        checkin.generateQueryParams(_app, "L-out-0800", 1, 2, position);
        assertEquals("density=2&segment=1&tripId=L-out-0800&userAltitude=30.0&userBearing=90.0&userLat=48.9"
                + "&userLocationUncertainty=12.5&userLon=2.25&userSpeed=0.0", ownKeys(checkin));
    }

    private static String withoutTime(String query) {
        // Replaces a 13-digit millisecond value after apiTimestamp or userTimestamp with T, for
        // example "userTimestamp=1234567890123" becomes "userTimestamp=T". A value of any other
        // length is left as it is, and the assertion fails.
        return query.replaceAll("(imestamp)=\\d{13}", "$1=T");
    }

    /** The query without the keys that every query carries. */
    private static String ownKeys(BaseQueryHelper helper) {
        // Removes each common key, its value and the & before it. With "apiTimestamp=1&density=2",
        // the first key matches at ^ and leaves "&density=2", and replaceFirst then strips the
        // leading &. Keys such as userLat are kept, because only the four user keys listed are
        // removed.
        return helper.getQueryParamsAsString()
                .replaceAll("(^|&)(api\\w+|appVersion|user(CanTrackLocation|LifetimeToken|Timestamp|Token))=[^&]*", "")
                .replaceFirst("^&", "");
    }

    private static Stop stop(String id) {
        Stop stop = new Stop();
        stop.setId(id);
        return stop;
    }
}
