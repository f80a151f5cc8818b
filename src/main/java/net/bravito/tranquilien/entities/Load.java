/*
 * Carries one density integer, filled by Jackson from the JSON key "density" with unknown keys
 * ignored. It is passed between Android components as a Parcelable.
 */
package net.bravito.tranquilien.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Load implements Parcelable {

    @JsonProperty("density")
    private int _density;

    /**
     * Parcel uses this to rebuild a Load from the single int written by writeToParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Load createFromParcel(Parcel in) {
            return new Load(in);
        }

        public Load[] newArray(int size) {
            return new Load[size];
        }
    };

    public Load() {
    }

    public Load(Parcel in) {
        this();
        readFromParcel(in);
    }

    /*
     * Public methods
     */

    public int getDensity() {
        return _density;
    }

    private void readFromParcel(Parcel in) {
        // Reads exactly the one int that writeToParcel writes, so the two must change together.
        _density = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_density);
    }

    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

}
