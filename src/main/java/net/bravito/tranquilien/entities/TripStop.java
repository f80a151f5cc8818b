/*
 * Holds one stop of a trip, read from JSON by Jackson: its load, its arrival, actual and
 * theoretical departure times, and its ids and name. It passes through a Parcel. Each Calendar
 * travels as epoch milliseconds, with 0 standing for a missing time, and the load travels as a
 * nested Parcelable.
 */
package net.bravito.tranquilien.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TripStop implements Parcelable
{
	@JsonProperty ("load")
	private Load _load;
	@JsonProperty ("stopArrivalDateTime")
	private Calendar _stopArrivalDateTime;
	@JsonProperty ("stopDepartureDateTime")
	private Calendar _stopDepartureDateTime;
	@JsonProperty ("stopTheoreticalDepartureDateTime")
	private Calendar _stopTheoreticalDepartureDateTime;
	@JsonProperty ("stopId")
	private String _stopId;
	@JsonProperty ("stopName")
	private String _stopName;
	@JsonProperty ("stopParentStationId")
	private String _stopParentStationId;
	
	// Needed by Jackson and by the Parcel constructor, which chains to it before reading.
	public TripStop()
	{
	}
	
	public TripStop(Parcel in)
	{
		this();
		readFromParcel(in);
	}
	
	/**
	 * @return the load
	 */
	public Load getLoad()
	{
		return _load;
	}
	
	/**
	 * @return the arrivalDateTime
	 */
	public Calendar getStopArrivalDateTime()
	{
		return _stopArrivalDateTime;
	}
	
	/**
	 * @return the departureDateTime
	 */
	public Calendar getStopDepartureDateTime()
	{
		return _stopDepartureDateTime;
	}
	
	/**
	 * @return the theoretical departure date
	 */
	public Calendar getStopTheoreticalDepartureDateTime()
	{
		return _stopTheoreticalDepartureDateTime;
	}
	
	/**
	 * @return the stopId
	 */
	public String getStopId()
	{
		return _stopId;
	}
	
	/**
	 * @return the stopName
	 */
	public String getStopName()
	{
		return _stopName;
	}
	
	/**
	 * @return the stopParentStationId
	 */
	public String getStopParentStationId()
	{
		return _stopParentStationId;
	}
	
	// The order must mirror writeToParcel: arrival, departure, theoretical departure, id, name,
	// parent station, then load.
	private void readFromParcel(Parcel in)
	{
		long dateInMillis = in.readLong();
		// Only a positive value rebuilds a Calendar. A 0, which is written for a null time, leaves
		// the field null, and so does any time at or before the epoch.
		if (dateInMillis > 0)
		{
			_stopArrivalDateTime = Calendar.getInstance();
			_stopArrivalDateTime.setTimeInMillis(dateInMillis);
		}
		dateInMillis = in.readLong();
		if (dateInMillis > 0)
		{
			_stopDepartureDateTime = Calendar.getInstance();
			_stopDepartureDateTime.setTimeInMillis(dateInMillis);
		}
		dateInMillis = in.readLong();
		if (dateInMillis > 0)
		{
			_stopTheoreticalDepartureDateTime = Calendar.getInstance();
			_stopTheoreticalDepartureDateTime.setTimeInMillis(dateInMillis);
		}
		
		_stopId = in.readString();
		_stopName = in.readString();
		_stopParentStationId = in.readString();
		// Uses Load's class loader so the nested Parcelable's class can be resolved; a null load
		// written by writeParcelable reads back as null.
		_load = in.readParcelable(Load.class.getClassLoader());
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null Calendar is written as 0 so the reader can tell it apart; for example, a stop
		// with no arrival time writes 0 and reads back with a null arrival.
		dest.writeLong(_stopArrivalDateTime == null ? 0 : _stopArrivalDateTime.getTimeInMillis());
		dest.writeLong(_stopDepartureDateTime == null ? 0 : _stopDepartureDateTime.getTimeInMillis());
		dest.writeLong(_stopTheoreticalDepartureDateTime == null ? 0 : _stopTheoreticalDepartureDateTime.getTimeInMillis());
		dest.writeString(_stopId);
		dest.writeString(_stopName);
		dest.writeString(_stopParentStationId);
		// Written last, after the three strings, matching the read order.
		dest.writeParcelable(_load, flags);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public TripStop createFromParcel(Parcel in)
		{
			return new TripStop(in);
		}
		
		public TripStop[] newArray(int size)
		{
			return new TripStop[size];
		}
	};
}
