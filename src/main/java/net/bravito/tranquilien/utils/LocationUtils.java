/*
 * Computes the great-circle angle between two latitude and longitude points given in degrees,
 * using the haversine formula. Multiplying the result by a sphere's radius gives a distance along
 * its surface.
 */
package net.bravito.tranquilien.utils;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LocationUtils {
	/**
	 * Multiplying a degree value by this factor gives radians, so 180 degrees gives about pi.
	 */
	private static final float haversineRadsPerDegree = 0.017453292F;
	
	// Returns the central angle between the two points, in radians
	public double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
		final double phi1 = lat1 * haversineRadsPerDegree;
		final double phi2 = lat2 * haversineRadsPerDegree;
		final double deltaPhi = (lat2 - lat1) * haversineRadsPerDegree;
		final double deltaLambda = (lon2-lon1) * haversineRadsPerDegree;

		final double a = Math.sin(deltaPhi/2) * Math.sin(deltaPhi/2) + Math.cos(phi1) * Math.cos(phi2) * Math.sin(deltaLambda/2) * Math.sin(deltaLambda/2);
		// Example: two points one degree apart on the equator give about 0.01745 radians.
		return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	}
}
