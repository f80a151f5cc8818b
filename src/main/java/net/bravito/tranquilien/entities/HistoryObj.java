/*
 * Keeps a persisted list of at most ten recently used stops, taken from the departure and
 * destination of each search. Entries are deduplicated by stop id and trimmed oldest first. The
 * list is loaded once after injection and saved after each change.
 */
package net.bravito.tranquilien.entities;

import java.util.ArrayList;
import java.util.List;

import net.bravito.tranquilien.utils.FileStorageHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class HistoryObj {

    @Bean
    protected FileStorageHelper _fileStorageHelper;

    private List<Stop> _history;

    private final String HISTORY_FILENAME = "bravito_history";

    private final int MAX_HISTORY_SIZE = 10;

    @AfterInject
    protected void afterInject() {
        // The result is null when no history file exists, and an empty list is used then.
        _history = (List<Stop>) _fileStorageHelper.loadFromFile(HISTORY_FILENAME);

        if (_history == null)
            _history = new ArrayList<>();
    }

    public void clear() {
        _history.clear();
        save();
    }

    public void add(SearchObject search) {
        // A stop already in the list keeps its old position; it is not moved to the end.
        if (!isInHistory(search.getDepartureStop())) {
            _history.add(search.getDepartureStop());
        }
        if (search.getDestinationStop() != null && !isInHistory(search.getDestinationStop())) {
            _history.add(search.getDestinationStop());
        }

        // Example: ten stored stops plus a search with two new stops gives twelve, and two
        // removals at index 0 drop the two oldest.
        while (_history.size() > MAX_HISTORY_SIZE) {
            _history.remove(0);
        }

        save();
    }

    private void save() {
        _fileStorageHelper.saveToFile(HISTORY_FILENAME, _history);
    }

    public boolean isInHistory(Stop stop) {
        for (Stop s : _history) {
            // Stops are compared by id, not by object identity.
            if (s.getStopId().equals(stop.getStopId())) {
                return true;
            }
        }
        return false;
    }

    public List<Stop> getHistory() {
        return _history;
    }

}
