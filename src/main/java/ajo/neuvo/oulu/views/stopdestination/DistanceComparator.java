/*
 * Orders StopDistance items by nearest-stop distance, closest first, and falls back to comparing
 * route names when distances are equal.
 */
package ajo.neuvo.oulu.views.stopdestination;

import java.util.Comparator;

public class DistanceComparator implements Comparator 
{
	public int compareDistances(StopDistance s1, StopDistance s2)
	{
		double diff = s1.getNearestStop().getDistance() - 
				s2.getNearestStop().getDistance();
		
		// For example, distances 120.5 and 80 give a diff of 40.5, so 1 is returned.
		if(diff != 0.0)
		{
			if(diff > 0.0)
				return 1;
			
			return -1;
		}
		else
		{		
			//If the distance is equal, show in alphabetical order.
			return s1.getRoute().toString().compareTo(s2.getRoute().toString());
		}
	}

	@Override
	public int compare(Object o1, Object o2) 
	{
		return compareDistances((StopDistance)o1,
				(StopDistance)o2);
	}
}
