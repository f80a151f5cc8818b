/*
 * Integer codes for screen transitions, grouped into entering and leaving animations. All values
 * are distinct but are not ordered by group, for example FADE_IN is 6.
 */
package net.bravito.tranquilien.ui;

public class TransitionAnimation {
	// GLOBAL
	public static final int DEFAULT = 0;

	// IN ANIMATIONS
	public static final int IN_FROM_BOTTOM = 1;
	public static final int IN_FROM_RIGHT = 2;
	public static final int IN_FROM_LEFT = 5;
	public static final int FADE_IN = 6;

	// OUT ANIMATIONS
	public static final int OUT_BOTTOM = 3;
	public static final int OUT_RIGHT = 4;

}
