/*
 * Shared base for the activities, carrying out the FragmentEventListener calls the fragments make.
 * These cover fragment swaps in a container, starting activities with an optional fade, activity
 * results, one progress dialog at a time and action bar settings. Fragments added by
 * replaceFragment go on the back stack. Back and up therefore pop them first and finish the
 * activity only once the stack is empty. onBackPressed lets the BaseFragment in R.id.container
 * veto the press before that happens.
 */
package net.bravito.tranquilien;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import net.bravito.tranquilien.fragments.BaseFragment;
import net.bravito.tranquilien.fragments.dialogs.CustomProgressDialog;
import net.bravito.tranquilien.fragments.listeners.FragmentEventListener;
import net.bravito.tranquilien.ui.TransitionAnimation;

/**
 * Host of the fragments, shared by every activity. Each activity shows its own fragment in
 * R.id.container; fragments replaced later go on the back stack.
 */
public abstract class BaseActivity extends ActionBarActivity implements FragmentEventListener {

    /**
     * The progress dialog currently shown, or null; showProgressDialog and dismissProgressDialog
     * keep at most one alive.
     */
    private CustomProgressDialog _progressDialog;

    /**
     * Shows the activity's own fragment, outside the back stack.
     */
    protected void setFragment(Fragment fragment, String tag) {
        // Without addToBackStack, back from this fragment finishes the activity instead of
        // emptying the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    @Override
    public void replaceFragment(Fragment newFragment, boolean loadAnimation) {
        // Defaults the container to R.id.container.
        replaceFragment(newFragment, loadAnimation, R.id.container);
    }

    @Override
    public void replaceFragment(Fragment newFragment, int containerView) {
        // Swaps in other containers are never animated.
        replaceFragment(newFragment, false, containerView);
    }

    @Override
    public void replaceFragment(Fragment newFragment, final boolean loadAnimation, int containerView) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (loadAnimation) {
            // The four resources are enter, exit, pop enter and pop exit, so popping back fades as
            // well.
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        // The null name means entries pop one at a time, newest first, each restoring the fragment
        // it replaced.
        transaction.replace(containerView, newFragment).addToBackStack(null).commit();
    }

    @Override
    public void setActivityResult(int resultCode, Intent returnIntent) {
        setResult(resultCode, returnIntent);
    }

    @Override
    public void setActivityResult(int result) {
        setResult(result);
    }

    @Override
    public void launchActivityForResult(Intent launch, int pRequestCode, int pTransitionAnimation) {
        startActivityForResult(launch, pRequestCode);
        // overridePendingTransition has to follow the start call to apply to that transition.
        applyTransition(pTransitionAnimation);
    }

    @Override
    public void launchActivity(Intent launch, int pTransitionAnimation) {
        startActivity(launch);
        applyTransition(pTransitionAnimation);
    }

    /**
     * The fragments pass a TransitionAnimation code; DEFAULT keeps the system's transition.
     */
    private void applyTransition(int transitionAnimation) {
        // Any code other than FADE_IN, not only DEFAULT, leaves the system transition.
        if (transitionAnimation == TransitionAnimation.FADE_IN) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Goes back without asking the fragment: pops the back stack, else finishes.
     */
    @Override
    public void backPressed() {
        // Example: after two replaceFragment calls, two presses pop them and the third finishes
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * The shown fragment answers first; false means it handled the press itself.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment of another class never vetoes; super then pops the back stack or finishes.
        if (!(fragment instanceof BaseFragment) || ((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressDialog(int pMessageId) {
        showProgressDialog(getString(pMessageId));
    }

    @Override
    public void showProgressDialog(String pMessage) {
        // Dismissing first keeps a single dialog: a second call replaces it with a new dialog
        // rather than updating the message.
        dismissProgressDialog();
        _progressDialog = new CustomProgressDialog();
        _progressDialog.setMessage(pMessage);
        // Back and outside taps don't close it, so only dismissProgressDialog ends it.
        _progressDialog.setCancelable(false);
        _progressDialog.show(getSupportFragmentManager(), "progress_dialog");
    }

    @Override
    public void dismissProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            // Clearing the field makes repeated dismiss calls do nothing.
            _progressDialog = null;
        }
    }

    @Override
    public void changeTab(int nextTabPosition) {
        // Selects the action bar navigation item, the tab, at that index.
        getSupportActionBar().setSelectedNavigationItem(nextTabPosition);
    }

    @Override
    public void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setActionBarTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setActionBarIcon(int iconId) {
        // The icon only shows once the home area is enabled.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(iconId);
    }

    /**
     * The up button that setupActionBar shows goes back like backPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
