/*
 * Checks CacheModel directly. Answers are keyed by URL without the query string, found only for
 * requests whose shouldCache() is true, dropped by class on invalidation, and kept in a file
 * across new processes. request() builds a bare IRequest carrying just a URL, a cache flag and a
 * 60000 ms cache time. AppHost.newProcess() runs before each test and again mid-test to act as a
 * restart.
 */
package net.bravito.tranquilien.cache;

import android.content.Context;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.entities.Meta;
import net.bravito.tranquilien.entities.StopsObj;
import net.bravito.tranquilien.entities.TripsObj;
import net.bravito.tranquilien.requests.volley.IRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.Collections;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CacheModelTest {

    /**
     * Stored with apiTimestamp=1 but looked up with apiTimestamp=2, to show that the query plays
     * no part in the key.
     */
    private static final String STOPS = "http://localhost/stops?apiTimestamp=1";
    private static final String TRIPS = "http://localhost/trips?apiTimestamp=1";
    private final Context _app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.newProcess();
    }

    private static IRequest request(final String url, final boolean shouldCache) {
        return new IRequest() {
            public com.android.volley.Request<?> getRequest() {
                // Returns no Volley request; these tests only call the cache's store and lookup
                // methods.
                return null;
            }

            public String getUrl() {
                return url;
            }

            public boolean shouldCache() {
                return shouldCache;
            }

            public long getCacheTime() {
                return 60000;
            }
        };
    }

    private CacheModel cache() {
        return CacheModel_.getInstance_(_app);
    }

    @Test
    public void answersByUrlWithoutQueryWhileTheRequestCaches() {
        StopsObj stops = new StopsObj();
        cache().putInCache(STOPS, stops);
        assertSame(stops, cache().getCachedResponse(request("http://localhost/stops?apiTimestamp=2", true)).getCachedResponse());
        // The same URL with shouldCache() false gets no answer.
        assertNull(cache().getCachedResponse(request("http://localhost/stops?apiTimestamp=2", false)));
        assertNull(cache().getCachedResponse(request(TRIPS, true)));

        // A null URL or a null answer stores nothing, so TRIPS stays unanswered.
        cache().putInCache(null, stops);
        cache().putInCache(TRIPS, null);
        assertNull(cache().getCachedResponse(request(TRIPS, true)));
    }

    /** Answers of the listed classes go, also from the file; answers that can't be stored don't spoil it. */
    @Test
    public void invalidatesByClassAndKeepsTheRestAcrossRestarts() {
        cache().putInCache(TRIPS, new TripsObj());
        cache().putInCache(STOPS, new StopsObj());
        cache().putInCache("http://localhost/locations", new Meta());
        // Only Meta answers are removed, and the trips answer stays available in the same process.
        cache().invalidateCache(Collections.<Class<?>>singletonList(Meta.class));
        assertNotNull(cache().getCachedResponse(request(TRIPS, true)));

        // After the restart, the stops come back from the file. The invalidated Meta answer does
        // not, and neither does the trips answer.
        AppHost.newProcess();
        assertNotNull(cache().getCachedResponse(request(STOPS, true)));
        assertNull(cache().getCachedResponse(request("http://localhost/locations", true)));
        assertNull(cache().getCachedResponse(request(TRIPS, true)));
    }

    @Test
    public void unreadableFileLeavesTheCacheEmpty() throws Exception {
        // Writes bytes that are not a cache under the file name the cache reads. A lookup must
        // then find nothing rather than fail.
        try (OutputStream out = _app.openFileOutput("bravito_cache", Context.MODE_PRIVATE)) {
            out.write("not a cache".getBytes("UTF-8"));
        }
        assertNull(cache().getCachedResponse(request(STOPS, true)));
    }
}
