/*
 * Shows the details of one train trip and lets the user check in on it with a crowd level and a
 * wagon position. newInstance stores the trip, and onStart fills the title, first and last stop
 * cards, stop count, duration and a dot row of every stop from it. onStart also wires the density
 * slider and wagon selector into the _density and _segment fields, then either opens a one-time
 * info screen or binds the location poller service. The submit button sends those fields, the trip
 * id and any last known location as a check-in request to a background service. The outcome comes
 * back through the two @Subscribe handlers, which close the progress dialog and either leave the
 * screen or show an error.
 */
package net.bravito.tranquilien.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.common.collect.Iterables;
import com.squareup.otto.Subscribe;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.InfoCheckinActivity_;
import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.Meta;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripStop;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.intents.IntentRequestService;
import net.bravito.tranquilien.requests.helpers.CheckinQueryHelper;
import net.bravito.tranquilien.requests.listeners.DownloadCompletedEvent;
import net.bravito.tranquilien.requests.listeners.ErrorEvent;
import net.bravito.tranquilien.services.LocationPollerService;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.ui.ColorHelper;
import net.bravito.tranquilien.ui.StringHelper;
import net.bravito.tranquilien.ui.TransitionAnimation;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.utils.DateTimeHelper;
import net.bravito.tranquilien.utils.DeviceHelper;
import net.bravito.tranquilien.utils.Logger;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.widgets.CustomTextView;
import net.bravito.tranquilien.widgets.SegmentedRadioGroup;
import net.bravito.tranquilien.widgets.TrainLoadIndicator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_trip_details)
public class TripDetails extends BaseFragment {

    @SystemService
    protected LayoutInflater _inflater;
    @Pref
    protected BravitoPreferences_ _prefs;

    @ViewById
    protected TrainLoadIndicator trainLoadDeparture, trainLoadDestination;
    @ViewById
    protected CustomTextView headsign, name, departureStopName, departureTime, routeShortName, destinationStopName, destinationTime, stopsLeft, duration;
    @ViewById
    protected LinearLayout lineWithDotsLayout;
    @ViewById
    protected SeekBar densitySlider;
    @ViewById
    protected SegmentedRadioGroup trainWagonSelect;

    @Bean
    protected StringHelper _stringHelper;
    @Bean
    protected UserItems _userItems;
    @Bean
    protected DateTimeHelper _dateTimeHelper;
    @Bean
    protected DeviceHelper _deviceHelper;
    @Bean
    protected CheckinQueryHelper _checkinQueryHelper;

    private int _density = 0;
    private int _segment = 0;

    private final int STATE_FIRST = 0;
    private final int STATE_NORMAL = 1;
    private final int STATE_LAST = 2;

    private Trip _trip;

    private RotateAnimation _rotationAnimation;


    /**
     * Creates the fragment through the generated builder and assigns the trip straight to the
     * field, not through fragment arguments; onStart dereferences _trip without a null check, so a
     * trip must be passed here.
     */
    public static TripDetails newInstance(Trip trip) {
        TripDetails f = TripDetails_.builder().build();
        f._trip = trip;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loaded before the stop rows are built, because createTrainItemView hands this same
        // animation object to every station label.
        _rotationAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.tilted);

        /** Title (trip direction) **/
        String nameLabel = getString(R.string.title_destination, _trip.getRouteTerminus());
        SpannableStringBuilder builder = new SpannableStringBuilder(nameLabel);
        // Prefix in grey
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey_1)), 0, 4, 0);
        // Rest of the label in bold
        builder.setSpan(new StyleSpan(Typeface.BOLD), 4, nameLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(builder);
        routeShortName.setText(_trip.getRouteShortName());
        routeShortName.setShapeColor(_trip.getRouteColor());

        /** Upper & lower cards **/

        // Departure = first TripStop
        TripStop first = Iterables.getFirst(_trip.getStops(), null);
        // Iterables.getFirst returns null on an empty stop list and Iterables.getLast below throws
        // on one, so the trip needs at least one stop.
        assert first != null;
        departureStopName.setText(first.getStopName());
        departureTime.setText(_stringHelper.getTimeString(first.getStopDepartureDateTime()));

        TripStop last = Iterables.getLast(_trip.getStops());
        destinationStopName.setText(last.getStopName());
        destinationTime.setText(_stringHelper.getTimeString(last.getStopDepartureDateTime()));

        // Each card has only one stop's density, so the same value is passed for all three load
        // arguments.
        trainLoadDeparture.setLoad(first.getLoad().getDensity(), first.getLoad().getDensity(), first.getLoad().getDensity());
        trainLoadDestination.setLoad(last.getLoad().getDensity(), last.getLoad().getDensity(), last.getLoad().getDensity());


        /** Trip duration card **/
        int numStops = (_trip.getStops().size() - 1);
        // Digit count of the stop count so the grey bold span covers only the number at the start
        // of the label, e.g. 12 stops gives log10(12)+1 = 2.079, cast to 2; the count excludes the
        // departure stop itself.
        int numStopsLength = (int) (Math.log10(numStops) + 1);   // number of digits
        String numStopsLabel = getResources().getQuantityString(R.plurals.details_stops_left, numStops, numStops);

        SpannableStringBuilder stopsLeftBuilder = new SpannableStringBuilder(numStopsLabel);
        stopsLeftBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey_2)), 0, numStopsLength, 0);
        stopsLeftBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, numStopsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stopsLeft.setText(stopsLeftBuilder);


        /** Bottom Trip Duration **/
        int durationInMinutes = _dateTimeHelper.getDiffMinutes(first.getStopDepartureDateTime(), last.getStopDepartureDateTime());
        String durationMinutesString = getString(R.string.duration_minutes, durationInMinutes);
        String durationLabelLegend = getString(R.string.details_duration, durationMinutesString);

        SpannableStringBuilder durationBuilder = new SpannableStringBuilder(durationLabelLegend);
        // The minutes text is located inside the full legend so only that part gets the colour and
        // bold spans, e.g. if it starts at index 10 and is 6 characters long, the spans cover 10
        // to 16.
        int start = durationLabelLegend.indexOf(durationMinutesString);
        int length = durationMinutesString.length();
        durationBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_grey_2)), start, start + length, 0);
        durationBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        duration.setText(durationBuilder);


        /** Trip direction */
        headsign.setText(_trip.getHeadSign());

        /** Density slider **/
        densitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the latest progress for checkin(); 0 matches the field's initial value, so
                // an untouched slider sends the lowest density.
                _density = progress;

                Drawable thumb;
                // Progress 0 shows a green handle, 1 a yellow one, and any other value a red one.
                if (progress == STATE_FIRST) {
                    thumb = getResources().getDrawable(R.drawable.slider_handle_green);
                } else if (progress == STATE_NORMAL) {
                    thumb = getResources().getDrawable(R.drawable.slider_handle_yellow);
                } else {
                    thumb = getResources().getDrawable(R.drawable.slider_handle_red);
                }

                seekBar.setThumb(thumb);
                // The wagon selector is told the same level, so both controls show the chosen
                // density.
                trainWagonSelect.setDensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        trainWagonSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the segment number sent with the check-in: rear 0,
                // middle 1, and any other id 2.
                if (checkedId == R.id.wagon_rear) {
                    _segment = 0;
                } else if (checkedId == R.id.wagon_middle) {
                    _segment = 1;
                } else {
                    _segment = 2;
                }
            }
        });

        /** Build list of train stops **/
        lineWithDotsLayout.removeAllViews();

        for (TripStop tripStop : _trip.getStops()) {
            createTrainItemView(tripStop);
        }

        lineWithDotsLayout.invalidate();
        lineWithDotsLayout.requestLayout();


        /** Show an info screen before first Check-in **/
        if (!_prefs.hasShownCheckinInfoScreen().get()) {
            _listener.launchActivityForResult(InfoCheckinActivity_.intent(getActivity()).get(), 100, TransitionAnimation.FADE_IN);
        }
        else {
            /** Start polling location for check-in **/
            getActivity().bindService(new Intent(getActivity(), LocationPollerService_.class), mLocationConnection, Context.BIND_AUTO_CREATE);
            // Marks the bind as requested straight away; mBound only turns true later, in
            // onServiceConnected, once the binder arrives.
            mBindRequested = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unbind whenever onStart bound, connected or not. Unbinding a connection that was never
        // bound throws IllegalArgumentException.
        if (mBindRequested) {
            getActivity().unbindService(mLocationConnection);
            mBindRequested = false;
            mBound = false;
        }
    }

    /**
     * Adds one row per stop: a dot coloured by that stop's density and the stop name with the
     * shared rotation animation.
     */
    private void createTrainItemView(TripStop s) {
        // Inflated with attachToRoot false so the row gets the parent's layout params but is only
        // added by the explicit addView at the end.
        View view = _inflater.inflate(R.layout.detail_stop_item, lineWithDotsLayout, false);
        assert view != null;

        CustomTextView dot = (CustomTextView) view.findViewById(R.id.dot);

        // Set color for TrainLoad 1 - 2 - 3
        SpannableString spannableString = new SpannableString("\u25cf");

        // ColorHelper turns the stop's density into a colour, and the span covers the single dot
        // character, index 0 to 1.
        spannableString.setSpan(new ForegroundColorSpan(ColorHelper.getInstance().getColor(getActivity(), s.getLoad().getDensity())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dot.setText(spannableString);

        CustomTextView station = (CustomTextView) view.findViewById(R.id.station);
        station.setText(s.getStopName());
        station.setAnimation(_rotationAnimation);

        lineWithDotsLayout.addView(view);
    }

    @Click
    protected void submitButton() {
        checkin();
    }

    @Click
    protected void loadSliderLabel1() {
        // Tapping a level label moves the slider, which fires onProgressChanged and so updates
        // _density and the handle colour as a drag would.
        densitySlider.setProgress(STATE_FIRST);
    }

    @Click
    protected void loadSliderLabel2() {
        densitySlider.setProgress(STATE_NORMAL);
    }

    @Click
    protected void loadSliderLabel3() {
        densitySlider.setProgress(STATE_LAST);
    }

    /**
     * Shows the progress dialog that the result handlers close; the request runs in
     * IntentRequestService and its result comes back as a bus event.
     */
    private void checkin() {
        _listener.showProgressDialog(R.string.dialog_checkin);

        // Get location
        Location location = null;

        // Location stays null when the service has not connected yet, was never bound because the
        // info screen was shown, or has disconnected.
        if (mBound && mLocationPollerService != null)
            location = mLocationPollerService.getLastLocation();

        // The helper keeps the built parameters, so getQueryParamsAsString below must come after
        // this call to send the current trip, segment, density and location.
        _checkinQueryHelper.generateQueryParams(getActivity().getBaseContext(), _trip.getTripId(), _segment, _density, location);

        // The class's simple name goes into the request intent along with the response action, and
        // the query string rides as an extra.
        getActivity().startService(IntentRequestService.getDefaultServiceIntent(getActivity(),
                IntentAction.RESPONSE_CHECKIN, getClass()
                .getSimpleName()).putExtra(IntentAction.INTENT_EXTRA_QUERY_STRING, _checkinQueryHelper.getQueryParamsAsString()));
    }

    @Subscribe
    public void onDownloadCompleted(DownloadCompletedEvent downloadCompletedEvent) {
        // Payloads of any type other than Meta, when non-null, match neither branch, so nothing
        // happens for them and the progress dialog stays open.
        Object o = downloadCompletedEvent._downloadedObject;
        // A null payload counts as a successful check-in, the same as a successful Meta. A Meta
        // that reports a failure is shown as an error, and the screen stays.
        if (o == null || o instanceof Meta) {
            Meta m = (Meta) o;
            if (m != null && !m.isSuccess()) {
                _listener.dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.checkin_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The trip becomes the user's active trip before the screen is left.
            _userItems.setActiveTrip(_trip);

            Countly.sharedInstance().recordEvent("Check-in", 1);
            Toast.makeText(getActivity(), R.string.checkin_success, Toast.LENGTH_SHORT).show();
            _listener.dismissProgressDialog();

            /** Go back to the previous screen **/
            _listener.backPressed();
            // Logging happens after backPressed, so it runs while the screen is being left.
            if (m != null) {
                if (m.isSuccess()) {
                    Logger.info(this, "Got META response success");
                } else {
                    Logger.info(this, "Got META response error");
                }
            }
        }
    }

    @Subscribe
    public void onDownloadError(ErrorEvent errorEvent) {
        _listener.dismissProgressDialog();

        // HTTP 400 gets its own invalid check-in message; any other error code gets the generic
        // check-in error.
        if (errorEvent.getErrorCode() == 400) {
            Toast.makeText(getActivity(), R.string.checkin_invalid, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.checkin_error, Toast.LENGTH_SHORT).show();
        }
    }



    /** Location **/
    private LocationPollerService mLocationPollerService;
    /**
     * Set by the connection callbacks and read by checkin() together with the service reference to
     * decide whether a location can be fetched.
     */
    boolean mBound = false;
    /**
     * Tracks whether onStart called bindService, so onStop unbinds exactly once per bind even if
     * onServiceConnected never ran.
     */
    private boolean mBindRequested = false;

    private ServiceConnection mLocationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the location service, cast the IBinder and get its instance
            LocationPollerService.LocalBinder binder = (LocationPollerService.LocalBinder) service;
            // The LocalBinder cast assumes the bound service is the LocationPollerService started
            // in onStart.
            mLocationPollerService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service reference is kept, but checkin() tests mBound first, so no location is
            // read from it after a disconnect.
            mBound = false;
        }
    };

}
