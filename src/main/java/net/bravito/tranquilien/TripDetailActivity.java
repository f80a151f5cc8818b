/*
 * Shows the trip details fragment for the Trip carried in the EXTRA_RESPONSE extra. The fragment
 * sits outside the back stack, so back finishes the activity.
 */
package net.bravito.tranquilien;

import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.fragments.TripDetails;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the details of the trip the intent carries.
 */
@EActivity(R.layout.activity_container)
public class TripDetailActivity extends BaseActivity {

    @Extra("EXTRA_RESPONSE")
    protected Trip _trip;

    @AfterViews
    protected void afterViews() {
        setFragment(TripDetails.newInstance(_trip), null);
    }
}
