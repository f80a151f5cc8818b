/*
 * Lets the user allow or refuse location tracking with one checkbox bound to a stored preference.
 * onStart shows the saved choice. A real change stores the new choice, stops the location polling
 * service and restarts it if tracking is now allowed. It then records an opt-in or opt-out event
 * with the screen, launch step, platform, choice and launch count.
 */
package net.bravito.tranquilien.fragments;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.services.LocationPollerService_;
import net.bravito.tranquilien.utils.OptinScreenUtils;
import net.bravito.tranquilien.utils.BravitoPreferences_;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment (R.layout.fragment_confidentiality)
public class Confidentiality extends BaseFragment
{
	@Pref
	protected BravitoPreferences_ _prefs;
	
	@ViewById
	protected CheckBox authorize;
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start, so the box reflects the preference even after it was changed
		// elsewhere.
		authorize.setChecked(_prefs.canTrackLocation().get());
	}
	
	@CheckedChange
	protected void authorize(CompoundButton button)
	{
		// onStart setting the stored choice is no toggle: only a change of the choice goes on.
		if (button.isChecked() == _prefs.canTrackLocation().get())
		{
			return;
		}
		_prefs.canTrackLocation().put(button.isChecked());
		// The service is always stopped first and started again only when tracking is now allowed,
		// so turning it on restarts polling and turning it off leaves it stopped.
		getActivity().getBaseContext()
				.stopService(
						new Intent(getActivity().getBaseContext(), LocationPollerService_.class));
		if (_prefs.canTrackLocation().getOr(true))
		{
			getActivity().getBaseContext().startService(
					new Intent(getActivity().getBaseContext(), LocationPollerService_.class));
		}
		
		HashMap<String, String> segmentation = new HashMap<String, String>();
		segmentation.put("screenName", OptinScreenUtils.getScreenName(_prefs));
		segmentation.put("launchStep", OptinScreenUtils.getLaunchStep(_prefs));
		segmentation.put("platform", "android");
		segmentation.put("authorize", _prefs.canTrackLocation().getOr(false) ? "1" : "0");
		// The launch count defaults to 0 when it was never stored and is sent as a string.
		segmentation.put("launchCount", "" + _prefs.numDaysApplicationLaunched().getOr(0));
		
		if (_prefs.canTrackLocation().get())
		{
			Countly.sharedInstance().recordEvent("userDidOptInViaSettings", segmentation, 1);
		}
		else
		{
			Countly.sharedInstance().recordEvent("userDidOptOutViaSettings", segmentation, 1);
		}
	}
	
	public static Confidentiality newInstance()
	{
		return Confidentiality_.builder().build();
	}
}
