/*
 * Second opt-in page. Both of its buttons pass the user's choice to the hosting OptinScreenA and
 * then close it. It also styles the authorize button's two-line label. It is a plain Fragment, so
 * it finds its host by reading the adapter set on the pager.
 */
package net.bravito.tranquilien.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.widgets.CustomTextView;

public class OptinScreenA2 extends Fragment {

    /**
     * The container handed to a pager page is the ViewPager itself, and findViewById also matches
     * the view it is called on. So this returns the pager, then the host stored in its adapter.
     */
    private OptinScreenA getOptinScreenA(ViewGroup container) {
        ViewPager pager = (ViewPager) container.findViewById(R.id.pager);
        OptinScreenA.ScreenSlidePagerAdapter adapter = (OptinScreenA.ScreenSlidePagerAdapter) pager.getAdapter();
        return adapter.optinScreenA;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_optinscreen_a_screen2, container, false);
        rootView.findViewById(R.id.optinscreenAuthorize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult runs before finish so the choice is saved and reported before the host
                // closes the screen.
                getOptinScreenA(container).setResult(true);
                getOptinScreenA(container).finish();
            } });
        rootView.findViewById(R.id.optinscreenDontAuthorize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOptinScreenA(container).setResult(false);
                getOptinScreenA(container).finish();
            } });

        // Style the button text: bold, larger first line and lighter, smaller second line
        CustomTextView authorizeButton = (CustomTextView) rootView.findViewById(R.id.optinscreenAuthorize);
        // The label must contain a newline. Text before it becomes bold at 20dp, and text after it
        // pale blue at 16dp; the true flag makes the sizes density-independent.
        SpannableStringBuilder spannable = new SpannableStringBuilder(authorizeButton.getText());
        spannable.setSpan(new ForegroundColorSpan(Color.rgb(210, 230, 250)), TextUtils.indexOf(authorizeButton.getText(), '\n')+1, authorizeButton.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), TextUtils.indexOf(authorizeButton.getText(), '\n')+1, authorizeButton.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // For the label "Yes\nlet me" the newline is at 3, so the span from 0 to 3 covers "Yes"
        // and the span from 4 to 10 covers "let me".
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, TextUtils.indexOf(authorizeButton.getText(), '\n'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(20, true), 0, TextUtils.indexOf(authorizeButton.getText(), '\n'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        authorizeButton.setText(spannable);

        return rootView;
    }
}
