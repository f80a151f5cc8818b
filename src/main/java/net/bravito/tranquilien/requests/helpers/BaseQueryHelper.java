package net.bravito.tranquilien.requests.helpers;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import net.bravito.tranquilien.intents.Params;
import net.bravito.tranquilien.utils.DeviceHelper;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.utils.UserTokenHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * helper methods to create the query parameter TreeMap when requesting apis
 * extended by other helper modules that append to these parameters
 */

@EBean
public abstract class BaseQueryHelper {

    /**
     * Builds "key=value&key=value". Values are joined as given, so any value that may hold & or =
     * must be encoded first.
     */
    protected final String PARAM_SEPARATOR = "&";
    protected final String SEPARATOR = "=";

    /**
     * helper to check device location value and other device params
     */
    @Bean
    protected DeviceHelper _deviceHelper;

    /**
     * token helper
     */
    @Bean
    protected UserTokenHelper _userTokenHelper;

    /**
     * BravitoPreferences helper
     */
    @Pref
    protected BravitoPreferences_ _prefs;

    /**
     * generate a siap query string from the parameter set
     */
    public String getQueryParamsAsString() {
        return queryParamsToString(queryParams);
    }

    /**
     * Returns null if generateQueryParams has not run yet. Entries come out in key order: {b=2,
     * a=1} gives "a=1&b=2".
     */
    protected String queryParamsToString(TreeMap<String, String> queryParams) {
        if (queryParams == null)
            return null;
        ArrayList<String> params = new ArrayList<String>();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            params.add(entry.getKey() + SEPARATOR + entry.getValue());
        }
        return TextUtils.join(PARAM_SEPARATOR, params);
    }

    protected TreeMap<String, String> queryParams;
    /**
     * One formatter per instance. SimpleDateFormat is not thread-safe, so calls that format dates
     * must not overlap.
     */
    protected SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * generate default parameters for all siap requests,
     * will be extended in subclasses
     *
     * @param pContext
     */
    public void generateQueryParams(Context pContext) {

        // Each call starts a new map, so parameters from an earlier request are dropped.
        queryParams = new TreeMap<String, String>();
        // The same instant is sent as both apiTimestamp and userTimestamp.
        long now = Calendar.getInstance().getTimeInMillis();

        queryParams.put(Params.API_TIMESTAMP, now + "");

        queryParams.put(Params.API_USERID, "tranquilien");

        queryParams.put(Params.API_APP_VERSION, _deviceHelper.getApplicationVersionString() + "");

        // The preference is sent as "1" or "0".
        queryParams.put(Params.API_USER_CAN_TRACK_LOCATION, _prefs.canTrackLocation().get() ? "1" : "0");

        queryParams.put(Params.API_USER_TIMESTAMP, now + "");

        // Adding "" turns a null token into the text "null" instead of leaving the key out.
        queryParams.put(Params.API_USER_TOKEN, _userTokenHelper.getTokens().getUserToken() + "");

        queryParams.put(Params.API_USER_LIFETIME_TOKEN, _userTokenHelper.getLifeTimeToken(pContext) + "");
    }
}
