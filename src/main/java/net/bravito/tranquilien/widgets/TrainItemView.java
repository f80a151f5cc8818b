/*
 * Holds the context given at construction and the trip stop passed to setStop, which stores the
 * stop and then runs setItems; getView returns the held view field to the caller.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import net.bravito.tranquilien.entities.TripStop;

public class TrainItemView {

    private Context _context;
    private TripStop _tripstop;
    private View _view;
    private ImageView ivTrain;
    private ImageView ivArrowUp;
    private ImageView ivArrowDown;


    private CustomTextView stop;

    public TrainItemView(Context context) {
        init(context);
    }

    /**
     * Only records the context for later use; no view is created or inflated here.
     */
    private void init(Context context) {
        _context = context;
    }

    public void setStop(TripStop tripstop, int stopPosition) {
        _tripstop = tripstop;
        setItems();
    }

    private void setItems() {

    }

    public View getView() {
        return _view;
    }
}
