/*
 * Keeps the app-wide list of favorite searches, persisted to one file through FileStorageHelper.
 * Alongside it sit a derived list of the distinct stops those favorites use and a counter that
 * gives each new favorite a notification id. The list is loaded once after injection, and every
 * add or remove writes the whole list back. The stop list grows on add and is rebuilt from the
 * remaining favorites on removal, with stops deduplicated by stop id.
 */
package net.bravito.tranquilien.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.bravito.tranquilien.utils.FileStorageHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Favorite class, use fileStorageHelper to store favoris
 */
@EBean(scope = EBean.Scope.Singleton)
public class FavoriteObj implements Serializable {

    /**
     * Must be assigned before afterInject runs, because afterInject reads the file through it.
     */
    @Bean
    protected FileStorageHelper _fileStorageHelper;

    private final String FAVORITES_FILENAME = "bravito_favorites";

    private List<SearchObject> _favorites;

    private int _counter = 0;

    private List<Stop> _stops;

    @AfterInject
    protected void afterInject() {
        // The result is null when nothing is stored, and it is then replaced by an empty list
        // below.
        _favorites = (List<SearchObject>) _fileStorageHelper.loadFromFile(FAVORITES_FILENAME);
        _stops = new ArrayList<>();

        if (_favorites == null) {
            _favorites = new ArrayList<>();
        } else {
            for (SearchObject search : _favorites) {
                addStops(search);
            }
        }

        // get current id, and increment it; removals leave gaps, so never below a kept favorite's id
        _counter = _favorites.size() + 1;
        // Example: kept favorites with ids 2, 5 and 6 give a starting value of 4, which the loop
        // raises to 6, so the next addFavorite hands out 7.
        for (SearchObject search : _favorites) {
            _counter = Math.max(_counter, search.getFavoriteNotificationId());
        }
    }

    public List<SearchObject> getFavorites() {
        return _favorites;
    }

    public SearchObject getFavorite(int position) {
        // An out-of-range position, negative or too large, returns null rather than throwing.
        if (position >= 0 && position < _favorites.size()) {
            return _favorites.get(position);
        } else {
            return null;
        }
    }

    /*
     * Add a new favorite, add a new favorite id, and return it
     */
    public int addFavorite(SearchObject search) {
        if (search == null) {
            // A null search stores nothing and gets -1 instead of an id.
            return -1;
        }

        // The counter is incremented before use. An empty file starts the counter at 1, so the
        // first favorite gets id 2.
        _counter++;

        search.setFavoriteNotificationId(_counter);
        search.setFavorite(true);
        // The caller's own object is stored, and the two setters above mutate it.
        _favorites.add(search);

        addStops(search);

        save();

        return _counter;
    }

    public void removeFavorite(SearchObject search) {
        if (search != null) {
            // SearchObject does not override equals, so only the same instance is removed.
            _favorites.remove(search);
            // The reachable-stop list is rebuilt, so stops of no other favorite leave it.
            _stops.clear();
            for (SearchObject favorite : _favorites) {
                addStops(favorite);
            }
            save();
        }
    }

    public void removeFavoriteAtIndex(int index) {
        SearchObject search = getFavorite(index);
        if (search != null) {
            removeFavorite(search);
        }
    }

    // -------------------------------------------------------------------
    // Reachables Stops
    // -------------------------------------------------------------------

    public List<Stop> getStops() {
        return _stops;
    }

    private void addStops(SearchObject search) {
        // The departure stop is added with no null check, while the destination is added only when
        // present.
        if (!isFavoriteStop(search.getDepartureStop())) {
            _stops.add(search.getDepartureStop());
        }
        if (search.getDestinationStop() != null && !isFavoriteStop(search.getDestinationStop())) {
            _stops.add(search.getDestinationStop());
        }
    }

    private boolean isFavoriteStop(Stop stop) {
        for (Stop s : _stops) {
            // Matching is by stop id, so two Stop objects with the same id count once; each check
            // is a linear scan.
            if (s.getStopId().equals(stop.getStopId())) {
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------
    // Save
    // -------------------------------------------------------------------

    public void save() {
        // Rewrites the whole list. It is public, so a caller that edits a stored favorite in place
        // can persist the change.
        _fileStorageHelper.saveToFile(FAVORITES_FILENAME, _favorites);
    }

}
