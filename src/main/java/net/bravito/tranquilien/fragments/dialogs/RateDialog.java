package net.bravito.tranquilien.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.utils.BravitoPreferences_;

/**
 * Routines used to ask the users for rating of the application.
 */
public class RateDialog extends DialogFragment {

    protected BravitoPreferences_ _prefs;

    /**
     * Used by the system to recreate the dialog, for example after a rotation; the preferences
     * are then read through the activity.
     */
    public RateDialog() {
    }

    public RateDialog(BravitoPreferences_ bravitoPreferences) {
        _prefs = bravitoPreferences;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (_prefs == null) {
            _prefs = new BravitoPreferences_(getActivity());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Vous aimez Tranquilien?")
                .setItems(R.array.rate_dialog_array, new DialogInterface.OnClickListener() {
                    // Item 0 opens the store page and turns the prompt off. Item 1 changes
                    // nothing, so the prompt can appear again. Any other item only turns the
                    // prompt off.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the option which was clicked.
                        if (which == 0) {

                            // Open the application's page in the market
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.bravito.tranquilien")));
                                _prefs.canShowRateScreen().put(false);
                            } catch (ActivityNotFoundException e) {
                                // No app handles market links: nothing opens and the flag stays set.
                            }
                        } else if (which != 1) {
                            _prefs.canShowRateScreen().put(false);
                        }
                    }
                });

        return builder.create();
    }
}
