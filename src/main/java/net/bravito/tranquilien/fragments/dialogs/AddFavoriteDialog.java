/*
 * Lets the user save a search as a favorite, or edit one, and optionally tie it to a departure
 * time with a reminder and a repetition choice. onCreateDialog fills the form from the
 * SearchObject. Listeners on the toggle, the time button and both spinners keep the working values
 * in fields. Nothing is written back until OK, which copies the name, time, toggle state, reminder
 * and repetition into the SearchObject and hands it to the listener. Opening the dialog through
 * show also sets the OK button's starting state once the dialog exists.
 */
package net.bravito.tranquilien.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.fragments.listeners.OnFavoriteAddedListener;
import net.bravito.tranquilien.widgets.CustomEditText;
import net.bravito.tranquilien.widgets.CustomTextView;

public class AddFavoriteDialog extends DialogFragment {

    private OnFavoriteAddedListener _listener;
    private SimpleDateFormat _hourFormatter;
    /**
     * Null means the favorite is not tied to a time; otherwise it holds the hour and minute the
     * time picker edits.
     */
    private Calendar _departureTime;
    private SearchObject _searchObject;
    private boolean _isEditing;
    private Spinner _spReminder;
    /**
     * Filled only by the reminder spinner's selection callback, as the displayed text of the
     * chosen entry.
     */
    private String _favoriteReminder;
    private Spinner _spRepetition;
    /**
     * Filled only by the repetition spinner's selection callback, as the displayed text of the
     * chosen entry.
     */
    private String _favoriteRepetition;

    /**
     * Used by the system to recreate the dialog, for example after a rotation. That copy has no
     * listener or search, so onCreate closes it.
     */
    public AddFavoriteDialog() {
    }

    /**
     * If the search has no base time, this falls back to the current time. onCreateDialog replaces
     * the value on every path, so this value only matters until the dialog is built.
     */
    public AddFavoriteDialog(OnFavoriteAddedListener listener, SearchObject searchObject, boolean isEditing) {
        _listener = listener;
        _searchObject = searchObject;
        // Pattern "HH:mm" gives a 24-hour, zero-padded time, which the button code turns into
        // "08h05" style labels.
        _hourFormatter = new SimpleDateFormat("HH:mm");

        _departureTime = searchObject.getBaseDepartureTime();
        if (_departureTime == null) {
            _departureTime = Calendar.getInstance();
        }

        _isEditing = isEditing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy recreated by the system has no search. Closing it here keeps onCreateDialog from
        // reading _searchObject while it is null.
        if (_searchObject == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_add_favorite, null);

        assert v != null;
        TextView customTitle = (TextView) v.findViewById(R.id.title);
        customTitle.setText(_isEditing ? R.string.menu_title_edit_favorite : R.string.menu_title_add_favorite);

        final CustomEditText name = (CustomEditText) v.findViewById(R.id.etName);
        // The previous name is shown only when editing; a new favorite always starts with an empty
        // name.
        if (_isEditing && _searchObject.getName() != null) {
            name.setText(_searchObject.getName());
        } else {
            name.setText("");
        }

        CustomTextView departureName = (CustomTextView) v.findViewById(R.id.departureStopName);
        if (_searchObject.getDepartureStop() != null) {
            departureName.setText(_searchObject.getDepartureStop().getName());
        }

        LinearLayout destinationLayout = (LinearLayout) v.findViewById(R.id.destinationLayout);
        // Searches with only a departure stop hide the whole destination row.
        if (_searchObject.getDestinationStop() == null) {
            destinationLayout.setVisibility(View.GONE);
        } else {
            destinationLayout.setVisibility(View.VISIBLE);
            CustomTextView destinationName = (CustomTextView) v.findViewById(R.id.destinationStopName);
            destinationName.setText(_searchObject.getDestinationStop().getName());
        }

        final View timeLayout = v.findViewById(R.id.timeLayout);
        final View reminderLayout = v.findViewById(R.id.reminderLayout);
        final View repetitionLayout = v.findViewById(R.id.repetitionLayout);

        final ToggleButton tbAssociateToTime = (ToggleButton) v.findViewById(R.id.tbAssociateToTime);

        final Button btnTimePicker = (Button) v.findViewById(R.id.btnTimePicker);
        btnTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current _departureTime. Its callback writes into
                // whatever object that field holds when the time is set, and then relabels the
                // button.
                TimePickerFragment timePickerFragment = new TimePickerFragment(_departureTime,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                _departureTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                _departureTime.set(Calendar.MINUTE, minute);
                                // Example: 8:05 is formatted as "08:05", then shown as "08h05".
                                btnTimePicker.setText(_hourFormatter.format(_departureTime.getTime()).replace(":", "h"));
                            }
                        });
                timePickerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });

        // A new favorite starts untied to a time, with the time, reminder and repetition rows
        // hidden.
        if (!_isEditing) {
            tbAssociateToTime.setChecked(false);
            _departureTime = null;
            setNotificationLayoutVisible(timeLayout, reminderLayout, repetitionLayout, false);
        } else {
            if (_searchObject.getBaseDepartureTime() == null) {
                _departureTime = null;
                setNotificationLayoutVisible(timeLayout, reminderLayout, repetitionLayout, false);
                tbAssociateToTime.setChecked(false);
            } else {
                // A copy is used so picker changes leave the search's stored time alone until OK
                // writes _departureTime back.
                _departureTime = (Calendar) _searchObject.getBaseDepartureTime().clone();
                tbAssociateToTime.setChecked(_searchObject.getFavoriteIsAssociatedToTime());
                btnTimePicker.setText(_hourFormatter.format(_departureTime.getTime()).replace(":", "h"));
            }
            // Row visibility follows the stored flag rather than the toggle set just above.
            setNotificationLayoutVisible(timeLayout, reminderLayout, repetitionLayout, _searchObject.getFavoriteIsAssociatedToTime());
        }

        tbAssociateToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((ToggleButton) v).isChecked();
                // Switching the toggle either way puts both spinners back on their first entry, so
                // an earlier reminder or repetition is not carried over.
                resetNotification();
                if (!isChecked) {
                    _departureTime = null;
                } else {
                    // Turning the link on starts from the current time and shows it on the button
                    // right away.
                    _departureTime = Calendar.getInstance();
                    btnTimePicker.setText(_hourFormatter.format(_departureTime.getTime()).replace(":", "h"));
                }
                setNotificationLayoutVisible(timeLayout, reminderLayout, repetitionLayout, isChecked);
            }
        });

        _spReminder = (Spinner) v.findViewById(R.id.spReminder);
        final ArrayAdapter<String> adpReminder = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, getResources().getStringArray(R.array.favorites_dialog_reminder_items));
        adpReminder.setDropDownViewResource(R.layout.spinner_item);
        _spReminder.setAdapter(adpReminder);
        // Selects the entry whose text equals the saved reminder. If several entries matched, the
        // last one would win. If none matches, the spinner keeps its default first entry.
        for (int i = 0; i < _spReminder.getCount(); i++) {
            String reminder = (String) _spReminder.getItemAtPosition(i);
            if (reminder.equals(_searchObject.getFavoriteReminder())) {
                _spReminder.setSelection(i);
            }
        }

        _spReminder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _favoriteReminder = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        _spRepetition = (Spinner) v.findViewById(R.id.spRepetition);
        final ArrayAdapter<String> adpRepetition = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, getResources().getStringArray(R.array.favorites_dialog_repetition_items));
        adpRepetition.setDropDownViewResource(R.layout.spinner_item);
        _spRepetition.setAdapter(adpRepetition);
        // Same text match as for the reminder, against the saved repetition.
        for (int i = 0; i < _spRepetition.getCount(); i++) {
            String repetition = (String) _spRepetition.getItemAtPosition(i);
            if (repetition.equals(_searchObject.getFavoriteRepetition())) {
                _spRepetition.setSelection(i);
            }
        }

        _spRepetition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _favoriteRepetition = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(v);
        builder.setPositiveButton(R.string.datepicker_button_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With an empty name the search is left untouched and the listener is not called.
                if (!Strings.isNullOrEmpty(name.getText().toString())) {
                    _searchObject.setName(name.getText().toString());
                    // The same Calendar becomes both the departure time and the base time; it is
                    // null when the favorite is not tied to a time.
                    _searchObject.setDepartureTime(_departureTime);
                    _searchObject.setBaseDepartureTime(_departureTime);
                    _searchObject.setFavoriteIsAssociatedToTime(tbAssociateToTime.isChecked());
                    _searchObject.setFavoriteReminder(_favoriteReminder);
                    _searchObject.setFavoriteRepetition(_favoriteRepetition);

                    if (_listener != null) {
                        // Passes the edit flag along with the updated search, so the receiver can
                        // tell an edit from a new favorite.
                        _listener.onFavoriteAdded(_isEditing, _searchObject);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.datepicker_button_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Keeps OK enabled only while the name field has at least one character.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
            }
        });

        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Runs the pending show transaction now, so getDialog() on the next line returns the
        // created dialog. OK then starts enabled only when editing a favorite that already has a
        // name.
        manager.executePendingTransactions();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(_isEditing && _searchObject.getName() != null);
    }

    /**
     * The three rows are always shown or hidden together.
     */
    private void setNotificationLayoutVisible(View timeLayout, View reminderLayout, View repetitionLayout, boolean visible) {
        timeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        reminderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        repetitionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void resetNotification() {
        _spReminder.setSelection(0);
        _spRepetition.setSelection(0);
    }

    /**
     * Static nested class, so the system can recreate it without an outer dialog instance. It
     * stores nothing itself; the callback applies the chosen hour and minute.
     */
    public static class TimePickerFragment extends DialogFragment {

        TimePickerDialog.OnTimeSetListener callback;
        Calendar calendar;

        /**
         * Used by the system to recreate the picker; that copy has no time or callback, so
         * onCreate closes it.
         */
        public TimePickerFragment() {
        }

        /**
         * The calendar is only read for the picker's starting hour and minute.
         */
        TimePickerFragment(Calendar calendar, TimePickerDialog.OnTimeSetListener callback) {
            this.calendar = calendar;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A copy recreated by the system has no calendar. Closing it here keeps onCreateDialog
            // from reading a null calendar.
            if (calendar == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the given calendar as the default values for the picker
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), callback, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }
    }
}
