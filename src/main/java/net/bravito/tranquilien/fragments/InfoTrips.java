/*
 * Shows an info screen about the colored trip dots. Once the views exist it recolors the dot
 * characters in its explanation text. Its close button stores that the screen was seen before
 * asking the host to go back.
 */
package net.bravito.tranquilien.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.utils.BravitoPreferences_;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * This Fragment displays an info screen explaining the colored dots shown for the trips.
 */
@EFragment(R.layout.fragment_info_trips)
public class InfoTrips extends BaseFragment {
    @Pref
    protected BravitoPreferences_ _prefs;

    @ViewById
    protected CustomTextView dotsDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @AfterViews
    protected void afterViews() {
        updateDotColors();
    }

    @Click
    protected void infoClose() {
        _prefs.hasShownTripsInfoScreen().put(true);
        _listener.backPressed();
    }

    /**
     * Finds four dot characters in turn, each search starting one past the previous match, and
     * colors them green, yellow, red and grey. The string resource must hold at least four dots in
     * that order.
     */
    private void updateDotColors() {
        String str = getString(R.string.info_screen_home_dots_details);
        SpannableStringBuilder sb = new SpannableStringBuilder(str);

        String[] dotsStr = new String[]{"\u25CF", "\u25CF", "\u25CF", "\u25CF"};

        int startGreenIdx = str.indexOf(dotsStr[0]);
        int startYellowIdx = str.indexOf(dotsStr[1], startGreenIdx +1);
        int startRedIdx = str.indexOf(dotsStr[2], startYellowIdx +1);
        // Example: for "● a ● b ● c ● d" the indices are 0, 4, 8 and 12, and each span covers one
        // character, from idx to idx + 1.
        int startGreyIdx = str.indexOf(dotsStr[3], startRedIdx +1);

        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.station_green)), startGreenIdx, startGreenIdx +1, 0);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.station_yellow)), startYellowIdx, startYellowIdx +1, 0);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.station_red)), startRedIdx, startRedIdx +1, 0);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.station_grey)), startGreyIdx, startGreyIdx +1, 0);

        // Passing the builder keeps the color spans, while passing the plain string would drop
        // them.
        dotsDetails.setText(sb);
    }

    public static InfoTrips newInstance() {
        return InfoTrips_.builder().build();
    }
}
