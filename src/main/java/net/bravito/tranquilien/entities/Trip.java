/*
 * Holds one trip parsed by Jackson from a JSON response, with its route details, canceled and
 * delayed flags and the ordered list of stops, and passes it between Android components as a
 * Parcelable. The first stop supplies the actual and theoretical departure times behind the delay
 * in minutes, and each stop adds one colored dot to a load strip. Writing to a Parcel and reading
 * from one must keep the same field order.
 */
package net.bravito.tranquilien.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravito.tranquilien.ui.ColorHelper;
import net.bravito.tranquilien.utils.DateTimeHelper;

/**
 * Unknown JSON keys are skipped, so extra fields in the response do not fail parsing.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class Trip implements Parcelable
{
	@JsonProperty ("headsign")
	private String _headSign;
	@JsonProperty ("routeColor")
	private String _routeColor;
	@JsonProperty ("routeDeparture")
	private String _routeDeparture;
	@JsonProperty ("routeLongName")
	private String _routeLongName;
	@JsonProperty ("routeShortName")
	private String _routeShortName;
	@JsonProperty ("routeTerminus")
	private String _routeTerminus;
	@JsonProperty ("serviceId")
	private int _serviceId;
	@JsonProperty ("tripId")
	private String _tripId;
	@JsonProperty ("isCanceled")
	private boolean _isCanceled;
	@JsonProperty ("isDelayed")
	private boolean _isDelayed;
	
	@JsonProperty ("stops")
	private List<TripStop> _tripStops;
	
	public Trip()
	{
		// Starts empty so that readFromParcel can fill the list in place, and a trip with no
		// parsed stops gives an empty list.
		this._tripStops = new ArrayList<TripStop>();
	}
	
	public Trip(Parcel in)
	{
		this();
		readFromParcel(in);
	}
	
	/**
	 * @return the headSign
	 */
	public String getHeadSign()
	{
		return _headSign;
	}
	
	/**
	 * @return the routeColor
	 */
	public String getRouteColor()
	{
		return _routeColor;
	}
	
	/**
	 * @return the routeDeparture
	 */
	public String getRouteDeparture()
	{
		return _routeDeparture;
	}
	
	/**
	 * @return the routeLongName
	 */
	public String getRouteLongName()
	{
		return _routeLongName;
	}
	
	/**
	 * @return the routeShortName
	 */
	public String getRouteShortName()
	{
		return _routeShortName;
	}
	
	/**
	 * @return the routeTerminus
	 */
	public String getRouteTerminus()
	{
		return _routeTerminus;
	}
	
	/**
	 * @return the serviceId
	 */
	public int getServiceId()
	{
		return _serviceId;
	}
	
	/**
	 * @return the tripId
	 */
	public String getTripId()
	{
		return _tripId;
	}
	
	/**
	 * @return the stops
	 */
	public List<TripStop> getStops()
	{
		return _tripStops;
	}
	
	private Calendar getDepartureTime()
	{
		// With no stops, falls back to the current time instead of failing.
		TripStop firstStop = Iterables.getFirst(this.getStops(), null);
		return firstStop != null ? firstStop.getStopDepartureDateTime() : Calendar.getInstance();
	}
	
	private Calendar getTheoreticalDepartureTime()
	{
		TripStop firstStop = Iterables.getFirst(this.getStops(), null);
		return firstStop != null ? firstStop.getStopTheoreticalDepartureDateTime() : Calendar.getInstance();
	}
	
	public boolean isCanceled()
	{
		return this._isCanceled;
	}
	
	public int delayInMinutes(DateTimeHelper dateTimeHelper)
	{
		// Gives 0 whenever the delayed flag is off, whatever the times are. Otherwise it gives the
		// minutes between the first stop's theoretical and actual departure, passed in that order.
		// With no stops both getters return the current time, so the difference is about zero.
		return !_isDelayed ? 0 : dateTimeHelper.getDiffMinutes(
				getTheoreticalDepartureTime(),
				getDepartureTime());
	}
	
	public SpannableStringBuilder getStopDots(Context context)
	{
		SpannableStringBuilder str = new SpannableStringBuilder();
		// One dot per stop, in stop order: three stops give three dots, and no stops give an empty
		// builder.
		for (TripStop stop : getStops())
		{
			SpannableString dot = new SpannableString("\u25CF");
			// Colored by the stop's load density; the span covers index 0 to 1, which is the
			// single dot character.
			dot.setSpan(new ForegroundColorSpan(ColorHelper.getInstance().getColor(context, stop.getLoad().getDensity())),
					0,
					1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.append(dot);
		}
		return str;
	}
	
	private void readFromParcel(Parcel in)
	{
		this._headSign = in.readString();
		this._routeColor = in.readString();
		this._routeDeparture = in.readString();
		this._routeLongName = in.readString();
		this._routeShortName = in.readString();
		this._routeTerminus = in.readString();
		this._serviceId = in.readInt();
		this._tripId = in.readString();
		// Flags travel as ints, 1 for true and 0 for false.
		this._isCanceled = in.readInt() == 1;
		this._isDelayed = in.readInt() == 1;
		// Fills the list created through this(), reading each element with TripStop.CREATOR.
		in.readTypedList(_tripStops, TripStop.CREATOR);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this._headSign);
		dest.writeString(this._routeColor);
		dest.writeString(this._routeDeparture);
		dest.writeString(this._routeLongName);
		dest.writeString(this._routeShortName);
		dest.writeString(this._routeTerminus);
		dest.writeInt(this._serviceId);
		dest.writeString(this._tripId);
		dest.writeInt(_isCanceled ? 1 : 0);
		dest.writeInt(_isDelayed ? 1 : 0);
		dest.writeTypedList(_tripStops);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public Trip createFromParcel(Parcel in)
		{
			return new Trip(in);
		}
		
		public Trip[] newArray(int size)
		{
			return new Trip[size];
		}
	};
}
