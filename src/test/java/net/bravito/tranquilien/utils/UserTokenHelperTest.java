/*
 * Gets the tokens in a fresh process and checks that the next update is at 04:00 tomorrow. A
 * second start keeps the same token. The tokens are then saved with an update time one second in
 * the past, and the next start must give a new token. The state between starts lives in the stored
 * tokens file.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import net.bravito.tranquilien.AppHost;
import net.bravito.tranquilien.entities.UserTokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assume.assumeTrue;

@RunWith(RobolectricTestRunner.class)
public class UserTokenHelperTest {

    private final Context _app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenLastsUntilTheNext0400ThenChangesAtTheNextStart() {
        AppHost.newProcess();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar tomorrow = Calendar.getInstance();
        UserTokens tokens = UserTokenHelper_.getInstance_(_app).getTokens();
        String token = tokens.getUserToken();
        // Skips the test if midnight passed between the two readings of the date, which would make
        // "tomorrow" wrong.
        assumeTrue(day.format(tomorrow.getTime()).equals(day.format(new Date())));
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(day.format(tomorrow.getTime()) + " 04:00:00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tokens.getNextUserTokenUpdate().getTime()));

        AppHost.newProcess();
        // A new process keeps the same token, so the token comes from the stored file rather than
        // being created at each start.
        assertEquals(token, UserTokenHelper_.getInstance_(_app).getTokens().getUserToken());

        // The update time has just passed (whatever the time of day): the next start replaces the token.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.SECOND, -1);
        tokens.setNextUserTokenUpdate(passed);
        // Written under bravito_usertoken, which the next start reads, as the changed token below
        // shows.
        FileStorageHelper_.getInstance_(_app).saveToFile("bravito_usertoken", tokens);
        AppHost.newProcess();
        assertNotEquals(token, UserTokenHelper_.getInstance_(_app).getTokens().getUserToken());
    }
}
