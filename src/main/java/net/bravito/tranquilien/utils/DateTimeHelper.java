/*
 * Computes differences between Calendar instants, measuring from the device clock where one side
 * is now. isPast and isFuture both return false for null and for the exact current millisecond.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import java.util.Calendar;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class DateTimeHelper {
	@RootContext
	protected Context _context;

	public int getDiffMinutes(final Calendar from, final Calendar to) {
		// Rounds up to whole minutes: 61 seconds gives 2, and -30 seconds gives 0.
		return (int) Math.ceil(getDiffMillis(from, to) / (60 * 1000.0));
	}

	public long getDiffMillis(final Calendar from, final Calendar to) {
		return to.getTimeInMillis() - from.getTimeInMillis();
	}

	public long getMillisUntil(final Calendar date) {
		return getDiffMillis(Calendar.getInstance(), date);
	}

	public boolean isPast(final Calendar date) {
		return date != null && getMillisUntil(date) < 0;
	}
	
	public boolean isFuture(final Calendar date) {
		return date != null && getMillisUntil(date) > 0;
	}
}
