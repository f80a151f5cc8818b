/*
 * Shows the bundled terms page from the app's assets in a WebView once the views are bound;
 * newInstance builds the generated fragment subclass.
 */
package net.bravito.tranquilien.fragments;

import android.webkit.WebView;

import net.bravito.tranquilien.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Terms Fragment.
 */
@EFragment(R.layout.fragment_terms)
public class Terms extends BaseFragment {

    @ViewById
    protected WebView webview;

    @AfterViews
    protected void afterViews() {
        webview.getSettings();
        webview.loadUrl("file:///android_asset/terms.html");
    }

    public static Terms newInstance() {
        return Terms_.builder().build();
    }
}
