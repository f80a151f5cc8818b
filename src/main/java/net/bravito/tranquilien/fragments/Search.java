/*
 * Lets the user pick a departure stop and then a destination stop from a list that is filtered as
 * they type, and starts the search once a destination is picked. Stops live in _stopsTransform; if
 * it holds none yet, onStart requests them through the base class service and onDownloadCompleted
 * stores them, after which setItems rebuilds the adapter contents from the selected field and its
 * text. Picking a departure moves focus to the destination field, while picking a destination, or
 * tapping the search icon with a departure set, saves the search and reopens MainActivity. A bound
 * location service lets the location list entry resolve to the nearest stop.
 */
package net.bravito.tranquilien.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.MainActivity_;
import net.bravito.tranquilien.R;
import net.bravito.tranquilien.adapters.CustomAdapter;
import net.bravito.tranquilien.entities.FavoriteObj;
import net.bravito.tranquilien.entities.HistoryObj;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.StopsObj;
import net.bravito.tranquilien.entities.transform.StopsTransform;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.requests.helpers.StopsQueryHelper;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.requests.listeners.ErrorEvent;
import net.bravito.tranquilien.services.LocationPollerService;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.utils.FileStorageHelper;
import net.bravito.tranquilien.widgets.CustomEditText;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * Search Fragment.
 */
@EFragment(R.layout.fragment_search)
public class Search extends BaseFragment implements View.OnClickListener {

    /**
     * true means that we are using the departure edittext field, false the stop edittext.
     */
    private boolean _departureActive;
    /**
     * Working copy of the search; onStart replaces it with a clone of the stored current search,
     * so edits reach UserItems only when doSearch hands this object over.
     */
    private SearchObject _searchObject;

    @SystemService
    protected InputMethodManager _inputManager;

    @ViewById
    protected CustomEditText etDepartureStop, etDestinationStop;

    @ViewById
    protected ImageView ivSearch, removeDeparture, removeDestination;

    @ViewById
    protected ListView list;

    @Bean
    protected CustomAdapter _adapter;

    @Bean
    protected StopsQueryHelper _stopsQueryHelper;

    /**
     * Holds the loaded stops; whether getItems is null decides if onStart fetches them again.
     */
    @Bean
    protected StopsTransform _stopsTransform;

    @Bean
    protected UserItems _userItems;

    @Bean
    protected FavoriteObj _favoriteObj;

    @Bean
    protected HistoryObj _historyObj;

    @Bean
    protected FileStorageHelper _fileStorageHelper;

    /**
     * True from each start until setItems runs with loaded stops. While it is true, the departure
     * text watcher ignores changes, so the text restored in onStart does not clear the search or
     * the destination field.
     */
    private boolean _startUp = true;
    /**
     * The stored current search restored in onStart; edits go to the clone in _searchObject, not
     * to this one.
     */
    private SearchObject _activeSearchObject;
    /**
     * Field whose list is shown: decides which filter setItems applies and which stop
     * listItemClicked fills. While null, setItems shows every stop.
     */
    private CustomEditText _selectedEditText;
    /**
     * Set by mLocationConnection; getNearbyStop uses the service only while mBound is also true.
     */
    private LocationPollerService mLocationPollerService;
    boolean mBound = false;

    @AfterInject
    protected void afterInject() {
        // The adapter is told to expect three item types, since its list can mix stops, history
        // entries and favourites.
        _adapter.setExpectingNumberOfDifferentTypes(3);
        // Gives clicks and watchers a non-null search before onStart may restore a stored one.
        _searchObject = new SearchObject();
    }

    @AfterViews
    protected void afterViews() {
        list.setAdapter(_adapter);
        // The departure watcher and focus handler later detach and reattach this listener to
        // switch the search icon on and off.
        ivSearch.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset before the restore below, so the setText calls there do not fire the departure
        // watcher's clearing logic.
        _startUp = true;
        removeDeparture.setVisibility(View.INVISIBLE);
        removeDestination.setVisibility(View.INVISIBLE);

        if(_userItems.getCurrentSearch() != null
                && _userItems.getCurrentSearch().getDepartureStop() != null) {
            _activeSearchObject = _userItems.getCurrentSearch();
            _searchObject = _activeSearchObject.clone();

            etDepartureStop.setText(_searchObject.getDepartureStop().getName());
            if(_searchObject.getDestinationStop() != null) {
                // restore the previous destination stop.
                etDestinationStop.setText(_searchObject.getDestinationStop().getName());
                // only display remove when not empty.
                removeDestination.setVisibility(etDestinationStop.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            // Cursor goes to the end of the restored name so further typing appends to it.
            etDepartureStop.setSelection(etDepartureStop.getText().length());
            removeDeparture.setVisibility(View.VISIBLE);

            // _departureActive comes from newInstance; when false, focus moves to the destination
            // field, whose focus handler makes it the selected field.
            if(!_departureActive) {
                // focus the destination field instead of the departure field
                etDestinationStop.requestFocus();
            }
        }

        // Cached stops are shown at once; otherwise a request starts behind a progress dialog,
        // which setItems or onDownloadError dismisses.
        if(_stopsTransform.getItems() != null) {
            setItems();
        } else {
            _stopsQueryHelper.generateQueryParams(getActivity().getBaseContext());
            _listener.showProgressDialog(R.string.dialog_fetching_data);
            super.startService(IntentAction.RESPONSE_STOPS, _stopsQueryHelper.getQueryParamsAsString());
        }
        // Bound on each start and released in onStop, so the location service is only held while
        // the fragment is visible.
        getActivity().bindService(new Intent(getActivity(), LocationPollerService_.class), mLocationConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // onStart always binds, so the binding is released here, also before it has connected.
        getActivity().unbindService(mLocationConnection);
        // Cleared so getNearbyStop stops using the service once the binding is released.
        mBound = false;
    }

    @TextChange(R.id.etDepartureStop)
    protected void textChangedOnDepartureStop() {
        // Once startup is over, any edit drops the chosen stops and empties the destination,
        // because the destination list depends on the departure. Emptying the destination fires
        // its own watcher, which also rebuilds the list.
        if(!_startUp) {
            ivSearch.setOnClickListener(null);
            ivSearch.setImageResource(R.drawable.ic_search_off);
            // The search icon is live only while the departure text is non-empty.
            if (!Strings.isNullOrEmpty(etDepartureStop.getText().toString())) {
                ivSearch.setOnClickListener(this);
                ivSearch.setImageResource(R.drawable.ic_search_on);
            }
            _searchObject.clearSearch();
            etDestinationStop.setText("");
            if(etDepartureStop.getText().length() > 0) {
                removeDeparture.setVisibility(View.VISIBLE);
            } else {
                removeDeparture.setVisibility(View.INVISIBLE);
            }
            _searchObject.clearSearch();
            setItems();
        }
    }

    @TextChange(R.id.etDestinationStop)
    protected void textChangedOnDestinationStop() {
        // Empty destination text always hides its remove button and refreshes, even during
        // startup; typed text after startup drops the chosen destination, because the text no
        // longer matches a picked stop.
        if(etDestinationStop.getText().length() == 0) {
            removeDestination.setVisibility(View.INVISIBLE);
            setItems();
        } else if(!_startUp) {
            _searchObject.setDestinationStop(null);
            removeDestination.setVisibility(View.VISIBLE);
            _selectedEditText = etDestinationStop;
            setItems();
        }
    }

    @FocusChange(R.id.etDepartureStop)
    protected void focusChangedOnDepartureStop(View v, boolean hasFocus) {
        // Makes departure the selected field and refreshes the search icon the same way the
        // departure watcher does, then rebuilds the list.
        _selectedEditText = etDepartureStop;
        ivSearch.setOnClickListener(null);
        ivSearch.setImageResource(R.drawable.ic_search_off);
        if (!Strings.isNullOrEmpty(etDepartureStop.getText().toString())) {
            ivSearch.setOnClickListener(this);
            ivSearch.setImageResource(R.drawable.ic_search_on);
        }
        setItems();
    }

    @FocusChange(R.id.etDestinationStop)
    void focusChangedOnDestinationStop(View v, boolean hasFocus) {
        // On gaining focus the list switches to destinations; departure text with no picked stop
        // behind it is cleared, since nothing can be searched from it.
        if (hasFocus) {
            _selectedEditText = etDestinationStop;
            setItems();
            if (_searchObject.getDepartureStop() == null) {
                etDepartureStop.setText("");
            }
        }
    }

    @Click
    protected void removeDeparture() {
        // Both fields, the search and the list are reset, then focus returns to departure so the
        // full stop list shows again.
        etDepartureStop.setText("");
        etDestinationStop.setText("");
        _searchObject.clearSearch();
        _adapter.clear();
        etDepartureStop.requestFocus();
        setItems();
    }

    @Click
    protected void removeDestination() {
        // Only the destination is dropped; the departure stop stays, so the list returns to
        // destinations reachable from it.
        etDestinationStop.setText("");
        _searchObject.setDestinationStop(null);
        _adapter.clear();
        etDestinationStop.requestFocus();
        setItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                // Needs a picked departure stop, but no destination; the name is blanked before
                // searching.
                if(_searchObject.getDepartureStop() != null) {
                    _searchObject.setName("");
                    doSearch();
                }
                break;
        }
    }

    @ItemClick
    protected void listItemClicked(Object o) {
        // Only Stop items act; other entries are ignored.
        if(o instanceof Stop) {
            Stop stop = (Stop) o;
            //this is a location stop. check current location and get nearby stop
            if (stop != null && stop.isLocationStop()) {
                // The location entry is replaced by the stop nearest the last known position; with
                // none, a toast is shown and nothing changes.
                stop = getNearbyStop();
                if (stop == null) {
                    Toast.makeText(getActivity(), R.string.search_error_find_nearby_stop, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The text is set before the stop is stored, because setting it fires the field's
            // watcher, which nulls the destination stop or calls clearSearch for the departure.
            _selectedEditText.setText(stop.getName());
            if(_selectedEditText.equals(etDepartureStop)) {
                _searchObject.setDepartureStop(stop);
                // Moving focus runs focusChangedOnDestinationStop, which lists destinations for
                // the new departure.
                etDestinationStop.requestFocus();
            } else {
                _searchObject.setDestinationStop(stop);
                doSearch();
            }
        }
    }

    private void doSearch() {
        // Hides the keyboard, stores this search object itself as the current search, records it
        // in history, then brings MainActivity to the top of a cleared stack and finishes this
        // activity.
        _inputManager.hideSoftInputFromWindow(etDepartureStop.getWindowToken(), 0);
        _userItems.setCurrentSearch(_searchObject);
        addToHistory();
        startActivity(MainActivity_.intent(getActivity()).
                flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get());
        getActivity().finish();
    }

    private void addToHistory() {
        // A clone without departure time goes to history, so the entry does not change with later
        // edits and is not tied to one time.
        SearchObject s = _searchObject.clone();
        s.setDepartureTime(null);
        _historyObj.add(s);
    }

    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent downloadCompletedEvent) {
        Object o = downloadCompletedEvent._downloadedObject;
        // Only StopsObj payloads are handled, so other downloads on the bus are ignored; caching
        // them makes later starts skip the fetch.
        if(o != null && o instanceof StopsObj) {
            StopsObj stopsObj = (StopsObj) o;
            _stopsTransform.setItems(stopsObj);
            setItems();
            Countly.sharedInstance().recordEvent("Search", 1);
        }
    }

    /**
     * Without stops the list stays empty, and the progress dialog closes so the screen can be left.
     */
    @Subscribe
    public void onDownloadError(ErrorEvent errorEvent) {
        _listener.dismissProgressDialog();
    }

    private void setItems() {
        // Does nothing until stops are loaded. Content by case: no selected field gives all stops;
        // empty departure text gives all stops with the location entry on top; departure and
        // destination text both set give all stops; departure text alone filters by it, so typing
        // "Gar" lists matches for "Gar"; with a destination selected, a current-position departure
        // gives all stops without the location entry, another departure gives stops filtered from
        // it by the destination text, and no departure gives an empty list.
        if(_stopsTransform != null && _stopsTransform.getItems() != null) {
            List<Object> items = new ArrayList<Object>();
            boolean allowHistory = false;
            boolean includeLocation = false;
            if(_selectedEditText == null) {
                items.addAll(_stopsTransform.getItems());
            } else {
                if(_selectedEditText.equals(etDepartureStop)) {
                    if(Strings.isNullOrEmpty(etDepartureStop.getText().toString())) {
                        includeLocation = true;
                        items.addAll(_stopsTransform.getItems());
                    } else if(!Strings.isNullOrEmpty(etDepartureStop.getText().toString()) &&
                            !Strings.isNullOrEmpty(etDestinationStop.getText().toString())) {
                        items.addAll(_stopsTransform.getItems());
                    } else {
                        items.addAll(_stopsTransform.getSearchableItems(null,
                                        etDepartureStop.getText().toString(), false)
                        );
                    }
                } else if(_selectedEditText.equals(etDestinationStop)) {
                    Stop stop = _searchObject.getDepartureStop();
                    if(stop == null) {
                        allowHistory = false;
                    } else if(Stop.STOP_ID_POSITION.equals(stop.getStopId())) {
                        _stopsTransform.removeLocationStop();
                        items.addAll(_stopsTransform.getItems());
                    } else {
                        items.addAll(_stopsTransform.getSearchableItems(stop,
                                        etDestinationStop.getText().toString(), true)
                        );
                    }
                }
            }
            addStops(items, allowHistory);
            if(includeLocation) {
                // Added after addStops so the location entry sits above anything addStops
                // prepends.
                items.add(0, Stop.getLocationStop(this));
            }
            _adapter.setItems(items);
            _adapter.notifyDataSetChanged();
            _listener.dismissProgressDialog();
            // Startup ends only here, so until stops are shown the departure watcher ignores
            // changes.
            _startUp = false;
        }
    }

    private void addStops(List<Object> list, boolean allowHistory) {
        // Returns early when history is disallowed or empty. With both fields empty, history then
        // favourite stops are prepended, so favourites end up first; with the destination
        // selected, only history stops reachable from the departure are prepended.
        if(_stopsTransform == null || !allowHistory || _historyObj.getHistory().size() == 0) {
            return;
        }

        _stopsTransform.isLocationIncluded();

        if(Strings.isNullOrEmpty(etDepartureStop.getText().toString()) &&
                Strings.isNullOrEmpty(etDestinationStop.getText().toString())) {

            if (_historyObj.getHistory().size() > 0) {
                list.addAll(0, _historyObj.getHistory());
            }
            if(_favoriteObj.getFavorites().size() > 0) {
                list.addAll(0, _favoriteObj.getStops());
            }
            return;
        } else if (_selectedEditText != null && _selectedEditText.equals(etDestinationStop)) {
            List<Object> availableHistoryList = getAvailableStopInList(_historyObj.getHistory());
            List<Object> availableFavoriteList = getAvailableStopInList(_favoriteObj.getStops());

            if(availableHistoryList.size() == 0 && availableFavoriteList.size() == 0) {
                return;
            }

            if(availableHistoryList.size() > 0) {
                list.addAll(0, availableHistoryList);
            }
        }
    }

    private List<Object> getAvailableStopInList(List<Stop> stopList) {
        // Walks the departure's reachable ids in order and, for each, collects every stop whose id
        // matches ignoring case; reachable [A, B] against list [B, A] yields [A, B]. Empty when no
        // departure is picked.
        List<Object> list = new ArrayList<>();
        if(_searchObject.getDepartureStop() != null) {
            for(String id : _searchObject.getDepartureStop().getReachableStops()) {
                for (Stop stop : stopList) {
                    if (id.equalsIgnoreCase(stop.getStopId())) {
                        list.add(stop);
                    }
                }
            }
        }

        return list;
    }

    public static Search newInstance(boolean departureActive) {
        // Builds the generated subclass and sets _departureActive, which onStart reads to decide
        // which field gets focus.
        Search fragment = Search_.builder().build();
        fragment._departureActive = departureActive;
        return fragment;
    }

    private Stop getNearbyStop() {
        // Returns null when the service is not bound or has no last fix; otherwise the stop
        // nearest that latitude and longitude.
        if(mBound && mLocationPollerService != null) {
            Location location = mLocationPollerService.getLastLocation();
            if(location != null) {
                return _stopsTransform.getNearbyStop(location.getLatitude(), location.getLongitude());
            }
        }
        return null;
    }

    private ServiceConnection mLocationConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The service is in-process, so its local binder hands back the instance directly.
            LocationPollerService.LocalBinder binder = (LocationPollerService.LocalBinder) service;
            mLocationPollerService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; getNearbyStop checks it before touching the kept
            // reference.
            mBound = false;
        }
    };
}
