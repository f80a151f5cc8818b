/*
 * Shows a bundled HTML page in a WebView with JavaScript enabled. It exposes to that page a
 * "lifetimeToken" object whose toString returns the device's lifetime token from the injected
 * token helper.
 */
package net.bravito.tranquilien.fragments;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.utils.UserTokenHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.fragment_cnil)
public class CNIL extends BaseFragment
{
	@ViewById
	protected WebView webview;
	
	@Bean
	protected UserTokenHelper _userTokenHelper;
	
	@AfterViews
	protected void afterViews()
	{
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The object is registered before loadUrl, so the page loaded next already has it when its
		// scripts run.
		webview.addJavascriptInterface(new LifetimeTokenInterface(getActivity().getBaseContext()), "lifetimeToken");
		webview.loadUrl("file:///android_asset/cnil.html");
	}
	
	public static CNIL newInstance()
	{
		return CNIL_.builder().build();
	}
	
	class LifetimeTokenInterface
	{
		Context mContext;
		
		/** Instantiate the interface and set the context */
		LifetimeTokenInterface(Context c)
		{
			mContext = c;
		}
		
		/** Get the lifetime token for the device. */
		@Override
		@JavascriptInterface
		public String toString()
		{
			return _userTokenHelper.getLifeTimeToken(getActivity()
					.getBaseContext());
		}
	}
}
