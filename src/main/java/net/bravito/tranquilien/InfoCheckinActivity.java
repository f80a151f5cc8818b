/*
 * Shows the InfoCheckin fragment in the container, outside the back stack, so back leaves the
 * activity.
 */
package net.bravito.tranquilien;

import net.bravito.tranquilien.fragments.InfoCheckin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container)
public class InfoCheckinActivity extends BaseActivity {

    @AfterViews
    protected void afterViews() {
        setFragment(InfoCheckin.newInstance(), null);
    }
}
