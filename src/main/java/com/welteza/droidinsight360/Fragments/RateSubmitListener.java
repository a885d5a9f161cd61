/*
 * Click listener that hands a rating submission back to FileManagerFragment.initViewState. It
 * passes the edit field, submit button, two layouts, item list, tag, status view and index
 * captured at construction, followed by the clicked view.
 */
package com.welteza.droidinsight360.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public final class RateSubmitListener implements View.OnClickListener {
    public final FileManagerFragment fragment;
    public final EditText editText;
    public final MaterialButton submitButton;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    /**
     * A raw List held by reference. The listener neither reads nor copies it, so the fragment
     * receives the list as the caller has it when the click happens.
     */
    public final List items;
    public final String tag;
    public final TextView statusText;
    public final int index;

    public RateSubmitListener(FileManagerFragment fragment, EditText editText, MaterialButton submitButton, LinearLayout firstLayout, LinearLayout secondLayout, List items, String tag, TextView statusText, int index) {
        this.fragment = fragment;
        this.editText = editText;
        this.submitButton = submitButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.items = items;
        this.tag = tag;
        this.statusText = statusText;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Argument order must match initViewState's parameters. The two LinearLayouts share a
        // type, so swapping them compiles but passes the wrong layouts.
        this.fragment.initViewState(this.editText, this.submitButton, this.firstLayout, this.secondLayout, this.items, this.tag, this.statusText, this.index, view);
    }
}
