/*
 * Maps the JSON "response" array onto a list of trips and ignores any other keys in the object.
 */
package net.bravito.tranquilien.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TripsObj
{
	@JsonProperty ("response")
	private List<Trip> _trips;
	
	public List<Trip> getTrips()
	{
		return _trips;
	}
}
