/*
 * First page of the opt-in pager. It inflates the explanation layout and wires its next button to
 * switch the enclosing ViewPager to the second page. It also turns its options menu off, so the
 * page adds nothing to the activity's action bar.
 */
package net.bravito.tranquilien.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bravito.tranquilien.R;

/**
 * First page of the opt-in pager: it explains the request, and its button moves on to the second
 * page.
 */
public class OptinScreenA1 extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls keep this page from contributing menu items while it is shown.
        setHasOptionsMenu(false);
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_optinscreen_a_screen1, container, false);
        rootView.findViewById(R.id.optinscreenNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is the pager itself.
                ViewPager pager = (ViewPager) container.findViewById(R.id.pager);
                // Index 1 is the second page.
                pager.setCurrentItem(1);
            } });

        return rootView;
    }
}
