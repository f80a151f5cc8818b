/*
 * Checks that the search screen gets its stops from the server once and then from the cache for 12
 * hours. Everything the process prints to System.out is copied into a log, and each opening of the
 * screen counts how many GET /stops lines appeared meanwhile. Between openings the app host is
 * closed and rebuilt, and the main looper's clock is moved on. Just under 12 hours gives no new
 * request; one more minute gives one.
 */
package net.bravito.tranquilien;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cache reads the host's clock, so that the test can move it on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.bravito.tranquilien.cache")
public class StopsCacheTest {

    private final PrintStream _out = System.out;
    private final StringBuilder _log = new StringBuilder();
    private ApiServer _server;
    private AppHost _host;

    @After
    public void tearDown() {
        // Restores the real stdout even when the test fails, so later tests don't keep writing
        // into this log.
        System.setOut(_out);
        _host.close();
        if (_server != null) {
            _server.stop();
        }
    }

    /** Opens the search screen and returns the stops requests the server logged meanwhile. */
    private int openSearch() {
        int before = count();
        SearchActivity_ search = _host.start(SearchActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class));
        ListView list = (ListView) search.findViewById(R.id.list);
        assertTrue(list.getCount() > 10);
        return count() - before;
    }

    private int count() {
        synchronized (_log) {
            // Splitting on a newline plus the request line gives n+1 pieces for n matches, and the
            // -1 limit keeps trailing empty pieces. For example, "\nGET /stops\nGET /stops" splits
            // into 3 pieces and counts 2.
            return _log.toString().split("\nGET /stops", -1).length - 1;
        }
    }

    @Test
    public void stopsComeFromTheCacheFor12Hours() throws Exception {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Appends lock the same builder that count() reads under, so a count never sees a
                // half-appended line.
                synchronized (_log) {
                    _log.append((char) b);
                }
                _out.write(b);
            }
        }, true));
        // Seeds a newline so that a request printed as the very first line still matches the
        // newline-prefixed pattern in count().
        _log.append('\n');
        _host = new AppHost();
        _server = AppHost.startServer();
        assertEquals(1, openSearch());

        _host.close();
        _host = new AppHost();
        // The new host reads the stops again. Moving the clock by 11h59 keeps the stored answer
        // within its lifetime, so no request goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12).minusMinutes(1));
        assertEquals(0, openSearch());

        _host.close();
        _host = new AppHost();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One more minute makes exactly 12 hours, and the stops are fetched again once.
        assertEquals(1, openSearch());
    }
}
