/*
 * A transit stop parsed from JSON, holding its id, name, coordinates, UIC and TR3A codes,
 * reachable stop ids and distance. It is passed between components as a Parcelable and saved as a
 * Serializable inside history and favorites, where stops are matched by stop id. A pseudo stop
 * whose id is STOP_ID_POSITION stands for the user's current position.
 */
package net.bravito.tranquilien.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.bravito.tranquilien.R;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stop implements Parcelable, Serializable {

    @JsonProperty("distance")
    private int _distance;

    @JsonProperty("stopId")
    private String _stopId;

    @JsonProperty("name")
    private String _name;

    @JsonProperty("longitude")
    private double _longitude;

    @JsonProperty("latitude")
    private double _latitude;

    @JsonProperty("uic")
    private String _stopUIC;

    @JsonProperty("tr3a")
    private String _stopTR3A;

    /**
     * It starts as an empty list because readFromParcel fills an existing list through
     * readStringList instead of creating one.
     */
    @JsonProperty("reachableStops")
    private List<String> _reachableStops = new ArrayList<>();

    // stop id of the pseudo stop standing for the user's position
    public static final String STOP_ID_POSITION = "STOP_ID_POSITION";


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };

    public Stop() {
    }

    public Stop(Parcel in) {
        this();
        readFromParcel(in);
    }

    /*
	 * Public methods
	 */

    public String getName() {
        return _name;
    }

    public String getStopId() {
        return _stopId;
    }

    public String getStopUIC() {
        return _stopUIC;
    }

    public String getStopTR3A() {
        return _stopTR3A;
    }

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public List<String> getReachableStops() {
        return _reachableStops;
    }

    public void setId(String id) {
        _stopId = id;
    }

    public void setName(String name) {
        this._name = name;
    }

    /**
     * Reads in the same order as writeToParcel, field by field, and the two must stay in step.
     */
    private void readFromParcel(Parcel in) {
        _distance = in.readInt();
        _stopId = in.readString();
        _name = in.readString();
        _longitude = in.readDouble();
        _latitude = in.readDouble();
        _stopUIC = in.readString();
        _stopTR3A = in.readString();
        in.readStringList(_reachableStops);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_distance);
        dest.writeString(_stopId);
        dest.writeString(_name);
        dest.writeDouble(_longitude);
        dest.writeDouble(_latitude);
        dest.writeString(_stopUIC);
        dest.writeString(_stopTR3A);
        dest.writeStringList(_reachableStops);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the id and the name are set, so coordinates stay 0 and reachable stops stay empty. The
     * name comes from resources through the fragment, which must be attached for getString to
     * work.
     */
    public static final Stop getLocationStop(Fragment fragment) {
        Stop stop = new Stop();
        stop.setId(STOP_ID_POSITION);
        stop.setName(fragment.getString(R.string.search_item_name_location));

        return stop;
    }

    public boolean isLocationStop() {
        // Compares id text, so any stop carrying this id counts as the position stop, whether
        // built here or parsed.
        return _stopId != null && STOP_ID_POSITION.equals(_stopId);
    }

}
