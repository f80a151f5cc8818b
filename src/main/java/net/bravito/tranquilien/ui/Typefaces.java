/*
 * Lazily created, process-wide cache that maps a font type index to a Typeface, creating each one
 * from the assets at most once.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each font loaded from the assets, so that every view of a font type shares one Typeface.
 */
public class Typefaces {

	/**
	 * Asset file of each font type, by index. A font type without a file gets the default
	 * typeface.
	 */
	private static final String[] FONT_ASSETS = {"Tranquilien-Icons.ttf"};

	private static Typefaces _instance;

	private Map<Integer, Typeface> _typefaces = new HashMap<Integer, Typeface>();

	public static Typefaces getInstance() {
		if (_instance == null) {
			_instance = new Typefaces();
		}
		return _instance;
	}

	public Typeface get(Context context, int fontType) {
		Typeface typeface = _typefaces.get(fontType);
		if (typeface == null) {
			// Only index 0 has an asset file. Indexes past the array fall back to
			// Typeface.DEFAULT, which is cached just like a loaded font.
			if (fontType < FONT_ASSETS.length) {
				typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSETS[fontType]);
			} else {
				typeface = Typeface.DEFAULT;
			}
			_typefaces.put(fontType, typeface);
		}
		return typeface;
	}
}
