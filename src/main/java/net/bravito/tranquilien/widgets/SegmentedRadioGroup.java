/*
 * RadioGroup that styles its RadioButton children as a segmented bar: each gets the icon typeface
 * and a background chosen by position (first, middle or last) from a three-drawable set picked by
 * setDensity. The attribute constructor loads the typeface from assets and selects the green set.
 * onFinishInflate and every later setDensity call restyle all children, which must be RadioButtons
 * or the casts fail.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.ColorHelper;

/**
 * A RadioGroup whose buttons get an icon typeface and a segment background
 * chosen by their position and by the density
 *
 * @see android.widget.RadioGroup
 */
public class SegmentedRadioGroup extends RadioGroup
{

    /**
     * Always three drawable ids, in order left, middle and right segment.
     */
    private int[] _buttonImages;
    private Typeface _typeface;

    public SegmentedRadioGroup(Context context)
    {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Loaded once per group from the app's assets and shared by all its buttons.
        _typeface = Typeface.createFromAsset(context.getAssets(), "Tranquilien-Icons.ttf");

        setDensity(ColorHelper.GREEN);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        changeButtonsImages();
    }

    private void changeButtonsImages()
    {
        int count = super.getChildCount();

        // With two or more children the ends get the left and right pieces and everything between
        // gets the middle one; e.g. four buttons get left, middle, middle, right.
        if (count > 1)
        { // change images

            RadioButton rbFirst = (RadioButton) super.getChildAt(0);
            rbFirst.setTypeface(_typeface);
            rbFirst.setBackgroundResource(_buttonImages[0]);
            // Set the middle images
            for (int i = 1; i < count - 1; i++)
            {
                RadioButton rbMiddle = (RadioButton) super.getChildAt(i);
                rbMiddle.setTypeface(_typeface);
                rbMiddle.setBackgroundResource(_buttonImages[1]);
            }

            RadioButton rbLast = (RadioButton) super.getChildAt(count - 1);
            rbLast.setTypeface(_typeface);
            rbLast.setBackgroundResource(_buttonImages[2]);
        }
        else if (count == 1)
        {

            RadioButton rb = (RadioButton) super.getChildAt(count - 1);
            rb.setTypeface(_typeface);
            rb.setBackgroundResource(_buttonImages[1]);
        }

    }

    /**
     * Sets the density of this RadioGroup: 0 is green, 1 is yellow, anything else is red
     */
    public void setDensity(int density)
    {
        // Any value other than ColorHelper.GREEN or YELLOW selects the red set.
        if (density == ColorHelper.GREEN)
        {
            _buttonImages = new int[]{R.drawable.segment_radio_left_green, R.drawable.segment_radio_middle_green, R.drawable.segment_radio_right_green};
        }
        else if (density == ColorHelper.YELLOW)
        {
            _buttonImages = new int[]{R.drawable.segment_radio_left_yellow, R.drawable.segment_radio_middle_yellow, R.drawable.segment_radio_right_yellow};
        }
        else
        {
            _buttonImages = new int[]{R.drawable.segment_radio_left_red, R.drawable.segment_radio_middle_red, R.drawable.segment_radio_right_red};
        }

        // Restyles existing children at once, so density can change after inflation; during
        // construction there are no children yet and this does nothing until onFinishInflate.
        changeButtonsImages();
    }

}
