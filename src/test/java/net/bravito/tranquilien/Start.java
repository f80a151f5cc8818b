/*
 * Runs the whole app once as a user would, printing the screen it ends on and drawing it to
 * target/screen.png. The app's data directory is filled from target/app-data before launch and
 * copied back after, even when a step fails. Preferences and stored files therefore carry over
 * between runs. When a departure name is given, search reaches the search screen, picks the first
 * suggestion for each name and follows to the trips. print lists the visible text of the screen's
 * views, and screenshot draws them once the fades have run.
 */
package net.bravito.tranquilien;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app as its users start it, with Robolectric as its host and the
 * API server of stubs/. -Dfrom=NAME [-Dto=NAME] first searches as a user would, by typing into the
 * search screen and taking the first suggestion. The app's data is kept in target/app-data between
 * starts, as a device keeps it.
 */
@RunWith(Start.Runner.class)
public class Start {

    /** Robolectric's native graphics (for the screenshot) load on Linux x86_64 only. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * os.arch reads "amd64" or "x86_64" on those machines, and matches needs the whole string
         * to match.
         */
        static final boolean NATIVE = System.getProperty("os.arch").matches("amd64|x86_64");

        static {
            if (NATIVE) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    /**
     * Resolved against the working directory.
     */
    private static final Path SAVED = Path.of("target", "app-data");

    @Test
    public void start() throws Exception {
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        // The saved data goes in before the server and the app start, so the launch reads it.
        copy(SAVED, data);
        ApiServer server = AppHost.startServer();
        AppHost host = new AppHost();
        try {
            Activity screen = host.launch();
            String from = System.getProperty("from");
            if (from != null) {
                screen = search(host, screen, from, System.getProperty("to"));
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            screenshot(screen.getWindow().getDecorView());
        } finally {
            host.close();
            server.stop();
            copy(data, SAVED);
        }
    }

    /**
     * Taps the departure, types each name and takes the first row, as a user does. An opt-in that
     * covers the trips on this launch is left first, with back.
     */
    private Activity search(AppHost host, Activity main, String from, String to) {
        // With no departure stop on screen, something covers the trips, and back is expected to
        // leave it.
        if (main.findViewById(R.id.departureStopName) == null) {
            main.onBackPressed();
            host.settle();
        }
        main.findViewById(R.id.departureStopName).performClick();
        Activity search = host.follow(main);
        pick(host, search, R.id.etDepartureStop, from);
        if (to != null) {
            pick(host, search, R.id.etDestinationStop, to);
        }
        search.findViewById(R.id.ivSearch).performClick();
        host.settle();
        Activity next = host.follow(search);
        // When the search starts nothing, the screen it was opened from is returned.
        return next != null ? next : main;
    }

    private void pick(AppHost host, Activity search, int field, String name) {
        EditText text = search.findViewById(field);
        text.requestFocus();
        text.setText(name);
        host.settle();
        AdapterView<?> list = search.findViewById(R.id.list);
        // Takes the first row of the filtered list.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.settle();
    }

    private void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only text a user would read is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private void screenshot(View view) throws Exception {
        if (!Runner.NATIVE) {
            System.out.println("(no screenshot: Robolectric's native graphics load on Linux x86_64 only)");
            return;
        }
        // The bitmap takes the view's laid-out size, with 32-bit color and alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // View animations (the screens' fades) run as frames are drawn and time passes.
        // Drawing by hand leaves the window's drawing time as it was: it is set as the window would.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(view);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // Three frames one second apart let the fades reach their end before the final frame.
        for (int frame = 0; frame < 3; frame++) {
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            view.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Cleared so the final frame does not draw over the earlier ones.
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        // A missing source, such as the first start with no saved data, copies nothing.
        if (!Files.isDirectory(from)) {
            return;
        }
        // The walk's first path is the source root itself, which relativizes to an empty path and
        // so maps onto the target folder, created if needed.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Going through the string lets the relative path join a target on another file
                // system.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // Files already in the target are overwritten, so the newest copy wins.
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
