/*
 * Shows the InfoTrips fragment in the container, outside the back stack, so back leaves the
 * activity.
 */
package net.bravito.tranquilien;

import net.bravito.tranquilien.fragments.InfoTrips;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container)
public class InfoTripsActivity extends BaseActivity {

    @AfterViews
    protected void afterViews() {
        setFragment(InfoTrips.newInstance(), null);
    }
}
