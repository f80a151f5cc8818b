/*
 * Concrete subclass of TrainLoadIndicator that inflates its layout and wires the wagon fields. The
 * build factories construct an instance and call onFinishInflate themselves, while an instance
 * inflated from XML gets the same call from the framework. onFinishInflate inflates the layout
 * once and fires the notifier, which calls back onViewChanged to look up the three ImageViews and
 * run setupViews.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.bravito.tranquilien.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrainLoadIndicator_
        extends TrainLoadIndicator
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TrainLoadIndicator_(Context context) {
        super(context);
        init_();
    }

    public TrainLoadIndicator_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TrainLoadIndicator_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static TrainLoadIndicator build(Context context) {
        TrainLoadIndicator_ instance = new TrainLoadIndicator_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag is set before inflating, so a re-entrant call skips the inflate and the
        // notification.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.train_load_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so that registration lands on it,
        // then restores the previous notifier so other views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TrainLoadIndicator build(Context context, AttributeSet attrs) {
        TrainLoadIndicator_ instance = new TrainLoadIndicator_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TrainLoadIndicator build(Context context, AttributeSet attrs, int defStyle) {
        TrainLoadIndicator_ instance = new TrainLoadIndicator_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields must be assigned before setupViews runs, because it sets an image on each of
        // them.
        middleWagon = (ImageView) hasViews.findViewById(R.id.middleWagon);
        rearWagon = (ImageView) hasViews.findViewById(R.id.rearWagon);
        frontWagon = (ImageView) hasViews.findViewById(R.id.frontWagon);
        setupViews();
    }

}
