/*
 * Android service that, when created, takes the newest last-known location from every non-passive
 * provider and subscribes to all of them with itself as the listener; onDestroy removes that
 * listener. Each update replaces the cached location that bound clients read through
 * LocalBinder.getService().getLastLocation(). The update is passed on to LocationHelper only while
 * the canTrackLocation preference is true, so the cache stays current whatever the preference.
 */
package net.bravito.tranquilien.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Listens to the device's location providers while it runs. Bound clients read the newest
 * location; each new one is uploaded when the user allows tracking.
 */
@EService
public class LocationPollerService extends Service implements LocationListener {

    /**
     * At most one update a minute from each provider, and only after a move of 50 meters.
     */
    private final long MIN_TIME = 60 * 1000;
    private final float MIN_DISTANCE = 50;

    @SystemService
    protected LocationManager _locationManager;

    @Bean
    protected LocationHelper _locationHelper;

    @Pref
    protected BravitoPreferences_ _prefs;

    private final IBinder _binder = new LocalBinder();

    private Location _lastLocation;

    /**
     * Returned by onBind to every client. It hands out the service object itself, so clients in
     * the same process call its methods directly.
     */
    public class LocalBinder extends Binder {
        public LocationPollerService getService() {
            return LocationPollerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        for (String provider : _locationManager.getAllProviders()) {
            // The passive provider only repeats the others' locations.
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = _locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time across providers. For example, a fix at time 2000 from
            // one provider replaces one at 1000 from another, but a fix at 500 would not.
            if (location != null && (_lastLocation == null || location.getTime() > _lastLocation.getTime())) {
                _lastLocation = location;
            }
            // Subscribes even when the provider had no last location, so its first fix still
            // arrives.
            _locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
        }
    }

    @Override
    public void onDestroy() {
        _locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    /**
     * Null until a provider knows a location.
     */
    public Location getLastLocation() {
        return _lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the preference check, so getLastLocation stays current even when tracking
        // is off.
        _lastLocation = location;
        if (_prefs.canTrackLocation().get()) {
            _locationHelper.addLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
