/*
 * Shows a progress dialog: an icon spinning without end next to a message, built from a layout
 * when the fragment creates its dialog. The text is read once, inside onCreateDialog. So
 * setMessage must be called before the dialog is created; a later call does not change the text on
 * screen.
 */
package net.bravito.tranquilien.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.widgets.CustomTextView;

public class CustomProgressDialog extends DialogFragment {

    private String _message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogProgress = inflater.inflate(R.layout.dialog_progress_indeterminate, null);

        if (dialogProgress != null) {
            // The rotation animation is loaded anew for each dialog created and starts on the icon
            // at once.
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.continuous_rotation);
            assert anim != null;

            // A linear interpolator keeps the rotation speed constant, with no slowing at the end
            // of each turn.
            anim.setInterpolator(new LinearInterpolator());

            CustomTextView tv = (CustomTextView) dialogProgress.findViewById(R.id.tbMessage);
            tv.setText(_message);

            ImageView image = (ImageView) dialogProgress.findViewById(R.id.icProgress);
            image.startAnimation(anim);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogProgress);
            builder.setCancelable(false);
            dialog = builder.create();
        }

        return dialog;
    }

    /**
     * Only stores the text; it is applied when the dialog is created.
     */
    public void setMessage(String message) {
        _message = message;
    }
}
