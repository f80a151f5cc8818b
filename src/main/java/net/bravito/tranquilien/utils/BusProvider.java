/*
 * Hands every caller the same event bus, created when the class loads.
 */
package net.bravito.tranquilien.utils;

import com.squareup.otto.Bus;

public final class BusProvider {
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
