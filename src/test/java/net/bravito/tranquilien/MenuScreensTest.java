/*
 * Opens each screen of the trips screen's options menu through AppHost and checks what it shows or
 * stores. Each test starts from one launch with the opt-in marked done, so the trips fill the
 * container and own the menu. open clicks a menu item, lets the host settle and casts the fragment
 * that replaced the trips. Service starts and stops are read from Robolectric's records for the
 * application, and the getNext calls take each entry off as they read it.
 */
package net.bravito.tranquilien;

import android.app.Application;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import net.bravito.tranquilien.fragments.CNIL;
import net.bravito.tranquilien.fragments.Confidentiality;
import net.bravito.tranquilien.fragments.Terms;
import net.bravito.tranquilien.fragments.Trips;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the trips screen's menu: confidentiality, CNIL and terms. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private final Application _app = RuntimeEnvironment.getApplication();
    private final BravitoPreferences_ _prefs = new BravitoPreferences_(_app);
    private AppHost _host;
    private MainActivity_ _main;

    @Before
    public void setUp() {
        // Keeps the opt-in from covering the trips, so the menu clicks reach them.
        _prefs.optinExperimentDone().put(true);
        _host = new AppHost();
        _main = _host.launch();
    }

    @After
    public void tearDown() {
        _host.close();
    }

    @Test
    public void confidentialitySwitchStoresTheChoiceAndRestartsTracking() {
        Confidentiality screen = open(R.id.action_confidentiality, Confidentiality.class);
        CheckBox authorize = screen.getView().findViewById(R.id.authorize);
        // The stored choice starts off, so the box is unchecked.
        assertFalse(authorize.isChecked());

        // Checking stores the choice and restarts the location poller: a stop is recorded, then a
        // start.
        authorize.performClick();
        assertTrue(_prefs.canTrackLocation().get());
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).getNextStartedService().getComponent().getClassName());

        // Unchecking stops the poller and starts nothing, so tracking ends.
        authorize.performClick();
        assertFalse(_prefs.canTrackLocation().get());
        assertEquals(LocationPollerService_.class.getName(), shadowOf(_app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(_app).getNextStartedService());

        // Opened again, the switch shows the stored choice.
        _main.onBackPressed();
        _host.settle();
        // Set while the screen is closed, so the reopened box can only have read it from the
        // preferences.
        _prefs.canTrackLocation().put(true);
        authorize = open(R.id.action_confidentiality, Confidentiality.class).getView().findViewById(R.id.authorize);
        assertTrue(authorize.isChecked());
        assertNull(shadowOf(_app).getNextStoppedService()); // showing the choice is no toggle
    }

    @Test
    public void cnilShowsItsPageWithTheLifetimeToken() throws Exception {
        // A known device id, so the token handed to the page can be compared.
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        WebView web = open(R.id.action_cnil, CNIL.class).getView().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/cnil.html", shadow.getLastLoadedUrl());
        // The page runs JavaScript to read the token from the interface named "lifetimeToken".
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("device-42", shadow.getJavascriptInterface("lifetimeToken").toString());
        // The asset calls toString on that interface, which gives the value checked above.
        assertTrue(asset("cnil.html").contains("lifetimeToken.toString()"));
    }

    @Test
    public void termsShowItsPageAndBackReturnsToTrips() throws Exception {
        WebView web = open(R.id.action_terms, Terms.class).getView().findViewById(R.id.webview);
        assertEquals("file:///android_asset/terms.html", shadowOf(web).getLastLoadedUrl());
        // The terms asset exists and has content.
        assertFalse(asset("terms.html").isEmpty());
        _main.onBackPressed();
        _host.settle();
        assertTrue(_main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Trips);
    }

    private <T extends Fragment> T open(int menuItem, Class<T> screen) {
        // clickMenuItem returns false when no item handles the id, and the test fails here before
        // the cast.
        assertTrue(shadowOf(_main).clickMenuItem(menuItem));
        _host.settle();
        // The cast throws if a different screen fills the container.
        return screen.cast(_main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private String asset(String name) throws Exception {
        // The stream is read from the app's packaged assets and closed by try-with-resources.
        try (InputStream in = _app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
