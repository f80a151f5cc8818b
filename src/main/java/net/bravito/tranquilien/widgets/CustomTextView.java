/*
 * TextView that applies a font chosen by the fontType XML attribute and can paint an oval
 * background in a given colour. The constructors read the attribute through init; setFontType and
 * setShapeColor change the font or background later at run time.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.Typefaces;

public class CustomTextView extends TextView {

	/**
	 * -1 means no custom font: setFont only applies values of 0 or more.
	 */
	private int _fontType = -1;

	private int _shapeColor;

	private ShapeDrawable _shapeDrawable;

	private Context _context;

	private boolean _enableShapeDrawable = false;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Kept so setFont can ask Typefaces for the font with this view's context.
		_context = context;
		// The TypedArray is recycled even if reading the font type fails.
		TypedArray ta = context
				.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.CustomTextview, 0, 0);
		try {
			_fontType = ta.getInt(R.styleable.CustomTextview_fontType, -1);
		} finally {
			ta.recycle();
		}

		setFont();

	}

	private void setFont() {
		if (_fontType >= 0) {
			setTypeface(Typefaces.getInstance().get(_context, _fontType));
		}
	}

	/**
	 * Accepts any string Color.parseColor reads, such as "#3366CC"; text it cannot parse throws
	 * IllegalArgumentException before the background changes.
	 */
	public void setShapeColor(String color) {
		_enableShapeDrawable = true;
		_shapeColor = Color.parseColor(color);
		setDrawable();
	}

	private void setDrawable() {
		if (_enableShapeDrawable) {
			// A new oval drawable is built on every call, so each colour change replaces the
			// background.
			_shapeDrawable = new ShapeDrawable(new OvalShape());
			_shapeDrawable.getPaint().setColor(_shapeColor);

			// setBackground exists from API 16 (Jelly Bean); older versions use
			// setBackgroundDrawable instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				this.setBackground(_shapeDrawable);
			} else {
				this.setBackgroundDrawable(_shapeDrawable);
			}
		}
	}

	public void setFontType(int fontType) {
		_fontType = fontType;
		setFont();
	}

}
