/*
 * Hosts a two-page location-tracking opt-in in a ViewPager whose pages are OptinScreenA1 and
 * OptinScreenA2. The second page reaches this fragment through the adapter's field, then calls
 * setResult with the user's choice followed by finish. setResult saves the choice, reports it to
 * Countly and restarts the location poller only when tracking is allowed. Back presses step the
 * pager back a page before the screen is left.
 */
package net.bravito.tranquilien.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.OptinScreenUtils;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_optinscreen_a)
public class OptinScreenA extends BaseFragment {

    public OptinScreenA() {}

    @Pref
    protected BravitoPreferences_ _prefs;
    @ViewById
    protected ViewPager pager;
    @ViewById
    protected ImageView optinScreenMap;
    private PagerAdapter mPagerAdapter;

    /**
     * Stores that the opt-in was answered and what was chosen. It then sends an "optin" event
     * whose segments hold the screen name and launch step read by OptinScreenUtils from the
     * preferences, the platform, and the choice as "1" or "0".
     */
    public void setResult(boolean authorize) {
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
        // The service is stopped in every case, so a refusal leaves it stopped and an approval
        // restarts it under the new setting.
        if(_prefs.canTrackLocation().getOr(true)) {
            getActivity().getBaseContext().startService(new Intent(getActivity().getBaseContext(), LocationPollerService_.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @AfterViews
    protected void afterViews() {
        // Attach the pager adapter to the ViewPager. The pages are this fragment's children, so
        // they go with it.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), this);
        pager.setAdapter(mPagerAdapter);

    }

    @Override
    public boolean onBackPressed() {
        boolean leavesScreen;
        if (pager.getCurrentItem() == 0) {
            leavesScreen = true;
        } else {
            leavesScreen = false;
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
        return leavesScreen;
    }

    public static OptinScreenA newInstance() {
        return OptinScreenA_.builder().build();
    }


    /**
     * Closes the opt-in screen through the inherited listener; the second page calls it right
     * after setResult.
     */
    public void finish() {
        _listener.backPressed();
    }

    /**
     * A simple pager adapter that represents the 2 opt-in screen pages, in
     * sequence.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Read by OptinScreenA2 to reach this fragment from inside a page.
         */
        OptinScreenA optinScreenA;

        public ScreenSlidePagerAdapter(FragmentManager fm, OptinScreenA optinScreenA) {
            super(fm);
            this.optinScreenA = optinScreenA;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 1 return null, but getCount limits the pager to positions 0 and 1.
            if(position==0) {
                return new OptinScreenA1();
            } else if(position==1) {
                return new OptinScreenA2();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
