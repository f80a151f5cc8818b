/*
 * ListView with a hidden header the user drags down to trigger a refresh, plus an automatic load
 * when the end of a longer list is reached. onTouchEvent turns a third of the drag into header
 * padding and moves the State through ORIGNAL, PULL_TO_REFRESH and RELEASE_TO_REFRESH; releasing
 * past the header height enters REFRESHING and calls onPulledDown. The scroll listener allows
 * pulling only at the top and calls onAutoRefresh at the end. changeState redraws arrow, spinner
 * and title, and callers must call onRefreshComplete to collapse the header.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import net.bravito.tranquilien.R;

public class PullToRefreshListView extends ListView {

    /**
     * Finger movement is divided by this, so a 300 px drag reveals 100 px of header.
     */
    private final static int RATIO = 3;

    private LayoutInflater _inflater;

    private View _header;

    private ImageView iv_arrow;
    private ImageView pb_refresh;
    private CustomTextView tv_title;

    /**
     * Measured once in initView; a top padding of minus this value hides the header and padding 0
     * shows it fully.
     */
    private int _headerHeight;

    private State _state;

    private OnRefreshListener _listener;

    /**
     * Screen Y of the last ACTION_DOWN; each move event measures the drag from it.
     */
    private int _downPositionY;

    private int _currentPositionY;

    private int _pullDistance;

    /**
     * Set when the drag falls from RELEASE_TO_REFRESH back below the header height, so changeState
     * plays the arrow turn-back animation once and then clears it.
     */
    private boolean isBack;

    private Animation animation;
    private Animation continuous_animation;
    private Animation reverseAnimation;

    /**
     * True only while the first row is visible, as updated by the scroll listener; move events do
     * nothing to the header otherwise.
     */
    private boolean _canPullToRefresh;

    /**
     * Holds back repeated onAutoRefresh calls: set when the end is reached, cleared when the top
     * is visible again or the item count grows past _previousCount.
     */
    private boolean _shouldRefresh = false;

    /**
     * Item count saved when an auto refresh fires, compared later to notice that new rows arrived.
     */
    private int _previousCount = 0;

    private boolean _canAutoRefresh = true;

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params may be null; measureHeaderView then
        // falls back to match-parent width and wrap-content height.
        _header = _inflater.inflate(R.layout.pull_to_refresh_header, null);
        assert _header != null;
        iv_arrow = (ImageView) _header.findViewById(R.id.iv_arrow);
        pb_refresh = (ImageView) _header.findViewById(R.id.pb_refresh);
        tv_title = (CustomTextView) _header.findViewById(R.id.tv_title);
        continuous_animation = AnimationUtils.loadAnimation(context, R.anim.continuous_rotation);
        continuous_animation.setInterpolator(new LinearInterpolator());

        measureHeaderView(_header);
        _headerHeight = _header.getMeasuredHeight();
        // Negative top padding equal to the measured height pushes the header fully above the
        // first row.
        _header.setPadding(0, -_headerHeight, 0, 0);
        _header.invalidate();
        addHeaderView(_header);
        _state = State.ORIGNAL;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Header views occupy the first positions of a ListView, so position 0 visible
                // means the hidden header sits at the top.
                if (firstVisibleItem == 0) {
                    _canPullToRefresh = true;
                    _shouldRefresh = false;
                } else {
                    _canPullToRefresh = false;
                    if (_canAutoRefresh) {
                        // Fires only for lists of more than 5 rows when the last row is visible;
                        // e.g. first visible 20 plus 6 visible equals a total of 26.
                        if (!_shouldRefresh && totalItemCount > 5) {
                            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                                _shouldRefresh = true;
                                _previousCount = getCount();
                                if (_listener != null) {
                                    _listener.onAutoRefresh();
                                }
                            }
                        } else if (_previousCount < getCount()) {
                            _shouldRefresh = false;
                        }
                    }
                }
            }
        });
        // animation turns the arrow from -180 back to 0 degrees about its centre in 500 ms,
        // reverseAnimation turns it to -180 in 300 ms; fillAfter keeps the final angle after each
        // ends.
        animation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());

        reverseAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setDuration(300);
        reverseAnimation.setFillAfter(true);
        reverseAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * 按照View的大小对View进行measure
     */
    private void measureHeaderView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A positive layout height is measured exactly; wrap or match content is measured
        // UNSPECIFIED so the header reports its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                _downPositionY = rawY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (_canPullToRefresh) {
                    _currentPositionY = rawY;
                    //handle moving down action on the listview
                    _pullDistance = (_currentPositionY - _downPositionY) / RATIO;

                    // While refreshing, the drag neither changes state nor moves the header, since
                    // the break also skips the padding update.
                    if (_state == State.REFRESHING) {
                        break;
                    }

                    // At most one transition per move event; PULL_TO_REFRESH returns to ORIGNAL
                    // only on ACTION_UP, never while dragging.
                    if (_state == State.ORIGNAL && _pullDistance > 0) {
                        // since we are pull downing and
                        // pullDistance is positive : state = pull to refresh
                        _state = State.PULL_TO_REFRESH;
                        changeState();

                    }

                    else if (_state == State.PULL_TO_REFRESH && _pullDistance > _headerHeight) {
                        // if we exceeded the header height
                        _state = State.RELEASE_TO_REFRESH;
                        changeState();
                    }

                    // if we make a kind of reversing action while the state
                    // is release to refresh
                    else if (_state == State.RELEASE_TO_REFRESH) {
                        // if the pulling distance is negative
                        // original state
                        if (_pullDistance < 0) {
                            _state = State.ORIGNAL;
                            changeState();
                        }
                        // back under the header height
                        else if (_pullDistance < _headerHeight) {
                            _state = State.PULL_TO_REFRESH;

                            isBack = true;
                            changeState();
                        }
                    }

                    // Padding follows the finger in every other state, so the header slides with
                    // the drag and a negative distance pushes it further up.
                    if (_state != State.REFRESHING) {
                        _header.setPadding(0, _pullDistance - _headerHeight, 0, 0);
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                // On release, PULL_TO_REFRESH collapses to ORIGNAL and RELEASE_TO_REFRESH starts
                // the refresh; ORIGNAL needs no change, so break skips changeState.
                if (_state != State.REFRESHING) {

                    if (_state == State.PULL_TO_REFRESH) {
                        _state = State.ORIGNAL;

                    } else if (_state == State.RELEASE_TO_REFRESH) {
                        _state = State.REFRESHING;

                    } else {
                        break;
                    }
                    changeState();
                }
                break;
        }

        // Every event also reaches ListView, so normal scrolling and item clicks keep working
        // during a pull.
        return super.onTouchEvent(event);
    }

    /**
     * After this the scroll listener never calls onAutoRefresh; nothing in this class turns it
     * back on.
     */
    public void disableAutoRefresh() {
        _canAutoRefresh = false;
    }

    /**
     * Change the state and the display to fit the new state (button
     * visibility, icon, text ...)
     */
    private void changeState() {
        if (_state == State.ORIGNAL) {
            iv_arrow.setVisibility(View.VISIBLE);
            // The spinner animation is cancelled only if it has started, then cleared so the
            // rotation does not resume when shown again.
            if (pb_refresh.getAnimation() != null && pb_refresh.getAnimation().hasStarted()) {
                pb_refresh.getAnimation().cancel();
                pb_refresh.clearAnimation();
            }
            pb_refresh.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            iv_arrow.clearAnimation();
            _header.setPadding(0, -_headerHeight, 0, 0);

        } else if (_state == State.PULL_TO_REFRESH) {
            iv_arrow.setVisibility(View.VISIBLE);
            pb_refresh.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            iv_arrow.clearAnimation();
            tv_title.setText(R.string.pull_to_refresh_listview_pull_to_refresh);

            // The arrow plays the turn-back animation only when the state came back from
            // RELEASE_TO_REFRESH; a first pull shows it still.
            if (isBack) {
                isBack = false;
                iv_arrow.startAnimation(animation);
            }

        } else if (_state == State.RELEASE_TO_REFRESH) {
            iv_arrow.setVisibility(View.VISIBLE);
            pb_refresh.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(R.string.pull_to_refresh_listview_release_to_refresh);
            iv_arrow.clearAnimation();
            iv_arrow.startAnimation(reverseAnimation);

        } else if (_state == State.REFRESHING) {
            iv_arrow.setVisibility(View.GONE);
            pb_refresh.setVisibility(View.VISIBLE);
            pb_refresh.startAnimation(continuous_animation);
            tv_title.setVisibility(View.VISIBLE);
            iv_arrow.clearAnimation();
            tv_title.setText(R.string.pull_to_refresh_listview_refreshing);

            // Padding 0 keeps the whole header shown for the entire refresh whatever the finger
            // does; the listener is called after the display is updated.
            _header.setPadding(0, 0, 0, 0);

            if (_listener != null) {
                _listener.onPulledDown();
            }
        }
    }

    /**
     * When the data needed are displayed, you need to call this function to set the refresh button back to its original state.
     */
    public void onRefreshComplete() {
        // In ORIGNAL with no pending auto refresh this only sets _shouldRefresh, holding back
        // onAutoRefresh until the top is seen or the count grows; in any other state it collapses
        // the header to ORIGNAL.
        if (!_shouldRefresh && _state == State.ORIGNAL) {
            _shouldRefresh = true;
        } else if (_state != State.ORIGNAL) {
            _state = State.ORIGNAL;
            changeState();
        }

    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this._listener = listener;
    }

    /**
     * onPulledDown fires when a pull enters REFRESHING; onAutoRefresh fires from the scroll
     * listener at the end of the list.
     */
    public interface OnRefreshListener {
        /**
         * when moving down
         */
        public void onPulledDown();

        /**
         * when scrolling down at the end of the list
         */
        public void onAutoRefresh();
    }

    /**
     * REFRESHING is left only through onRefreshComplete; touch events cannot move out of it.
     */
    public enum State {
        ORIGNAL, PULL_TO_REFRESH, REFRESHING, RELEASE_TO_REFRESH
    }

}
