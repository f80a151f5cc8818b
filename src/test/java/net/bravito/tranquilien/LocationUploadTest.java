/*
 * Feeds locations to the app and checks what the stub API server receives and what stays queued on
 * disk. Locations arrive as simulated GPS fixes or straight through LocationHelper_. They wait in
 * the "bravito_locations" file while no upload succeeds, and the file is empty once they are sent.
 * Each test makes its own host and server in the order its case needs, so tearDown stops the
 * server only if one was started.
 */
package net.bravito.tranquilien;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import net.bravito.tranquilien.services.LocationHelper_;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.FileStorageHelper_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    private final Context _app = RuntimeEnvironment.getApplication();
    private ApiServer _server;
    private AppHost _host;

    @After
    public void tearDown() {
        _host.close();
        if (_server != null) {
            _server.stop();
        }
    }

    private static Location location(long time, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(time);
        // Elapsed real time is in nanoseconds and the time in milliseconds, so the factor is a
        // million: 1000 ms becomes 1,000,000,000 ns.
        location.setElapsedRealtimeNanos(time * 1000000);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A fixed accuracy lets the uploaded record be checked against 12.5.
        location.setAccuracy(12.5f);
        return location;
    }

    private Object waiting() {
        // Returns what is stored under the queue's file name, a list of the locations still to
        // send.
        return FileStorageHelper_.getInstance_(_app).loadFromFile("bravito_locations");
    }

    @Test
    public void deviceLocationIsUploadedOnlyWhenTrackingIsAllowed() throws Exception {
        _host = new AppHost();
        _server = AppHost.startServer();
        BravitoPreferences_ prefs = new BravitoPreferences_(_app);
        LocationManager manager = (LocationManager) _app.getSystemService(Context.LOCATION_SERVICE);

        // Tracking is not allowed yet in the preferences, so this fix must not reach the server.
        shadowOf(manager).simulateLocation(location(1700000000000L, 48.87628, 2.32542));
        _host.settle();
        assertEquals(Collections.emptyList(), _server.locations());

        prefs.canTrackLocation().put(true);
        shadowOf(manager).simulateLocation(location(1700000600000L, 48.94467, 2.24772));
        _host.settle();
        List<ApiServer.LocationRecord> sent = _server.locations();
        assertEquals(1, sent.size());
        ApiServer.LocationRecord record = sent.get(0);
        assertEquals(1700000600000L, record.time());
        assertEquals(48.94467, record.latitude(), 1e-9);
        assertEquals(2.24772, record.longitude(), 1e-9);
        assertEquals(12.5, record.accuracy(), 1e-9);
        // No speed was set on the fix, so the record carries none.
        assertNull(record.speed());
        assertEquals(Collections.emptyList(), waiting());
    }

    /** Locations not yet sent survive a failed upload and a restart, and go with the next upload, in order. */
    @Test
    public void waitingLocationsAreKeptUntilAnUploadSucceeds() throws Exception {
        _host = new AppHost();
        // No server is running yet, so this upload fails and the location stays queued.
        LocationHelper_.getInstance_(_app).addLocation(location(1000, 48.1, 2.1));
        _host.settle();
        assertEquals(1, ((List<?>) waiting()).size());

        // A new host stands for a restart, so the queue has to come back from the file.
        _host.close();
        _host = new AppHost();
        _server = AppHost.startServer();
        LocationHelper_.getInstance_(_app).addLocation(location(2000, 48.2, 2.2));
        _host.settle();
        List<ApiServer.LocationRecord> sent = _server.locations();
        // Both go up together, oldest first, and the file is emptied after the upload.
        assertEquals(2, sent.size());
        assertEquals(1000, sent.get(0).time());
        assertEquals(2000, sent.get(1).time());
        assertEquals(Collections.emptyList(), waiting());
    }
}
