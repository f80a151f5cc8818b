/*
 * Callback that receives the Calendar holding the chosen date and time.
 */
package net.bravito.tranquilien.fragments.listeners;

import java.util.Calendar;

public interface OnDateTimeChangedListener {
    void onDateTimeSet(Calendar c);
}
