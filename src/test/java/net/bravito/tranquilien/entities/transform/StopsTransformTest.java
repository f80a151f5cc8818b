/*
 * Starts the local ApiServer, then an AppHost running the search screen, which loads the stops.
 * The tests then query the StopsTransform instance for the search suggestions and for the nearest
 * stop. The host is closed before the server is stopped, the reverse of the start order.
 */
package net.bravito.tranquilien.entities.transform;

import android.content.Context;
import android.content.Intent;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.SearchActivity_;
import net.bravito.tranquilien.entities.Stop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stops as the search screen loads them from the API stand-in (network.txt). */
@RunWith(RobolectricTestRunner.class)
public class StopsTransformTest {

    private ApiServer _server;
    private AppHost _host;
    private StopsTransform _stops;

    @Before
    public void loadStops() throws Exception {
        // The server starts first, so the screen's stop request has an answer when the host starts
        // it.
        _server = AppHost.startServer();
        _host = new AppHost();
        Context app = RuntimeEnvironment.getApplication();
        _host.start(SearchActivity_.class, new Intent(app, SearchActivity_.class));
        // The instance is taken after the screen has started, because the assertions expect it to
        // hold the stops the screen loaded.
        _stops = StopsTransform_.getInstance_(app);
    }

    @After
    public void stop() {
        _host.close();
        _server.stop();
    }

    @Test
    public void searchRanksNamesAndKeepsToStopsReachableFromTheDeparture() {
        // The text "defense" matches "La Défense", so the matching ignores case and accents.
        assertEquals(asList("La Défense"), names(_stops.getSearchableItems(null, "defense", false)));
        Stop colombes = null;
        // Keeps the last stop named Colombes. If there is none, null is passed as the departure
        // below.
        for (Object stop : _stops.getItems()) {
            colombes = "Colombes".equals(((Stop) stop).getName()) ? (Stop) stop : colombes;
        }
        // Nothing typed: the stops of the departure's lines, both ways, by name.
        assertEquals(asList("Argenteuil", "Asnières-sur-Seine", "Bois-Colombes", "Cormeilles-en-Parisis",
                "Paris Saint-Lazare", "Val d'Argenteuil"), names(_stops.getSearchableItems(colombes, "", true)));
        // Typed: the suggestions' order (a word starting with the text first); line L's La Défense
        // and Suresnes-Mont-Valérien also match "en" but are not reachable from Colombes.
        assertEquals(asList("Cormeilles-en-Parisis", "Argenteuil", "Val d'Argenteuil"),
                names(_stops.getSearchableItems(colombes, "en", true)));
        // With the flag true and no departure, nothing is suggested, unlike the first call, which
        // has the flag false.
        assertTrue(_stops.getSearchableItems(null, "en", true).isEmpty());
    }

    @Test
    public void nearestStopIsTheClosestOne() {
        // Between Bois-Colombes (about 580 m) and Colombes (about 900 m).
        assertEquals("Bois-Colombes", _stops.getNearbyStop(48.918, 2.262).getName());
    }

    /**
     * Casts each item to Stop, so a list holding another type throws a ClassCastException.
     */
    private static List<String> names(List<Object> stops) {
        List<String> names = new ArrayList<>();
        for (Object stop : stops) {
            names.add(((Stop) stop).getName());
        }
        return names;
    }
}
