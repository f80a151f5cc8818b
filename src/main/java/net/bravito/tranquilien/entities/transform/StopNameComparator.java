/*
 * Sorts stops by name with String.compareTo, so the order is case-sensitive; items that are not
 * Stops compare as equal.
 */
package net.bravito.tranquilien.entities.transform;

import java.util.Comparator;

import net.bravito.tranquilien.entities.Stop;

public class StopNameComparator implements Comparator<Object>
{
	
	@Override
	public int compare(Object lhs, Object rhs)
	{
		int toRet = 0;
		if (lhs instanceof Stop)
		{
			Stop stop1 = (Stop) lhs;
			Stop stop2 = (Stop) rhs;
			
			toRet = stop1.getName().compareTo(stop2.getName());
		}
		return toRet;
	}
	
}
