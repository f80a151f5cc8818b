/*
 * Single-page location-tracking opt-in: either button saves the choice, reports it to Countly and
 * returns to the previous screen. The saving and service handling mirror OptinScreenA.setResult.
 * That method stores that the opt-in is done, sends an "optin" event with screen name, launch
 * step, platform and choice, and restarts the location poller only if tracking is allowed.
 */
package net.bravito.tranquilien.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.OptinScreenUtils;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_optinscreen_b)
public class OptinScreenB extends BaseFragment {

    public OptinScreenB() {}

    @Pref
    protected BravitoPreferences_ _prefs;
    @ViewById
    protected ImageView optinScreenMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @AfterViews
    protected void afterViews() {
    }

    /**
     * Private because only this fragment's two click handlers call it, each right before going
     * back.
     */
    private void setResult(boolean authorize) {
        _prefs.optinExperimentDone().put(true);
        _prefs.canTrackLocation().put(authorize);

        Map<String, String> segments = new HashMap<String, String>();
        segments.put("screenName", OptinScreenUtils.getScreenName(_prefs));
        segments.put("launchStep", OptinScreenUtils.getLaunchStep(_prefs));
        segments.put("platform", "android");
        segments.put("authorize", _prefs.canTrackLocation().get() ? "1":"0");
        Countly.sharedInstance().recordEvent("optin", segments, 1);

        // restart the location polling service only if tracking is allowed
        getActivity().getBaseContext().stopService(new Intent(getActivity().getBaseContext(), LocationPollerService_.class));
        // Stopping first means a refusal leaves the poller stopped, while an approval starts it
        // afresh.
        if(_prefs.canTrackLocation().getOr(true)) {
            getActivity().getBaseContext().startService(new Intent(getActivity().getBaseContext(), LocationPollerService_.class));
        }
    }

    /**
     * The method name matches the button id, which AndroidAnnotations uses to bind this click
     * handler; the same holds for optinscreenDontAuthorize.
     */
    @Click
    protected void optinscreenAuthorize() {
        setResult(true);
        _listener.backPressed();
    }

    @Click
    protected void optinscreenDontAuthorize() {
        setResult(false);
        _listener.backPressed();
    }


    public static OptinScreenB newInstance() {
        return OptinScreenB_.builder().build();
    }
}
