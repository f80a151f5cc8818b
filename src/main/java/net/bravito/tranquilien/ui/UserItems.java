/*
 * Keeps the active trip only in memory. The current search is written through FileStorageHelper on
 * each set and read back once after injection, and the restored search has both departure times
 * cleared. hasActiveTrip uses _dateTimeHelper to count a trip as active only until its last stop's
 * departure time has passed.
 */
package net.bravito.tranquilien.ui;

import com.google.common.collect.Iterables;

import java.util.Calendar;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripStop;
import net.bravito.tranquilien.utils.DateTimeHelper;
import net.bravito.tranquilien.utils.FileStorageHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

// Singleton holding the user's active trip and current search
@EBean(scope = EBean.Scope.Singleton)
public class UserItems {
	@Bean
	protected DateTimeHelper _dateTimeHelper;

	@Bean
	protected FileStorageHelper _fileStorageHelper;
	
	private SearchObject _currentSearch;
	private Trip _activeTrip;
	
	@AfterInject
	protected void afterInject(){
		// Requires _fileStorageHelper to be injected already. A null result leaves no current
		// search.
		_currentSearch = (SearchObject)_fileStorageHelper.loadFromFile(CURRENT_SEARCH);
		if(_currentSearch != null){
			_currentSearch.setBaseDepartureTime(null);
			_currentSearch.setDepartureTime(null);
		}
	}

	public boolean hasActiveTrip() {
		boolean result = false;

		if (_activeTrip != null) {
			// Requires a non-empty stop list, because Iterables.getLast throws
			// NoSuchElementException on an empty one.
			final TripStop last = Iterables.getLast(_activeTrip.getStops());

			if (last != null) {
				final Calendar arrivalDateTime = last.getStopDepartureDateTime();

				// isPast returns false for null, so a last stop with no departure time keeps the
				// trip active.
				if (!_dateTimeHelper.isPast(arrivalDateTime)) {
					result = true;
				}
			}
		}

		return result;
	}

	public void setActiveTrip(final Trip trip) {
		_activeTrip = trip;
	}

	public void clearActiveTrip() {
		_activeTrip = null;
	}

	public Trip getActiveTrip() {
		return _activeTrip;
	}

	public boolean isCurrentTrip(final Trip trip) {
		// Compares by reference, so an equal but separate Trip object does not match.
		return _activeTrip == trip;
	}
	
	private final String CURRENT_SEARCH = "bravito_current_search";

	public SearchObject getCurrentSearch() {
		return _currentSearch;
	}

	public void setCurrentSearch(final SearchObject currentSearch) {
		this._currentSearch = currentSearch;
		// Persisted at once, so the next afterInject restores this search.
		_fileStorageHelper.saveToFile(CURRENT_SEARCH, currentSearch);
	}
}
