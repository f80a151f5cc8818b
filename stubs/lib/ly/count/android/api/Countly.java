// Stand-in for the Countly analytics client (package ly.count.android.api), which no registry
// serves: it keeps the recorded events in memory and logs them instead of sending them.
package ly.count.android.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one shared instance; each event is formatted as a string, stored in a list and logged.
 */
public class Countly {

    private static final String TAG = "Countly";
    private static final Countly _instance = new Countly();

    private final List<String> _events = new ArrayList<>();

    public static Countly sharedInstance() {
        return _instance;
    }

    public void recordEvent(String key, int count) {
        recordEvent(key, null, count);
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
        String event = key + " count=" + count + (segmentation != null ? " segmentation=" + segmentation : "");
        _events.add(event);
        Log.i(TAG, "event " + event);
    }
}
