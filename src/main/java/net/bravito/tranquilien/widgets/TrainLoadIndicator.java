/*
 * Compound view that shows a train as three wagon icons, rear, middle and front, each coloured by
 * a load status. The child ImageViews come from the train_load_indicator layout, and the
 * TrainLoadIndicator_ subclass binds them to the fields and then calls setupViews, which paints
 * every wagon grey. setLoad reads those fields, so it may only be called after that binding has
 * happened.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.ColorHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.train_load_indicator)
public class TrainLoadIndicator
        extends LinearLayout {
    /**
     * Null until the subclass's onViewChanged looks the view up by id; the same holds for the
     * other two wagons.
     */
    @ViewById
    protected ImageView frontWagon;
    @ViewById
    protected ImageView middleWagon;
    @ViewById
    protected ImageView rearWagon;

    public TrainLoadIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public TrainLoadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Delegates to the two-argument constructor, so defStyle never reaches LinearLayout; init then
     * runs a second time and re-applies the same orientation and gravity.
     */
    public TrainLoadIndicator(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        // Horizontal orientation lays the wagons side by side, centred vertically within the row.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

    }


    @AfterViews
    protected void setupViews() {
        rearWagon.setImageResource(R.drawable.ic_train_status_rear_grey);
        middleWagon.setImageResource(R.drawable.ic_train_status_middle_grey);
        frontWagon.setImageResource(R.drawable.ic_train_status_front_grey);
    }

    /**
     * Arguments come in rear, middle, front order. Each status is matched against GREEN, YELLOW
     * and RED in turn, and any other value falls back to grey, e.g. setLoad(GREEN, RED, x), with x
     * none of the three, gives green rear, red middle and grey front.
     */
    public void setLoad(int rearStatus, int middleStatus, int frontStatus) {
        rearWagon.setImageResource(rearStatus == ColorHelper.GREEN ? R.drawable.ic_train_status_rear_green :
                rearStatus == ColorHelper.YELLOW ? R.drawable.ic_train_status_rear_yellow :
                        rearStatus == ColorHelper.RED ? R.drawable.ic_train_status_rear_red : R.drawable.ic_train_status_rear_grey);
        middleWagon.setImageResource(middleStatus == ColorHelper.GREEN ? R.drawable.ic_train_status_middle_green :
                middleStatus == ColorHelper.YELLOW ? R.drawable.ic_train_status_middle_yellow :
                        middleStatus == ColorHelper.RED ? R.drawable.ic_train_status_middle_red : R.drawable.ic_train_status_middle_grey);
        frontWagon.setImageResource(frontStatus == ColorHelper.GREEN ? R.drawable.ic_train_status_front_green :
                frontStatus == ColorHelper.YELLOW ? R.drawable.ic_train_status_front_yellow :
                        frontStatus == ColorHelper.RED ? R.drawable.ic_train_status_front_red : R.drawable.ic_train_status_front_grey);
    }

}
