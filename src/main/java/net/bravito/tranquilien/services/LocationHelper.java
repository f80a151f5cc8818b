/*
 * Turns each platform Location into a BravitoLocation tagged with the user's token and appends it
 * to a pending list. The list is written to a file after every change, and each addition starts
 * one request whose body holds every pending location. The list is loaded from that file once,
 * after injection, so locations survive a restart until an upload is accepted. upload() keeps a
 * snapshot of what it sent, and uploadSucceeded() removes that snapshot and saves again. Being a
 * singleton, one list is shared by every caller.
 */
package net.bravito.tranquilien.services;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import net.bravito.tranquilien.entities.BravitoLocation;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.intents.IntentRequestService;
import net.bravito.tranquilien.requests.helpers.LocationQueryHelper;
import net.bravito.tranquilien.utils.FileStorageHelper;
import net.bravito.tranquilien.utils.UserTokenHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Keeps the locations not yet sent, stored through fileStorageHelper, and uploads them all
 * whenever a new one comes in.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationHelper {

    @RootContext
    protected Context _context;

    @Bean
    protected FileStorageHelper _fileStorageHelper;

    @Bean
    protected UserTokenHelper _userTokenHelper;

    @Bean
    protected LocationQueryHelper _locationQueryHelper;

    private final String LOCATIONS_FILENAME = "bravito_locations";

    /**
     * Pending locations, oldest first. Never null after afterInject, and written to the file by
     * every save().
     */
    private List<BravitoLocation> _locations;

    /**
     * The locations carried by the last upload, dropped once the server accepts it.
     */
    private List<BravitoLocation> _sentLocations = new ArrayList<>();

    /**
     * Runs once the beans above are injected, since loading needs _fileStorageHelper to be set.
     */
    @AfterInject
    protected void afterInject() {
        // Null means nothing is waiting.
        _locations = (List<BravitoLocation>) _fileStorageHelper.loadFromFile(LOCATIONS_FILENAME);

        if (_locations == null)
            _locations = new ArrayList<>();
    }

    public void addLocation(Location location) {
        BravitoLocation bravitoLocation = new BravitoLocation();
        bravitoLocation.setLongitude(location.getLongitude());
        bravitoLocation.setLatitude(location.getLatitude());
        bravitoLocation.setSpeed(location.getSpeed());
        bravitoLocation.setBearing(location.getBearing());
        bravitoLocation.setAccuracy(location.getAccuracy());
        bravitoLocation.setAltitude(location.getAltitude());
        bravitoLocation.setTimeStamp(location.getTime());
        // The token is read for each location, so each one carries the token current when it was
        // recorded.
        bravitoLocation.setUserToken(_userTokenHelper.getTokens().getUserToken());

        _locations.add(bravitoLocation);
        // Saving before uploading keeps the new location on disk even if the request never
        // completes.
        save();
        upload();
    }

    /**
     * Sends every waiting location in one body, oldest first.
     */
    private void upload() {
        StringBuilder body = new StringBuilder();
        for (BravitoLocation location : _locations) {
            body.append(location.getBodyForRequest());
        }
        // A copy, so locations added to _locations later don't change what uploadSucceeded
        // removes.
        _sentLocations = new ArrayList<>(_locations);

        // Query parameters are regenerated right before each request and read back as a string
        // just below.
        _locationQueryHelper.generateQueryParams(_context);
        _context.startService(IntentRequestService.getDefaultServiceIntent(_context, IntentAction.RESPONSE_LOCATION,
                getClass().getSimpleName())
                .putExtra(IntentAction.INTENT_EXTRA_QUERY_STRING, _locationQueryHelper.getQueryParamsAsString())
                .putExtra(IntentAction.INTENT_EXTRA_BODY_STRING, body.toString()));
    }

    /**
     * Called by IntentRequestService when the server accepted an upload.
     */
    public void uploadSucceeded() {
        // Only entries matching the snapshot are removed, so locations added after that upload
        // began stay pending unless one is equal to a sent one.
        _locations.removeAll(_sentLocations);
        _sentLocations.clear();
        save();
    }

    private void save() {
        _fileStorageHelper.saveToFile(LOCATIONS_FILENAME, _locations);
    }
}
