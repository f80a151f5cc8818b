/*
 * Base for the app's screens. While resumed, each screen listens on the shared event bus. On pause
 * it stops listening, asks the request service to cancel pending requests and dismisses any
 * progress dialog. Subclasses start that service with an action plus an optional query string or
 * Parcelable, and each intent carries the fragment's class name.
 */
package net.bravito.tranquilien.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import net.bravito.tranquilien.fragments.listeners.FragmentEventListener;
import net.bravito.tranquilien.intents.IntentAction;
import net.bravito.tranquilien.intents.IntentRequestService;
import net.bravito.tranquilien.utils.BusProvider;

import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseFragment extends Fragment
{
	protected FragmentEventListener _listener;
	
	@Override
	public void onResume()
	{
		super.onResume();
		BusProvider.getInstance().register(this);
	}
	
	/**
	 * @return true if the backPressed must be ignored
	 */
	public boolean onBackPressed()
	{
		// Returns true unless a subclass overrides it.
		return true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Uses _listener a few lines below, which onAttach set, so an attached host is required
		// before pausing.
		startService(IntentAction.CANCEL_REQUESTS);
		BusProvider.getInstance().unregister(this);
		_listener.dismissProgressDialog();
	}
	
	protected void startService(String intentAction)
	{
		getActivity().startService(getIntentServiceIntent(intentAction));
	}
	
	protected void startService(String intentAction, String queryString)
	{
		getActivity().startService(getIntentServiceIntent(intentAction).putExtra(IntentAction.INTENT_EXTRA_QUERY_STRING, queryString));
	}
	
	protected void startServiceWithParcelable(String intentAction, Parcelable parcel)
	{
		getActivity().startService(getIntentServiceIntent(intentAction).putExtra(IntentAction.INTENT_EXTRA_RESPONSE, parcel));
	}
	
	protected Intent getIntentServiceIntent(String intentAction)
	{
		// getClass gives the runtime subclass, so the service receives the concrete screen's name
		// rather than BaseFragment.
		return IntentRequestService.getDefaultServiceIntent(getActivity(), intentAction, getClass().getSimpleName());
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement FragmentEventListener; otherwise attaching fails
			// with a ClassCastException that names the activity.
			_listener = (FragmentEventListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement FragmentEventListener");
		}
	}
}
