/*
 * Test host that drives the app under Robolectric. The constructor resets the singletons, gives
 * the emulated device a stable ANDROID_ID, and creates LocationPollerService_ so that bindService
 * hands back its binder. Activities are started through start() and tracked by their controllers,
 * so follow, back, returnResult, recreate and close can find them. After each user-visible step,
 * settle() alternates between idling the main looper, running services queued by startService and
 * checking Volley's queue, until all three are quiet. close() tears down the activities and the
 * service and is meant to end each test.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import net.bravito.tranquilien.intents.IntentRequestService_;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.VolleyHelper_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does and Robolectric does not: a fresh process (the app's
 * singletons), the services the app starts or binds, activities the app starts, and the main
 * looper run until the API's answers are in. Used by the start command and by the tests.
 */
public class AppHost {

    private final Application _app = RuntimeEnvironment.getApplication();
    private final ServiceController<LocationPollerService_> _locationService;
    /**
     * Every activity started through this host, in start order. close walks it backwards so the
     * newest is torn down first.
     */
    private final List<ActivityController<?>> _activities = new ArrayList<>();
    /**
     * Activities this host has stopped and not yet brought back. close skips pause and stop for
     * them so they aren't stopped twice.
     */
    private final Set<ActivityController<?>> _stopped = new HashSet<>();

    public AppHost() {
        newProcess();
        // Every device has an id, which the app's lifetime token falls back to; Robolectric sets
        // none. This checkout is the device: its id stays the same from one start to the next.
        if (Settings.Secure.getString(_app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            // The id comes from the absolute path of the target directory: a name-based UUID of
            // it, whose high 64 bits become a hex string. The same checkout therefore always gets
            // the same id.
            String id = Long.toHexString(UUID.nameUUIDFromBytes(new File("target").getAbsolutePath().getBytes())
                    .getMostSignificantBits());
            Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        }
        // Binding creates the service, as Android's BIND_AUTO_CREATE does.
        _locationService = Robolectric.buildService(LocationPollerService_.class).create();
        Intent bind = new Intent(_app, LocationPollerService_.class);
        // Registering the binder makes Robolectric return it to any bindService for this
        // component, so activities get the same instance that locationService() returns.
        shadowOf(_app).setComponentNameAndServiceForBindService(new ComponentName(_app, LocationPollerService_.class),
                _locationService.get().onBind(bind));
    }

    /** The API server of stubs/, on the port of the app's base-URL setting. */
    public static ApiServer startServer() throws Exception {
        // The port is parsed from the api_base_url string resource; the stub server must listen
        // there because that is where the app's requests go.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        return ApiServer.start(port, new File("stubs/server/apistub/network.txt").getPath());
    }

    public LocationPollerService_ locationService() {
        return _locationService.get();
    }

    /** Starts an activity as Android would, and lets it load. */
    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // before settle() runs the work it queued.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        _activities.add(controller);
        settle();
        return controller.get();
    }

    public MainActivity_ launch() {
        return start(MainActivity_.class, new Intent(_app, MainActivity_.class));
    }

    /**
     * Starts the activity that the given one asked for last, or returns null when it asked for none.
     * As on Android, the one left behind pauses, and stops once the new one shows.
     */
    @SuppressWarnings("unchecked")
    public Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Looked up before anything starts, so an activity not started by the host throws before
        // any state changes.
        ActivityController<?> behind = controllerOf(from);
        behind.pause();
        try {
            // The class is resolved from the intent's component, so the started intent must name
            // an explicit class.
            Activity started = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
            behind.stop();
            // Recorded so close() skips stopping it again and back() can remove it once it
            // returns.
            _stopped.add(behind);
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user is back on an activity that another covered: it restarts and resumes. */
    public void back(Activity to) {
        // restart() runs onRestart and onStart, which a stopped activity needs before it resumes.
        controllerOf(to).restart().resume();
        _stopped.remove(controllerOf(to));
        settle();
    }

    /** The user leaves the app from this activity, then comes back to it. */
    public void leaveAndReturn(Activity activity) {
        controllerOf(activity).pause().stop();
        back(activity);
    }

    /**
     * Hands a finished activity's result back to the activity that started it for one: that one
     * restarts, gets the result and resumes, as on Android.
     */
    public void returnResult(Activity child, Activity parent) {
        // Consumes the parent's next recorded startActivityForResult, to get the request that the
        // result is delivered under.
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        ActivityController<?> controller = controllerOf(parent);
        controller.restart();
        // The result is delivered between restart and resume, the order in which Android calls
        // onActivityResult.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller.resume();
        _stopped.remove(controller);
        settle();
    }

    /** The activity as Android builds it again after a rotation, from the state it saved. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        // The controller saves the state, destroys the activity and builds a new one from it. The
        // same controller now holds the new activity, so later lookups find it.
        ActivityController<?> controller = controllerOf(activity).recreate();
        settle();
        return (T) controller.get();
    }

    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : _activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not started by the host");
    }

    /**
     * Runs what the app started (services, posted work, Volley's answers) until nothing is left.
     */
    public void settle() {
        // Gives up after 15 seconds of wall time, so a request that never completes fails the test
        // with an exception instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean ran = runStartedServices();
            // Quiet only when nothing ran and nothing is queued. One more idle and check then
            // catch work posted by the last round, such as a Volley answer delivered to the looper
            // that starts another service.
            if (!ran && inFlight() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (inFlight() == 0 && !runStartedServices()) {
                    return;
                }
            }
            try {
                // A short sleep lets Volley's network threads progress while requests are in
                // flight.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new IllegalStateException("the app did not settle");
    }

    private boolean runStartedServices() {
        ShadowApplication shadow = shadowOf(_app);
        boolean ran = false;
        Intent intent;
        // Drains every queued startService intent; services started while these run are picked up
        // by the same loop.
        while ((intent = shadow.getNextStartedService()) != null) {
            ran = true;
            String name = intent.getComponent().getClassName();
            if (name.equals(IntentRequestService_.class.getName())) {
                // A new IntentRequestService_ is built, handles one intent and is destroyed each
                // time, as an IntentService stops after its work.
                Robolectric.buildIntentService(IntentRequestService_.class, intent).create().handleIntent().destroy();
            } else if (name.equals(LocationPollerService_.class.getName())) {
                // Start commands for the location service go to the instance created in the
                // constructor.
                _locationService.withIntent(intent).startCommand(0, 0);
            }
        }
        return ran;
    }

    private int inFlight() {
        final int[] count = {0};
        RequestQueue queue = VolleyHelper_.getInstance_(_app).getRequestQueue();
        // The filter counts each request and returns false, so cancelAll cancels nothing and
        // serves only to visit the queue.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                count[0]++;
                return false;
            }
        });
        return count[0];
    }

    /** Pauses and destroys what was started, as Android does when the user leaves. */
    public void close() {
        // Backwards, so the newest activity goes first, as when leaving from the top of the stack.
        for (int i = _activities.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = _activities.get(i);
            if (!_stopped.contains(controller)) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        _locationService.destroy();
        // Runs what the destroy calls posted before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: the app's singletons are built again, as after a restart. */
    public static void newProcess() {
        // The old Volley queue is stopped first, so its threads can't deliver answers into the new
        // process.
        try {
            Field volley = VolleyHelper_.class.getDeclaredField("instance_");
            volley.setAccessible(true);
            VolleyHelper_ old = (VolleyHelper_) volley.get(null);
            if (old != null) {
                old.getRequestQueue().stop();
            }
            File classes = new File("target/classes");
            resetSingletons(classes, classes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetSingletons(File dir, File root) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                resetSingletons(f, root);
            } else if (f.getName().endsWith("_.class") && f.getPath().contains("bravito")) {
                // Turns the relative path into a class name. For example,
                // net/bravito/tranquilien/utils/VolleyHelper_.class becomes
                // net.bravito.tranquilien.utils.VolleyHelper_.
                String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replace(".class", "");
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (field.getName().equals("instance_") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
