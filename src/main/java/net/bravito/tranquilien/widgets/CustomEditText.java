/*
 * Reads the fontType attribute from the CustomTextview styleable when inflated and, when one is
 * given, applies the shared Typeface for it from Typefaces.
 */
package net.bravito.tranquilien.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.Typefaces;

/**
 * EditText with an optional font chosen by the same styleable attribute as CustomTextView.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// -1 means no custom font.
		int fontType;
		TypedArray ta = context
				.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.CustomTextview, 0, 0);
		try {
			fontType = ta.getInt(R.styleable.CustomTextview_fontType, -1);
		} finally {
			// Recycling in finally releases the TypedArray even if reading throws.
			ta.recycle();
		}

		if (fontType >= 0) {
			// Going through Typefaces means all fields with the same fontType share a single
			// Typeface.
			setTypeface(Typefaces.getInstance().get(context, fontType));
		}
	}

}
