/*
 * Describes one trip search: a departure stop, an optional destination, a departure time and a
 * trip count. When it is saved as a favorite it also holds a name, a reminder, a repetition and a
 * notification id. It travels between components as a Parcelable and is written to file as a
 * Serializable inside FavoriteObj's list. reset() sets the trip count back to seven and the
 * departure time back to a copy of the base time.
 */
package net.bravito.tranquilien.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Store main search properties
 * Use parcelable to be allowed to pass this object to an intent
 */
public class SearchObject implements Parcelable, Serializable {

    private Stop _departureStop;
    private Stop _destinationStop;
    /**
     * Both calendars start at construction time, and the Parcel constructor then overwrites them.
     */
    private Calendar _departureTime = Calendar.getInstance();
    // backup of the departure time, restored by reset()
    private Calendar _baseDepartureTime = Calendar.getInstance();
    /**
     * Defaults to 7, and reset() restores the same value.
     */
    private int _tripCount = 7;
    private boolean _isFavorite = false;
    /**
     * Set by FavoriteObj.addFavorite and 0 until then.
     */
    private int _favoriteNotificationId;
    // favorite tags
    private String _name;
    private String _favoriteReminder;
    private String _favoriteRepetition;
    private boolean _favoriteIsAssociatedToTime;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SearchObject createFromParcel(Parcel in) {
            return new SearchObject(in);
        }

        public SearchObject[] newArray(int size) {
            return new SearchObject[size];
        }
    };

    public SearchObject() {
    }

    public SearchObject(Parcel in) {
        this();
        readFromParcel(in);
    }

    /*
     * Public methods
     */

    public void reset() {
        _tripCount = 7;
        // A copy of the base, so later changes to the departure time leave the base as it is.
        _departureTime = _baseDepartureTime == null ? null : (Calendar) _baseDepartureTime.clone();
    }

    public Stop getDepartureStop() {
        return _departureStop;
    }

    public void setDepartureStop(Stop departureStop) {
        _departureStop = departureStop;
    }

    public Stop getDestinationStop() {
        return _destinationStop;
    }

    public void setDestinationStop(Stop destinationStop) {
        _destinationStop = destinationStop;
    }

    public Calendar getDepartureTime() {
        return _departureTime;
    }

    public void setDepartureTime(Calendar departureTime) {
        _departureTime = departureTime;
    }

    public Calendar getBaseDepartureTime() {
        return _baseDepartureTime;
    }

    public void setBaseDepartureTime(Calendar baseDepartureTime) {
        _baseDepartureTime = baseDepartureTime;
    }

    public int getTripCount() {
        return _tripCount;
    }

    public void setTripCount(int tripCount) {
        _tripCount = tripCount;
    }

    public boolean isFavorite() {
        return _isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this._isFavorite = isFavorite;
    }

    public String getFavoriteReminder() {
        return _favoriteReminder;
    }

    public void setFavoriteReminder(String value) {
        _favoriteReminder = value;
    }

    public String getFavoriteRepetition() {
        return _favoriteRepetition;
    }

    public void setFavoriteRepetition(String value) {
        _favoriteRepetition = value;
    }

    public boolean getFavoriteIsAssociatedToTime() {
        return _favoriteIsAssociatedToTime;
    }

    public void setFavoriteIsAssociatedToTime(boolean value) {
        _favoriteIsAssociatedToTime = value;
    }

    public void clearSearch() {
        // Only the two stops are cleared; the times, trip count and favorite fields stay as they
        // are.
        _departureStop = null;
        _destinationStop = null;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    /**
     * The copy is shallow: the Calendar and Stop objects are shared. Changing the clone's
     * departure Calendar in place also changes the original's.
     */
    public SearchObject clone() {
        SearchObject searchObject = new SearchObject();
        searchObject.setName(getName());
        searchObject.setDepartureTime(getDepartureTime());
        searchObject.setBaseDepartureTime(getBaseDepartureTime());
        searchObject.setDepartureStop(getDepartureStop());
        searchObject.setDestinationStop(getDestinationStop());
        searchObject.setTripCount(getTripCount());
        searchObject.setFavorite(isFavorite());
        searchObject.setFavoriteReminder(getFavoriteReminder());
        searchObject.setFavoriteRepetition(getFavoriteRepetition());
        searchObject.setFavoriteIsAssociatedToTime(getFavoriteIsAssociatedToTime());
        searchObject.setFavoriteNotificationId(getFavoriteNotificationId());

        return searchObject;
    }

    private void readFromParcel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; a change to one method
        // needs the same change in the other.
        _departureStop = in.readParcelable(Stop.class.getClassLoader());
        _destinationStop = in.readParcelable(Stop.class.getClassLoader());

        long milliSec = in.readLong();
        // 0 is the marker that writeToParcel uses for a null Calendar. A time of exactly epoch 0
        // therefore also comes back as null.
        if (milliSec == 0) {
            _departureTime = null;
        } else {
            _departureTime = Calendar.getInstance();
            _departureTime.setTimeInMillis(milliSec);
        }

        milliSec = in.readLong();
        if (milliSec == 0) {
            _baseDepartureTime = null;
        } else {
            _baseDepartureTime = Calendar.getInstance();
            _baseDepartureTime.setTimeInMillis(milliSec);
        }

        _tripCount = in.readInt();
        _isFavorite = (in.readInt() == 1);
        _name = in.readString();
        // If reading any of the next three fields throws, that field falls back to null or false
        // and reading goes on.
        try {
            _favoriteReminder = in.readString();
        } catch (Exception ex) {
            _favoriteReminder = null;
        }
        try {
            _favoriteRepetition = in.readString();
        } catch (Exception ex) {
            _favoriteRepetition = null;
        }
        try {
            _favoriteIsAssociatedToTime = (in.readInt() == 1);
        } catch (Exception ex) {
            _favoriteIsAssociatedToTime = false;
        }
        // This is read last, matching the last write in writeToParcel.
        _favoriteNotificationId = in.readInt();
    }

    public final int getFavoriteNotificationId() {
        return _favoriteNotificationId;
    }

    public final void setFavoriteNotificationId(int value) {
        _favoriteNotificationId = value;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(this._departureStop, flags);
        dest.writeParcelable(this._destinationStop, flags);
        // A null Calendar is written as 0, which readFromParcel turns back into null.
        dest.writeLong(_departureTime == null ? 0 : _departureTime.getTimeInMillis());
        dest.writeLong(_baseDepartureTime == null ? 0 : _baseDepartureTime.getTimeInMillis());
        dest.writeInt(_tripCount);
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(_isFavorite ? 1 : 0);
        dest.writeString(_name);
        dest.writeString(_favoriteReminder);
        dest.writeString(_favoriteRepetition);
        dest.writeInt(_favoriteIsAssociatedToTime ? 1 : 0);
        dest.writeInt(_favoriteNotificationId);
    }

    public int describeContents() {
        return 0;
    }

}
