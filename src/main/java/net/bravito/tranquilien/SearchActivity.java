/*
 * Shows the search fragment, passing whether the departure field starts active. The flag comes
 * from the EXTRA_RESPONSE extra, and the field's initial true applies when the intent lacks it.
 */
package net.bravito.tranquilien;

import net.bravito.tranquilien.fragments.Search;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the search, with the departure field active unless the intent says false.
 */
@EActivity(R.layout.activity_container)
public class SearchActivity extends BaseActivity {

    @Extra("EXTRA_RESPONSE")
    protected boolean _departureActive = true;

    @AfterViews
    protected void afterViews() {
        setFragment(Search.newInstance(_departureActive), null);
    }
}
