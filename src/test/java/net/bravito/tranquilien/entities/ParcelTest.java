/*
 * Each test builds entities from API-style JSON with the app's Jackson module, writes each one to
 * a Parcel and reads it back through its CREATOR. It then compares the two objects by serializing
 * every field to JSON with a second mapper. A search, a trip with two full stops and a stop
 * without times each go through this round trip. The two mappers share the app's module, so dates
 * are read and written in the same format.
 */
package net.bravito.tranquilien.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.requests.jackson.CustomSerializerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * A search travels as a parcel to the trips screen (favorites, reminders) and a trip to its details:
 * every field written from the API's answer or the favorite must come back from the CREATOR.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Reads the API's JSON with the app's own module, so stop times arrive as Calendars parsed
     * from the API date format, just as the app receives them.
     */
    private final ObjectMapper _api = new ObjectMapper().registerModule(new CustomSerializerModule());

    /** Writes every field of an object, to compare the objects before and after a parcel. */
    private final ObjectMapper _fields = new ObjectMapper().registerModule(new CustomSerializerModule())
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE).setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

    @Test
    public void searchAndTripKeepEveryFieldThroughTheirParcels() throws Exception {
        SearchObject search = new SearchObject();
        // The less common fields (distance, coordinates, uic, tr3a and the reachableStops list)
        // are filled so that each one must cross the parcel.
        search.setDepartureStop(_api.readValue(json("{'stopId':'STOPAREA:DUA8738116','name':'Argenteuil','distance':120,"
                + "'latitude':48.94467,'longitude':2.24772,'uic':'87381160','tr3a':'ARGE',"
                + "'reachableStops':['STOPAREA:DUA8738400','STOPAREA:DUA8738115']}"), Stop.class));
        search.setDestinationStop(_api.readValue(json("{'stopId':'STOPAREA:DUA8738400','name':'Paris Saint-Lazare'}"), Stop.class));
        Calendar departure = Calendar.getInstance();
        departure.set(2030, Calendar.MARCH, 7, 8, 5, 0);
        search.setBaseDepartureTime(departure);
        // The departure time differs from the base departure time, so a parcel that swapped or
        // merged the two would give different JSON.
        search.setDepartureTime(Calendar.getInstance());
        // A negative count checks that the sign survives the parcel as well as the value.
        search.setTripCount(-14);
        search.setName("Travail");
        search.setFavorite(true);
        search.setFavoriteNotificationId(4);
        search.setFavoriteReminder("15 minutes auparavant");
        search.setFavoriteRepetition("Tous les jours");
        search.setFavoriteIsAssociatedToTime(true);
        // The objects are compared as JSON of all their fields, so the classes need no equals(); a
        // field left out of writeToParcel or the CREATOR comes back as null or a default and
        // changes the JSON.
        assertSameFields(search, roundTrip(search, SearchObject.CREATOR));

        // Both flags are true, and serviceId is not the default, so a flag or number lost in the
        // parcel would show as false or 0.
        Trip trip = _api.readValue(json("{'headsign':'SCLO','routeColor':'#7584BC','routeDeparture':'Paris Saint-Lazare',"
                + "'routeLongName':'Paris Saint-Lazare - Saint-Cloud','routeShortName':'L','routeTerminus':'Saint-Cloud',"
                + "'serviceId':3,'tripId':'L-out-0800','isCanceled':true,'isDelayed':true,'stops':[" + stop(0) + "," + stop(1) + "]}"),
                Trip.class);
        assertSameFields(trip, roundTrip(trip, Trip.CREATOR));
        // A stop may come without times.
        TripStop bare = _api.readValue(json("{'stopId':'SP:9','stopName':'Gare 9'}"), TripStop.class);
        // The stop's times are null, so the parcel code must carry null Calendars and give them
        // back as null.
        assertSameFields(bare, roundTrip(bare, TripStop.CREATOR));
    }

    /**
     * Builds the JSON of stop i with times that differ per stop; for i = 1, arrival is 08:01,
     * departure 08:11, theoretical departure 08:06 and density 2. The minute digits are
     * concatenated, so i must stay between 0 and 4: with i = 5 the theoretical time would read
     * "08:010".
     */
    private static String stop(int i) {
        return "{'stopId':'SP:" + i + "','stopName':'Gare " + i + "','stopParentStationId':'STOPAREA:" + i + "',"
                + "'stopArrivalDateTime':'2030-03-07 08:0" + i + ":00','stopDepartureDateTime':'2030-03-07 08:1" + i + ":00',"
                + "'stopTheoreticalDepartureDateTime':'2030-03-07 08:0" + (i + 5) + ":00','load':{'density':" + (i + 1) + "}}";
    }

    private void assertSameFields(Object before, Object after) throws Exception {
        assertEquals(_fields.writeValueAsString(before), _fields.writeValueAsString(after));
    }

    /**
     * The Parcel is rewound to position 0 after writing, because reading starts at the current
     * position, which writing has left at the end. It is recycled only after the copy has been
     * read.
     */
    private static Object roundTrip(Parcelable object, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Lets the JSON literals use single quotes; any apostrophe inside a value would also become a
     * double quote and break the JSON.
     */
    private static String json(String quoted) {
        return quoted.replace('\'', '"');
    }
}
