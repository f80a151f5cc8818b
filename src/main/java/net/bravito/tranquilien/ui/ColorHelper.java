/*
 * Maps a density level to a station color from the app's resources, resolving the color resource
 * by name on its first request and caching the color per density in a map. getInstance returns one
 * shared instance, built lazily. The constructor is also public, so an instance made directly
 * keeps its own separate cache.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;

import com.google.common.collect.Maps;

import java.util.Map;

public class ColorHelper {
	private static ColorHelper _instance;
	/**
	 * Keyed by the density exactly as passed in. Unknown values all resolve to grey, but each one
	 * is cached under its own key.
	 */
	private Map<Integer, Integer> _colors;
	
	public static final int GREEN = 0;
	public static final int YELLOW = 1;
	public static final int RED = 2;
	
	public ColorHelper() {
		_colors = Maps.newHashMap();
	}
	
	public int getColor(Context context, int density) {
		int color;
		
		if (_colors.containsKey(density)) {
			color = _colors.get(density);
			
		} else {
			int identifier;
			
			switch (density) {
			case GREEN:
				identifier = getIdentifier(context, "station_green");
				break;
			
			case YELLOW:
				identifier = getIdentifier(context, "station_yellow");
				break;
			
			case RED:
				identifier = getIdentifier(context, "station_red");
				break;
				
			// Any density other than the three constants, for example -1 or 3, falls back to the
			// grey color.
			default:
				identifier = getIdentifier(context, "station_grey");
				break;
			}
			
			color = context.getResources().getColor(identifier);
			_colors.put(density, color);
		}
		
		return color;
	}
	
	private int getIdentifier(Context context, String colorName) {
		return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}
	
	public static ColorHelper getInstance() {
		if (_instance == null) {
			_instance = new ColorHelper();
		}
		
		return _instance;
	}
}
