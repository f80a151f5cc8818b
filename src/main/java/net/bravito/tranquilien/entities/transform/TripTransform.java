package net.bravito.tranquilien.entities.transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravito.tranquilien.entities.TripsObj;

import org.androidannotations.annotations.EBean;

@EBean (scope = EBean.Scope.Singleton)
public class TripTransform
{
	/**
	 * Transform the TripsObj into a list with the Trips sorted by date
	 * 
	 * @param trips the trips response
	 * @return the sorted list of trips
	 */
	public List<Object> getTrips(TripsObj trips)
	{
		List<Object> items = new ArrayList<Object>();
		items.addAll(trips.getTrips());
		Collections.sort(items, new DateComparator());
		return items;
	}
}
