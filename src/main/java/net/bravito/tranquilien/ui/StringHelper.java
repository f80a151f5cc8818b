/*
 * Formats Calendar instants as display text: locale dates, hours such as 08h05, search labels
 * relative to today, and countdowns to a future time. The "now" label and the minutes text come
 * from string resources through the injected context, so _context must be set before
 * getSearchDateString or getTimeUntil run.
 */
package net.bravito.tranquilien.ui;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.bravito.tranquilien.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class StringHelper {
	@RootContext
	protected Context _context;

	/**
	 * The quoted h is a literal, so 14:05 prints as 14h05.
	 */
	private SimpleDateFormat _hourFormatter = new SimpleDateFormat("HH'h'mm");
	private SimpleDateFormat _dateFormatter = new SimpleDateFormat("dd/MM");

	public String getShortDateString(final Calendar dateTime) {
		return DateFormat.getDateInstance().format(dateTime.getTime());
	}

	public String getTimeString(final Calendar dateTime) {
		return _hourFormatter.format(dateTime.getTime());
	}

	public String getSearchDateString(final Calendar date) {
		String result;

		if (date == null) {
			result = _context.getString(R.string.date_now);

		} else {
			final Calendar cal = Calendar.getInstance();
			// Today means the same day, month and year as the device clock, so a time earlier
			// today still counts as today.
			final boolean isToday = cal.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.MONTH) == date.get(Calendar.MONTH) && cal.get(Calendar.YEAR) == date.get(Calendar.YEAR);

			if (isToday) {
				result = "Aujourd'hui à " + _hourFormatter.format(date.getTime());

			} else {
				result = _dateFormatter.format(date.getTime()) + " à " + _hourFormatter.format(date.getTime());
			}
		}

		return result;
	}

	public long getMillisUntil(final Calendar date) {
		return date.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
	}

	public String getTimeUntil(final Calendar date) {
		final long delta = getMillisUntil(date);

		// Integer division truncates, so 59.9 minutes becomes 59 and stays in the minutes branch.
		final long minutes = delta / 60000;
		final long hours = delta / 3600000;
		// Whole days come from truncated hours, for example 50 hours gives 2.
		final long days = (delta / 3600000) / 24;

		final String result;

		if (minutes < 60) {
			result = _context.getString(R.string.duration_minutes, minutes);

		} else if (hours < 6) {
			// Example: 125 minutes gives hours 2 and min 5, padded to "05", so the text is 2h05.
			final double min = Math.abs(minutes % 60);

			final String minString;

			if (min < 10) {
				minString = "0" + ((int) min);
			} else {
				minString = "" + ((int) min);
			}

			result = String.format("%s%dh%s", minutes < 0 ? "-" : "", Math.abs(hours), minString);

		} else if (hours < 25) {
			result = String.format("%dh", hours);

		} else {
			result = String.format("%dj", days);
		}

		return result;
	}
}
