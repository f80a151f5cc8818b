/*
 * Orders trips by the departure time of their first stop, earliest first; when the left item is
 * not a Trip, every pair counts as equal.
 */
package net.bravito.tranquilien.entities.transform;

import com.google.common.collect.Iterables;

import java.util.Comparator;

import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.entities.TripStop;

public class DateComparator implements Comparator<Object>
{
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		int toRet = 0;
		if (lhs instanceof Trip)
		{
			Trip trip1 = (Trip) lhs;
			Trip trip2 = (Trip) rhs;
			
			// Use the departure point to sort the trips
			TripStop stop1 = Iterables.getFirst(trip1.getStops(), null);
			TripStop stop2 = Iterables.getFirst(trip2.getStops(), null);
			// Compares the Calendars' instants, so time zones do not change the order.
			toRet = stop1.getStopDepartureDateTime().compareTo(stop2.getStopDepartureDateTime());
		}
		return toRet;
	}
}
