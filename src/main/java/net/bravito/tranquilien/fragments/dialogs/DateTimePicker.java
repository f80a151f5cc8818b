/*
 * Lets the user pick a date and a time and returns them as one Calendar to an
 * OnDateTimeChangedListener. The time is edited inline in a 24-hour TimePicker, while the date
 * comes from a separate DatePickerDialog opened by a button. onDateSet writes the chosen date into
 * _currentTime at once, but hour and minute are copied in only when OK is pressed. OK reports the
 * updated Calendar, Now reports null, and Cancel reports nothing.
 */
package net.bravito.tranquilien.fragments.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.fragments.listeners.OnDateTimeChangedListener;

public class DateTimePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the calendar given by the caller, not a copy, so date choices and OK change that same
     * object.
     */
    private Calendar _currentTime;
    private OnDateTimeChangedListener _listener;
    private TimePicker _timePicker;
    private Button _buttonDatePicker;

    /**
     * Used by the system to recreate the dialog, for example after a rotation. That copy has no
     * listener or time, so onCreate closes it.
     */
    public DateTimePicker() {
    }

    public DateTimePicker(OnDateTimeChangedListener listener) {
        this(listener, Calendar.getInstance());
    }

    public DateTimePicker(OnDateTimeChangedListener listener, Calendar calendar) {
        // A null calendar falls back to the current date and time.
        _currentTime = calendar == null ? Calendar.getInstance() : calendar;
        _listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy recreated by the system has no time. Closing it here keeps onCreateDialog from
        // reading a null _currentTime.
        if (_currentTime == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.custom_datetime_picker, null);

        assert v != null;
        _timePicker = (TimePicker) v.findViewById(R.id.timePicker);
        // Always 24-hour, whatever the device setting.
        _timePicker.setIs24HourView(true);
        _timePicker.setCurrentHour(_currentTime.get(Calendar.HOUR_OF_DAY));
        _timePicker.setCurrentMinute(_currentTime.get(Calendar.MINUTE));

        _buttonDatePicker = (Button) v.findViewById(R.id.btnDatePicker);
        _buttonDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog picker = new DatePickerDialog(DateTimePicker.this.getActivity(),
                        DateTimePicker.this,
                        _currentTime.get(Calendar.YEAR),
                        _currentTime.get(Calendar.MONTH),
                        _currentTime.get(Calendar.DAY_OF_MONTH));

                // Date limits are applied only from Honeycomb on; older devices can pick any date.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, -1);// keep today selectable

                    // Example: at 10:00 on the 5th, c is 10:00 on the 4th and the minimum is
                    // 09:59:59 on the 4th. So the whole of the 5th stays selectable.
                    picker.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);

                    c.add(Calendar.DAY_OF_YEAR, 15);// latest selectable date: two weeks from today

                    // Continuing the example: c moves from the 4th to the 19th at 10:00, which
                    // becomes the latest date allowed.
                    picker.getDatePicker().setMaxDate(c.getTimeInMillis());
                }

                picker.show();
            }
        });

        // Must run after _buttonDatePicker is assigned, since setDate writes the button label.
        setDate();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(v);
        builder.setPositiveButton(R.string.datepicker_button_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hour and minute are read only here. Cancel keeps the time part of
                // _currentTime, though a date already chosen stays applied.
                DateTimePicker.this._currentTime.set(Calendar.HOUR_OF_DAY, _timePicker.getCurrentHour());
                DateTimePicker.this._currentTime.set(Calendar.MINUTE, _timePicker.getCurrentMinute());
                dialog.dismiss();
                if (_listener != null) {
                    _listener.onDateTimeSet(_currentTime);
                }
            }
        });
        builder.setNeutralButton(R.string.datepicker_button_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (_listener != null) {
                    // Null tells the listener to use the current time instead of a chosen one.
                    _listener.onDateTimeSet(null);
                }
            }
        });
        builder.setNegativeButton(R.string.datepicker_button_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change; the time set earlier in _currentTime stays as it is.
        _currentTime.set(Calendar.YEAR, year);
        _currentTime.set(Calendar.MONTH, monthOfYear);
        _currentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDate();
    }

    private void setDate() {
        // Uses the default locale's date format for the button label.
        _buttonDatePicker.setText(DateFormat.getDateInstance().format(_currentTime.getTime()));
    }
}
