/*
 * Recomputes the text size whenever the text, the width or either size bound changes. It measures
 * the text with a copy of the view's paint and steps the size down until the text fits or the
 * minimum is reached. Sizes are applied in pixels, so both bounds are in pixels too. Only the
 * width is considered, never the height.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView on one line whose text size is the largest one, between the minimum and the maximum
 * size (in pixels), at which the text fits the view's width.
 */
public class AutoResizeTextView extends TextView {

    private float _minTextSize;
    private float _maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Until set, the size from the layout is the maximum, and the text may shrink to half of it.
        _maxTextSize = getTextSize();
        _minTextSize = _maxTextSize / 2;
    }

    public void setMinTextSize(float minTextSize) {
        _minTextSize = minTextSize;
        // getWidth() is 0 before layout, so a bound set early only takes effect once onSizeChanged
        // runs.
        resizeText(getWidth());
    }

    public void setMaxTextSize(float maxTextSize) {
        _maxTextSize = maxTextSize;
        resizeText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of height alone leaves the available width the same, so it is skipped.
        if (w != oldw) {
            resizeText(w);
        }
    }

    /**
     * Steps down one pixel at a time from the maximum size. Nothing is done before the view has a
     * width.
     */
    private void resizeText(int width) {
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            return;
        }

        CharSequence text = getText();
        // A copy, so trying sizes doesn't change the view's own paint before the final size is
        // set.
        TextPaint paint = new TextPaint(getPaint());
        float size = _maxTextSize;
        paint.setTextSize(size);
        while (size > _minTextSize && paint.measureText(text, 0, text.length()) > availableWidth) {
            // Clamping makes the last step land exactly on the minimum. For example, with max 20
            // and min 10.5 the sizes go 20, 19, …, 11, then 10.5, and the loop stops.
            size = Math.max(size - 1, _minTextSize);
            paint.setTextSize(size);
        }

        // If the text still doesn't fit at the minimum, the minimum is used anyway.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
