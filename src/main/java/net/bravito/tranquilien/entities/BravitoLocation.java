/*
 * Holds one position fix and its user token, and renders the fix as one comma-separated text line
 * for a request body. Each number is formatted with Locale.US, so the decimal separator is a dot
 * on any device. Doubles get five decimals. For the optional fields, an exact zero is written as
 * the word null.
 */
package net.bravito.tranquilien.entities;

import java.io.Serializable;
import java.util.Locale;

public class BravitoLocation implements Serializable {

    private double _longitude;
    private double _latitude;
    private double _speed;
    private double _bearing;
    private double _accuracy;
    private double _altitude;
    private long _timeStamp;
    private String _userToken;
    /**
     * Five decimal places with rounding, so 2.3522219 becomes "2.35222".
     */
    private final String FLOAT_FORMAT = "%.5f";

    public void setLongitude(double value) {
        _longitude = value;
    }

    public double getLongitude() {
        return _longitude;
    }

    public void setLatitude(double value) {
        _latitude = value;
    }

    public double getLatitude() {
        return _latitude;
    }

    public void setSpeed(double value) {
        _speed = value;
    }

    public double getSpeed() {
        return _speed;
    }

    public void setBearing(double value) {
        _bearing = value;
    }

    public double getBearing() {
        return _bearing;
    }

    public void setAccuracy(double value) {
        _accuracy = value;
    }

    public double getAccuracy() {
        return _accuracy;
    }

    public void setAltitude(double value) {
        this._altitude = value;
    }

    public double getAltitude() {
        return _altitude;
    }

    public void setTimeStamp(long value) {
        _timeStamp = value;
    }

    /**
     * The stored long is widened to double on return, while getTimeStampString prints the exact
     * integer.
     */
    public double getTimeStamp() {
        return _timeStamp;
    }

    public void setUserToken(String value) {
        _userToken = value;
    }

    public String getUserToken() {
        return _userToken;
    }

    public String getTimeStampString() {
        return String.format(Locale.US, "%d", _timeStamp);
    }

    public String getLongitudeString() {
        return String.format(Locale.US, FLOAT_FORMAT, _longitude);
    }

    public String getLatitudeString() {
        return String.format(Locale.US, FLOAT_FORMAT, _latitude);
    }

    public String getAccuracyString() {
        // An exact 0.0 stands for "no value" here and prints as the text null. Any nonzero value,
        // however small, is formatted with five decimals. Bearing, speed and altitude follow the
        // same rule.
        if (_accuracy == 0) {
            return "null";
        }

        return String.format(Locale.US, FLOAT_FORMAT, _accuracy);
    }

    public String getBearingString() {
        if (_bearing == 0) {
            return "null";
        }

        return String.format(Locale.US, FLOAT_FORMAT, _bearing);
    }

    public String getSpeedString() {
        if (_speed == 0) {
            return "null";
        }

        return String.format(Locale.US, FLOAT_FORMAT, _speed);
    }

    public String getAltitudeString() {
        if (_altitude == 0) {
            return "null";
        }

        return String.format(Locale.US, FLOAT_FORMAT, _altitude);
    }

    /**
     * Field order is timestamp, longitude, latitude, accuracy, bearing, speed, altitude, and
     * longitude and latitude are never null. In Java source "\\n" is a backslash followed by n,
     * not a newline. So timestamp 1000, longitude 2.35, latitude 48.85 and all other fields zero
     * give 1000,2.35000,48.85000,null,null,null,null followed by those two characters.
     */
    public String getBodyForRequest() {
        return String.format(Locale.US, "%s,%s,%s,%s,%s,%s,%s\\n", getTimeStampString(), getLongitudeString(), getLatitudeString(), getAccuracyString(), getBearingString(), getSpeedString(), getAltitudeString());
    }

}
