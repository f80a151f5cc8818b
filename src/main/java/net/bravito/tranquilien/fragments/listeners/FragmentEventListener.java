/*
 * Contract a fragment calls on its host activity to swap fragments, return activity results, start
 * other activities with a transition, show or dismiss a progress dialog, switch tabs and set up
 * the action bar. The host does all of the work, and the interface holds no state.
 */
package net.bravito.tranquilien.fragments.listeners;

import android.content.Intent;
import android.support.v4.app.Fragment;

public interface FragmentEventListener {


    public abstract void replaceFragment(Fragment newFragment, boolean loadAnimation);

    /**
     * The replaceFragment overloads differ in whether the caller names the container view. The
     * two-argument form with a boolean leaves the container choice to the implementer.
     */
    public abstract void replaceFragment(Fragment newFragment, final boolean loadAnimation,
                                                int containerView);

    void setActivityResult(int resultCode, Intent returnIntent);

    void setActivityResult(int result);

    void replaceFragment(Fragment newFragment, int containerView);

    /**
     * launch a different activity and you can pass results back
     *
     * @param launch
     */
    public void launchActivityForResult(Intent launch, int pRequestCode, int pTransitionAnimation);

    // launch a different activity
    public void launchActivity(Intent launch, int pTransitionAnimation);

    public void backPressed();

    void showProgressDialog(int pMessageId);

    void dismissProgressDialog();

    void showProgressDialog(String pMessage);

    void changeTab(int nextTabPosition);

    void setupActionBar();

    void setActionBarTitle(int titleId);

    void setActionBarTitle(String title);

    void setActionBarIcon(int iconId);
}
