/*
 * Puts the favorites list in the container once the views exist; being outside the back stack,
 * back finishes the activity.
 */
package net.bravito.tranquilien;

import net.bravito.tranquilien.fragments.Favorites;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Hosts the favorites; a chosen favorite comes back to the caller as the activity's result.
 */
@EActivity(R.layout.activity_container)
public class FavoritesActivity extends BaseActivity {

    @AfterViews
    protected void afterViews() {
        setFragment(Favorites.newInstance(), null);
    }
}
