/*
 * Covers search history, favourites and a search's reset. History keeps each distinct stop once,
 * in the order first seen, up to ten. Favourites get distinct ids that survive a restart and
 * expose their stops without repeats. A reset returns the departure to the base time.
 * AppHost.newProcess() before each test and mid-test makes the next getInstance_ read back what
 * was saved.
 */
package net.bravito.tranquilien.entities;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.bravito.tranquilien.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The searched and favorite stops, kept through FileStorageHelper across restarts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndFavoritesTest {

    private final Context _app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        AppHost.newProcess();
    }

    @Test
    public void historyKeepsTheTenLatestDistinctStops() throws Exception {
        HistoryObj history = HistoryObj_.getInstance_(_app);
        // Adds 1-2, 3-4 and so on up to 11-12: twelve distinct stops, in order.
        for (int i = 1; i <= 11; i += 2) {
            history.add(search(i, i + 1));
        }
        // Both 12 and 11 are already stored, so nothing is added and their order stays 11, 12.
        history.add(search(12, 11));
        // 13 is new and the missing destination adds nothing. The 13 stops are cut to the latest
        // ten, 4 to 13.
        history.add(search(13, 0));
        AppHost.newProcess();
        assertEquals(asList("4", "5", "6", "7", "8", "9", "10", "11", "12", "13"),
                ids(HistoryObj_.getInstance_(_app).getHistory()));
    }

    @Test
    public void favoritesGetDistinctIdsAndShareTheirStopsAcrossRestarts() throws Exception {
        FavoriteObj favorites = FavoriteObj_.getInstance_(_app);
        favorites.addFavorite(search(1, 2));
        favorites.addFavorite(search(2, 3));
        favorites.addFavorite(search(1, 0));
        // Removing index 0 leaves 2-3 and 1 alone.
        favorites.removeFavoriteAtIndex(0);
        AppHost.newProcess();
        favorites = FavoriteObj_.getInstance_(_app);
        favorites.addFavorite(search(4, 1));
        // Each favorite's id is its reminder's alarm request code and notification id.
        HashSet<Integer> alarmIds = new HashSet<>();
        for (SearchObject favorite : favorites.getFavorites()) {
            alarmIds.add(favorite.getFavoriteNotificationId());
        }
        // All three favourites, including the one added after the restart, have different ids.
        assertEquals(3, alarmIds.size());
        // Stops follow favourite order without repeats, so stop 1 from 4-1 does not appear twice.
        assertEquals(asList("2", "3", "1", "4"), ids(favorites.getStops()));
    }

    @Test
    public void aFavoriteCopyKeepsItsIdAndResetKeepsItsTime() throws Exception {
        SearchObject favorite = search(1, 2);
        FavoriteObj_.getInstance_(_app).addFavorite(favorite);
        // A clone keeps the favourite's id.
        assertEquals(favorite.getFavoriteNotificationId(), favorite.clone().getFavoriteNotificationId());

        Calendar base = Calendar.getInstance();
        favorite.setBaseDepartureTime((Calendar) base.clone());
        // reset() sets the departure from the base time. If the base were the same object as the
        // departure, the two-hour change would stick and the final check against the separate copy
        // would fail.
        favorite.reset();
        favorite.getDepartureTime().add(Calendar.HOUR_OF_DAY, 2); // a date picked, then cancelled
        favorite.reset();
        assertEquals(base, favorite.getDepartureTime());
    }

    /** A search between stops numbered from and to (0: no destination), each a new Stop object. */
    private static SearchObject search(int from, int to) throws Exception {
        SearchObject search = new SearchObject();
        search.setDepartureStop(stop(from));
        search.setDestinationStop(to == 0 ? null : stop(to));
        return search;
    }

    private static Stop stop(int id) throws Exception {
        // Each call parses a new Stop object, so any sameness between stops comes from the id, not
        // from object identity.
        return new ObjectMapper().readValue("{\"stopId\":\"" + id + "\",\"name\":\"Gare " + id + "\"}", Stop.class);
    }

    private static List<String> ids(List<Stop> stops) {
        List<String> ids = new ArrayList<>();
        for (Stop stop : stops) {
            ids.add(stop.getStopId());
        }
        return ids;
    }
}
