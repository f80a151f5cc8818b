/*
 * Subclass of TripRowView that supplies its layout, view fields and helper beans. The constructor
 * runs init_, which registers this object for view-change callbacks and assigns both helper
 * singletons. onFinishInflate inflates item_trip into the row once and then fires onViewChanged,
 * which looks up every view by id. build creates an instance and calls onFinishInflate itself, so
 * a row made through it is ready for bind at once.
 */
package net.bravito.tranquilien.views;

import android.content.Context;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.StringHelper_;
import net.bravito.tranquilien.utils.DateTimeHelper_;
import net.bravito.tranquilien.widgets.AutoResizeTextView;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRowView_
        extends TripRowView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripRowView_(Context context) {
        super(context);
        init_();
    }

    public static TripRowView build(Context context) {
        TripRowView_ instance = new TripRowView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_trip, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only while registering and the previous one is
        // restored afterwards, so the registration lands on this object's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        _dateTimeHelper = DateTimeHelper_.getInstance_(getContext());
        _stringHelper = StringHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs after inflation; each lookup fills the matching protected field of TripRowView, and an
     * id missing from the layout leaves that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        arrivalTime = ((CustomTextView) hasViews.findViewById(R.id.arrivalTime));
        routeShortName = ((CustomTextView) hasViews.findViewById(R.id.routeShortName));
        arrivalInHours = ((CustomTextView) hasViews.findViewById(R.id.arrivalInHours));
        departureTime = ((CustomTextView) hasViews.findViewById(R.id.departureTime));
        delayLabel = ((CustomTextView) hasViews.findViewById(R.id.delayLabel));
        headsign = ((CustomTextView) hasViews.findViewById(R.id.headsign));
        departureInHours = ((CustomTextView) hasViews.findViewById(R.id.departureInHours));
        routeTerminus = ((CustomTextView) hasViews.findViewById(R.id.routeTerminus));
        stationDots = ((AutoResizeTextView) hasViews.findViewById(R.id.stationDots));
    }

}
