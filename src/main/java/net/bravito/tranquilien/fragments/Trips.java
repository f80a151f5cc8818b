/*
 * Shows trips for a departure stop and optional destination stop, plus a panel for the user's
 * active trip. A search comes from UserItems, or through refresh, and setSearchContent writes it
 * into the header. getData then builds the query and starts IntentRequestService. Results come
 * back as Otto events in onDownloadCompleted or onDownloadError. Pulling down or scrolling to the
 * end sets _state to PREPEND or APPEND and fetches a cloned search with a shifted departure time,
 * and the reply is merged into the adapter according to that state. _searchObject holds the user's
 * search, _currentSearch holds the search being fetched, and _items, _state and _canAppend track
 * the list across requests.
 */
package net.bravito.tranquilien.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.common.collect.Iterables;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.FavoritesActivity_;
import net.bravito.tranquilien.InfoTripsActivity_;
import net.bravito.tranquilien.R;
import net.bravito.tranquilien.SearchActivity_;
import net.bravito.tranquilien.TripDetailActivity_;
import net.bravito.tranquilien.adapters.CustomAdapter;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripStop;
import net.bravito.tranquilien.entities.TripsObj;
import net.bravito.tranquilien.entities.transform.TripTransform;
import net.bravito.tranquilien.fragments.dialogs.DateTimePicker;
import net.bravito.tranquilien.fragments.listeners.OnDateTimeChangedListener;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.intents.IntentRequestService;
import net.bravito.tranquilien.requests.helpers.TripsQueryHelper;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.requests.listeners.ErrorEvent;
import net.bravito.tranquilien.ui.StringHelper;
import net.bravito.tranquilien.ui.TransitionAnimation;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.ui.ViewHelper;
import net.bravito.tranquilien.utils.Logger;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.widgets.AutoResizeTextView;
import net.bravito.tranquilien.widgets.CustomTextView;
import net.bravito.tranquilien.widgets.PullToRefreshListView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Acts as its own listener for the switcher click, the list's pull-down and end-of-list refresh,
 * and the date picker result.
 */
@EFragment(R.layout.fragment_trips)
public class Trips extends BaseFragment implements View.OnClickListener, PullToRefreshListView.OnRefreshListener,
        OnDateTimeChangedListener {

    @ViewById
    protected PullToRefreshListView list;

    @ViewById
    protected LinearLayout destinationLayout;
    @ViewById
    protected LinearLayout progressContainer;
    @ViewById
    protected ImageView switcher;
    @ViewById
    protected ImageView icRefresh;
    @ViewById
    protected ImageView ivProgress;
    @ViewById
    protected CustomTextView routeShortName;
    @ViewById
    protected CustomTextView routeTerminus;
    @ViewById
    protected AutoResizeTextView stationDots;
    @ViewById
    protected CustomTextView departureStopName;
    @ViewById
    protected CustomTextView destinationStopName;
    @ViewById
    protected CustomTextView arrivalInfo;
    @ViewById
    protected LinearLayout activeTripLayout;
    @ViewById
    protected ImageView ivRemove;
    @ViewById
    protected CustomTextView messageContainer;
    @ViewById
    protected CustomTextView departureDate;

    @AnimationRes
    protected Animation continuous_rotation;

    @Bean
    protected StringHelper _stringHelper;
    @Bean
    protected TripsQueryHelper _tripsQueryHelper;
    @Bean
    protected TripTransform _tripTransform;
    @Bean
    protected ViewHelper _viewHelper;

    @Bean
    protected UserItems _userItems;

    @Bean
    protected CustomAdapter _adapter;

    @Pref
    protected BravitoPreferences_ _prefs;

    @SystemService
    protected LayoutInflater _inflater;

    /**
     * Footer row with a spinning loader, added to the list in afterViews and shown only while
     * later trips are loading.
     */
    private View _footerView;

    private List<Object> _items; //required if we wanne append or prepend to the list

    /**
     * The user's search, changed in place by the switcher and the date picker, and the base that
     * paging requests clone.
     */
    private SearchObject _searchObject;

    /**
     * The search that getData sends. It is the same object as _searchObject except after paging,
     * when it is a clone with a shifted departure time.
     */
    private SearchObject _currentSearch;

    /**
     * Request modes. They decide how onDownloadCompleted merges a page into the adapter and what
     * setLoading shows while it waits.
     */
    private final int NORMAL = 0;
    private final int APPEND = 1;
    private final int PREPEND = 2;

    /**
     * Set by onPulledDown and onAutoRefresh, and put back to NORMAL after a successful page or a
     * failed append.
     */
    private int _state = NORMAL;

    /**
     * Cleared when loading later trips fails, so onAutoRefresh sends no more requests until
     * clearList sets it again.
     */
    private boolean _canAppend = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * Runs after the beans are injected and before the views exist. It restores the saved search,
     * and reset() is called on it before use.
     */
    @AfterInject
    protected void afterInject() {
        _adapter.setExpectingNumberOfDifferentTypes(2);
        _searchObject = _userItems.getCurrentSearch();
        if (_searchObject != null) {
            // getData cannot query without a departure stop, so such a search is dropped here and
            // in UserItems as well.
            if (_searchObject.getDepartureStop() == null) {
                _searchObject = null;
                Logger.info(this, "_userItems.setCurrentSearch(null);");
                _userItems.setCurrentSearch(null);
            } else {
                _searchObject.reset();
            }
        }
    }

    @AfterViews
    protected void afterViews() {
        // prepare the continuous rotation animation
        continuous_rotation.setInterpolator(new LinearInterpolator());

        // The footer is added before setAdapter, since ListView on older platform versions accepts
        // footers only before an adapter is set.
        _footerView = _inflater.inflate(R.layout.item_listview_footer, null);
        if (_footerView != null) {
            ImageView loader = (ImageView) _footerView.findViewById(R.id.loader);
            loader.startAnimation(continuous_rotation);

            list.addFooterView(_footerView);
            _footerView.setVisibility(View.GONE);
        }

        list.setAdapter(_adapter);
        list.setOnRefreshListener(this);

        setSearchContent();
    }

    /**
     * Starts a new search from outside the fragment. The list is cleared before getData so the
     * reply, handled in NORMAL mode, fills an empty adapter.
     */
    public void refresh(SearchObject searchObject) {
        searchObject.reset();
        Logger.info(this, "refresh _userItems.setCurrentSearch(searchObject);");
        if (_userItems != null) {
            _userItems.setCurrentSearch(searchObject);
        }
        _currentSearch = searchObject;
        // Both fields point to the same object, which drops any paging clone left in
        // _currentSearch.
        _searchObject = _currentSearch;
        clearList();
        setSearchContent();
        getData();
    }

    public static Trips newInstance() {
        return Trips_.builder().build();
    }

    /**
     * Disables the switcher and refresh icon first and re-enables only what the search allows:
     * refresh needs a departure stop, and swapping needs both stops.
     */
    private void setSearchContent() {
        switcher.setEnabled(false);
        switcher.setOnClickListener(null);
        icRefresh.setEnabled(false);

        if (_searchObject != null && _searchObject.getDepartureStop() != null) {
            departureStopName.setText(_searchObject.getDepartureStop().getName());
            icRefresh.setEnabled(true);
            if (_searchObject.getDestinationStop() != null) {
                destinationStopName.setText(_searchObject.getDestinationStop().getName());
                switcher.setOnClickListener(this);
                switcher.setEnabled(true);
            } else {
                destinationStopName.setText("");
            }
            departureDate.setText(_stringHelper.getSearchDateString(_searchObject.getDepartureTime()));
        } else {
            // With no usable search the date line gets the helper's text for a null time, and the
            // prompt replaces the list.
            departureDate.setText(_stringHelper.getSearchDateString(null));
            departureStopName.setText("");
            showMessage(getString(R.string.trips_message_enter_search));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes sure _searchObject is never null past this point, because the switcher, date
        // picker and paging handlers use it without a check.
        if (_searchObject == null) {
            _searchObject = new SearchObject();
        }
        _currentSearch = _searchObject;
        // Fetches only when nothing is loaded, so coming back to the fragment keeps the rows it
        // already has.
        if (_items == null || _items.size() == 0) {
            getData();
        }
        // Runs on each start, so the panel follows any change to the active trip.
        setActiveTrip();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                // Opened with request code 100. true is returned for every item, handled or not.
                _listener.launchActivityForResult(FavoritesActivity_.intent(getActivity()).get(),
                        100, TransitionAnimation.DEFAULT);
                break;
            default:
                break;
        }
        return true;
    }

    private void getData() {
        if (_currentSearch != null && _currentSearch.getDepartureStop() != null) {
            setLoading(true);
            // The helper keeps the generated parameters, and getQueryParamsAsString below reads
            // them back for the service intent.
            _tripsQueryHelper.generateQueryParams(_currentSearch, getActivity().getBaseContext());

            // The request is tagged with this class's simple name and the RESPONSE_TRIPS action.
            // The reply reaches this fragment as an event, not as a return value.
            getActivity().startService(IntentRequestService
                    .getDefaultServiceIntent(getActivity(), IntentAction.RESPONSE_TRIPS,
                            this.getClass().getSimpleName()).putExtra(IntentAction.INTENT_EXTRA_QUERY_STRING,
                            _tripsQueryHelper.getQueryParamsAsString()));
        } else {
            setLoading(false);
            showMessage(getString(R.string.trips_message_enter_search));
        }
    }

    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent downloadCompletedEvent) {
        setLoading(false);

        Object o = downloadCompletedEvent._downloadedObject;
        if (o instanceof TripsObj) {
            TripsObj tripsObj = (TripsObj) o;

            // _items briefly holds only the fetched page. An empty page for a plain search shows
            // the message, and _items is then empty, so onStart will fetch again. An empty earlier
            // or later page keeps the rows shown.
            _items = _tripTransform.getTrips(tripsObj);

            // Only a plain search with no trips shows the no-results message. An empty page while
            // paging still goes through the merge below.
            if (_items.size() == 0 && _state == NORMAL) {
                //no results here
                _state = NORMAL;
                showMessage(getString(R.string.trips_message_no_results));
            } else {
                //no error
                switch (_state) {
                    case NORMAL:
                        _adapter.setItems(_items);
                        break;
                    case APPEND:
                        _adapter.append(_items);
                        break;
                    case PREPEND:
                        _adapter.prepend(_items);
                        break;
                    default:
                        break;
                }
                _adapter.notifyDataSetChanged();

                // Posted so the header closes once the list has handled the data change.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                });
                _state = NORMAL;
                // _items now refers to the adapter's full list, so the next pull or scroll takes
                // the first or last trip of all rows, not only of this page.
                _items = _adapter.getItems();

                // show the info screen if it hasn't been displayed before
                if(!_prefs.hasShownTripsInfoScreen().get()) {
                    _listener.launchActivity(InfoTripsActivity_.intent(getActivity()).get(), TransitionAnimation.FADE_IN);
                }
            }
        } else {
            // For any other downloaded object, the prompt is shown only when there is no departure
            // stop, and otherwise the screen is left as it is.
            if (_searchObject == null || _searchObject.getDepartureStop() == null) {
                showMessage(getString(R.string.trips_message_enter_search));
            }
        }
    }

    @Subscribe
    public void onDownloadError(ErrorEvent errorEvent) {
        setLoading(false);
        // A failed append keeps the rows shown and only stops further appends. Any other failure
        // replaces the list with the error message.
        switch (_state) {
            case APPEND:
                _state = NORMAL;
                Toast.makeText(getActivity(), getString(R.string.trips_error), Toast.LENGTH_SHORT).show();
                setFooterVisible(false);
                _canAppend = false;
                break;
            case NORMAL:
            default:
                clearList();
                showMessage(getString(R.string.trips_error));
                break;
        }
    }

    //Trips UI Helper
    private void clearList() {
        // A new list can load later trips again, also after a failed append.
        _canAppend = true;
        // After a load, _items refers to the adapter's list, and both are emptied so paging finds
        // no old trips.
        if (_items != null) {
            _items.clear();
        }
        if (_adapter != null) {
            _adapter.clear();
            _adapter.notifyDataSetChanged();
        }
        setFooterVisible(false);
    }

    /**
     * Hides the panel when there is no active trip. Otherwise it fills in the route and builds an
     * info line with the arrival time and stops left, both bold and dark.
     */
    private void setActiveTrip() {
        if (!_userItems.hasActiveTrip()) {
            activeTripLayout.setVisibility(View.GONE);
        } else {
            Trip t = _userItems.getActiveTrip();
            routeShortName.setText(t.getRouteShortName());
            routeShortName.setShapeColor(t.getRouteColor());
            routeTerminus.setText(t.getRouteTerminus());
            stationDots.setText(t.getStopDots(getActivity()));
            // The arrival time is taken from the trip's last stop.
            TripStop last = Iterables.getLast(t.getStops());
            // Counts stops after the first one, so a trip with 5 stops reads as 4 stops left.
            int numStops = t.getStops().size() - 1;
            String arrivalTimeString = _stringHelper.getTimeString(last.getStopArrivalDateTime());
            String localizedStopsLeft = getResources().getQuantityString(R.plurals.details_stops_left, numStops, numStops);
            String infoString = getString(R.string.checkin_panel_info, arrivalTimeString, localizedStopsLeft);
            // indexOf gives the first match in the formatted string, and the two spans are placed
            // from these offsets.
            int startIndexTime = infoString.indexOf(arrivalTimeString);
            int startIndexStops = infoString.indexOf(localizedStopsLeft);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(infoString);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_text_color)),
                    startIndexTime, startIndexTime + arrivalTimeString.length(), 0);
            spannableStringBuilder
                    .setSpan(new StyleSpan(Typeface.BOLD), startIndexTime, startIndexTime + arrivalTimeString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_text_color)),
                    startIndexStops, startIndexStops + localizedStopsLeft.length(), 0);
            spannableStringBuilder
                    .setSpan(new StyleSpan(Typeface.BOLD), startIndexStops, startIndexStops + localizedStopsLeft.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            arrivalInfo.setText(spannableStringBuilder);
            activeTripLayout.setVisibility(View.VISIBLE);
        }
    }

    @Click
    protected void ivRemove() {
        // Redrawing after clearing hides the panel, because hasActiveTrip is then false.
        _userItems.clearActiveTrip();
        setActiveTrip();
    }

    @Click
    protected void departureStopName() {
        // EXTRA_RESPONSE is true when picking the departure stop and false for the destination.
        _listener.launchActivity(
                SearchActivity_.intent(getActivity()).get().putExtra("EXTRA_RESPONSE", true),
                TransitionAnimation.DEFAULT);
    }

    @Click
    protected void destinationStopName() {
        _listener.launchActivity(
                SearchActivity_.intent(getActivity()).get().putExtra("EXTRA_RESPONSE", false),
                TransitionAnimation.DEFAULT);
    }

    @Click
    protected void departureDate() {
        // The picker starts from the fetched search's time, which after paging is the shifted time
        // of the clone. The chosen date comes back through onDateTimeSet.
        DateTimePicker dateTimePicker = new DateTimePicker(this, _currentSearch.getDepartureTime());
        dateTimePicker.show(getActivity().getSupportFragmentManager(), "datetimepicker");
    }

    @Click
    protected void icRefresh() {
        // Re-runs _currentSearch, which after paging is the clone. refresh calls reset() on it
        // first and makes it the user's search.
        if (_currentSearch != null) {
            refresh(_currentSearch);
        }
    }

    @Click
    protected void activeTripLayout() {
        _listener.launchActivity(
                TripDetailActivity_.intent(getActivity()).get()
                        .putExtra("EXTRA_RESPONSE", _userItems.getActiveTrip()), TransitionAnimation.DEFAULT);
    }

    /**
     * Only Trip rows open the detail screen, and any other row is ignored.
     */
    @ItemClick
    protected void listItemClicked(Object item) {
        if (item instanceof Trip) {
            Trip trip = (Trip) item;
            _listener.launchActivity(
                    TripDetailActivity_.intent(getActivity()).get().putExtra("EXTRA_RESPONSE", trip),
                    TransitionAnimation.DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switcher:
                switchStationsAndSearch();
                break;
            default:
                break;
        }
    }

    /**
     * The list clears at once, and the stops swap only when the 300 ms half-turn of the switcher
     * ends. The switcher has a listener only when both stops are set, so the swap always has two
     * stops.
     */
    private void switchStationsAndSearch() {
        clearList();
        RotateAnimation animation = new RotateAnimation(-180.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Switch the two stations.
                Stop temp = _searchObject.getDestinationStop();
                _searchObject.setDestinationStop(_searchObject.getDepartureStop());
                _searchObject.setDepartureStop(temp);

                // The swapped search replaces any paging clone and is fetched in full.
                _currentSearch = _searchObject;
                setSearchContent();
                getData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        switcher.startAnimation(animation);


    }

    /**
     * Always hides the message. A NORMAL load shows the full-screen spinner, turning 0 to 359
     * degrees every 500 ms without end. PREPEND relies on the list's own header, and APPEND shows
     * the footer loader.
     */
    private void setLoading(boolean isLoading) {
        messageContainer.setVisibility(View.GONE);
        if (isLoading) {
            if (_state == NORMAL) {
                progressContainer.setVisibility(View.VISIBLE);

                // load circle rotation
                RotateAnimation rotateAnimation =
                        new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f);
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                ivProgress.startAnimation(rotateAnimation);
                _viewHelper.crossFade(progressContainer, list);
                setFooterVisible(false);
            } else if (_state == PREPEND) {
                setFooterVisible(false);
            } else if (_state == APPEND) {
                setFooterVisible(true);
            }
        } else {
            // Stopping the animation and cross-fading back shows the list again, even after
            // showMessage hid it.
            progressContainer.setVisibility(View.GONE);
            ivProgress.clearAnimation();
            _viewHelper.crossFade(list, progressContainer);
            setFooterVisible(false);
        }
    }

    private void showMessage(String message) {
        list.setVisibility(View.GONE);
        messageContainer.setVisibility(View.VISIBLE);
        messageContainer.setText(message);
    }

    /**
     * The chosen date becomes both the departure and the base time of the user's search. The
     * NORMAL reply then replaces the list.
     */
    @Override
    public void onDateTimeSet(Calendar date) {
        _searchObject.setDepartureTime(date);
        _searchObject.setBaseDepartureTime(date);
        _currentSearch = _searchObject;
        setSearchContent();
        getData();
    }

    /**
     * Loads earlier trips with a clone of the user's search, trip count -7, starting at the first
     * trip's first stop departure.
     */
    @Override
    public void onPulledDown() {
        _state = PREPEND;

        if (_items != null) {
            // return the first Trip in the list
            Trip firstTrip = (Trip) Iterables.getFirst(_items, null);
            if (firstTrip != null) {
                // return the first TripStop in the trip
                TripStop firstTripStop = Iterables.getFirst(firstTrip.getStops(), null);

                if (firstTripStop != null) {
                    // A clone keeps _searchObject's time and count unchanged for later searches.
                    SearchObject searchObject = _searchObject.clone();
                    searchObject.setTripCount(-7);
                    searchObject.setDepartureTime(firstTripStop.getStopDepartureDateTime());
                    _currentSearch = searchObject;

                    getData();
                    Countly.sharedInstance().recordEvent("PullToRefresh", 1);
                    return;
                }
            }
        }
        // Nothing to load before: the header closes and the next search replaces the list.
        _state = NORMAL;
        list.onRefreshComplete();
    }

    /**
     * Loads later trips with a clone starting at the last trip's first stop departure and keeping
     * the user's trip count. It does nothing while _canAppend is false or the list has no trips.
     */
    @Override
    public void onAutoRefresh() {
        if (_canAppend) {
            _state = APPEND;

            // get last Trip in the list
            Trip lastTrip = (Trip) Iterables.getLast(_items, null);

            if (lastTrip != null) {
                // return the first TripStop in the trip
                TripStop firstTripStop = Iterables.getFirst(lastTrip.getStops(), null);

                assert firstTripStop != null;
                SearchObject searchObject = _searchObject.clone();
                searchObject.setDepartureTime(firstTripStop.getStopDepartureDateTime());
                _currentSearch = searchObject;

                getData();
                Countly.sharedInstance().recordEvent("Infinite scroll", 1);
            }
        }
    }

    private void setFooterVisible(boolean visible) {
        // Footer dividers follow the footer, so a hidden loader leaves no divider line.
        _footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        list.setFooterDividersEnabled(visible);
    }
}
