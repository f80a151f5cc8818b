/*
 * For each OpenGL ES version, a new process is started and the system features are replaced by a
 * single FeatureInfo carrying that version. DeviceHelper_.hasMapSupport() must then be true only
 * for 2.0 or later.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;

import net.bravito.tranquilien.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Maps need OpenGL ES 2 or later, which the device gives as its feature without a name. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    @Test
    public void mapsNeedOpenGlEs2() {
        Context app = RuntimeEnvironment.getApplication();
        // The major version is in the high 16 bits and the minor in the low 16, so 0x10001 is 1.1
        // and 0x20000 is 2.0.
        for (int version : new int[] {0x10001, 0x20000}) {
            AppHost.newProcess();
            FeatureInfo openGl = new FeatureInfo();
            openGl.reqGlEsVersion = version;
            // The list is cleared first, so the single feature added is the only one the helper
            // can find.
            shadowOf(app.getPackageManager()).clearSystemAvailableFeatures();
            shadowOf(app.getPackageManager()).addSystemAvailableFeature(openGl);
            assertEquals(version >= 0x20000, DeviceHelper_.getInstance_(app).hasMapSupport());
        }
    }
}
