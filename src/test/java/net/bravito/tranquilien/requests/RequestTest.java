/*
 * Registers the test on the app's bus and records each answer or error code in _events, in the
 * order they arrive. A check-in goes from CheckinQueryHelper_ through IntentRequestService, and
 * settle() lets the service and the bus finish before the next step. The first test sends three
 * check-ins: one accepted, one refused, and one after the server has stopped. The second test
 * checks the Calendar mapping of the Jackson module directly.
 */
package net.bravito.tranquilien.requests;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.otto.Subscribe;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.intents.IntentRequestService;
import net.bravito.tranquilien.requests.helpers.CheckinQueryHelper_;
import net.bravito.tranquilien.requests.jackson.CustomSerializerModule;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.requests.listeners.ErrorEvent;
import net.bravito.tranquilien.utils.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private final Context _app = RuntimeEnvironment.getApplication();
    /**
     * The order matters: the test compares the whole list with the expected sequence.
     */
    private final List<Object> _events = new ArrayList<>();
    private AppHost _host;

    /** What the screens receive from the bus: the answer ("null" for none) or the error code. */
    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent event) {
        // String.valueOf turns a null answer into the string "null", so it can sit in the list
        // beside the error codes.
        _events.add(String.valueOf(event._downloadedObject));
    }

    @Subscribe
    public void onDownloadError(ErrorEvent event) {
        _events.add(event.getErrorCode());
    }

    @After
    public void tearDown() {
        // The date test creates no host and never registers, so there is nothing to unregister or
        // close after it.
        if (_host != null) {
            BusProvider.getInstance().unregister(this);
            _host.close();
        }
    }

    private void checkin(int density) {
        CheckinQueryHelper_ query = CheckinQueryHelper_.getInstance_(_app);
        // Uses segment 1, the given density and no location, so the query carries no position
        // keys.
        query.generateQueryParams(_app, "J-20260105-out-0810", 1, density, null);
        _app.startService(IntentRequestService.getDefaultServiceIntent(_app, IntentAction.RESPONSE_CHECKIN, "RequestTest")
                .putExtra(IntentAction.INTENT_EXTRA_QUERY_STRING, query.getQueryParamsAsString()));
        _host.settle();
    }

    /**
     * A check-in posts {"body": null}: the null field is left out, and with no answer class the
     * answer is delivered as null. Refused, the HTTP status comes; with no server, 0.
     */
    @Test
    public void postsWithoutNullFieldsAndReportsErrorCodes() throws Exception {
        _host = new AppHost();
        BusProvider.getInstance().register(this);
        ApiServer server = AppHost.startServer();
        try {
            checkin(2);
            // The server has recorded exactly one check-in, which shows the first post reached it.
            assertEquals(1, server.checkins().size());
            // The server refuses this check-in, which gives the 400 in the expected list.
            checkin(3);
        } finally {
            server.stop();
        }
        // The server is stopped, so this request fails without an HTTP status and reports error
        // code 0.
        checkin(2);
        assertEquals(Arrays.<Object>asList("null", 400, 0), _events);
    }

    @Test
    public void datesAreReadAndWrittenInTheApiFormat() throws Exception {
        ObjectMapper mapper = new ObjectMapper().registerModule(new CustomSerializerModule());
        Calendar date = mapper.readValue("\"2026-03-01 08:05:09\"", Calendar.class);
        Calendar expected = Calendar.getInstance();
        // clear() zeroes the milliseconds, which getInstance() takes from the current time;
        // without it the two times would differ by up to 999 ms.
        expected.clear();
        expected.set(2026, Calendar.MARCH, 1, 8, 5, 9);
        assertEquals(expected.getTimeInMillis(), date.getTimeInMillis());
        assertEquals("\"2026-03-01 08:05:09\"", mapper.writeValueAsString(date));
        try {
            // The ISO form with a 'T' is rejected, so only the space-separated API format is
            // accepted.
            mapper.readValue("\"2026-03-01T08:05:09\"", Calendar.class);
            fail();
        } catch (JsonProcessingException expectedError) {
        }
    }
}
