/*
 * Forwards a click on a feedback form to the owning FileManagerFragment's initLayout. It passes
 * along the fourteen views captured at construction, followed by the clicked view. The listener
 * keeps no state of its own, so every click repeats the same call with the same references.
 */
package com.welteza.droidinsight360.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * The argument order in onClick follows initLayout's parameter order, with submitButton between
 * rowOne and rowTwo. The six RadioButtons share a type, so swapping any two still compiles but
 * hands the wrong view to the fragment.
 */
public final class FeedbackFormClickListener implements View.OnClickListener {
    public final FileManagerFragment fragment;
    public final EditText editText;
    public final LinearLayout rowOne;
    public final MaterialButton submitButton;
    public final LinearLayout rowTwo;
    public final LinearLayout rowThree;
    public final LinearLayout rowFour;
    public final LinearLayout rowFive;
    public final RadioButton ratingOne;
    public final RadioButton ratingTwo;
    public final RadioButton ratingThree;
    public final RadioButton ratingFour;
    public final RadioButton ratingFive;
    public final RadioButton ratingSix;
    public final TextView statusText;

    public FeedbackFormClickListener(FileManagerFragment fragment, EditText editText, LinearLayout rowOne, MaterialButton submitButton, LinearLayout rowTwo, LinearLayout rowThree, LinearLayout rowFour, LinearLayout rowFive, RadioButton ratingOne, RadioButton ratingTwo, RadioButton ratingThree, RadioButton ratingFour, RadioButton ratingFive, RadioButton ratingSix, TextView statusText) {
        this.fragment = fragment;
        this.editText = editText;
        this.rowOne = rowOne;
        this.submitButton = submitButton;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.ratingOne = ratingOne;
        this.ratingTwo = ratingTwo;
        this.ratingThree = ratingThree;
        this.ratingFour = ratingFour;
        this.ratingFive = ratingFive;
        this.ratingSix = ratingSix;
        this.statusText = statusText;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view always goes last. What initLayout does with these references decides
        // the whole effect of the click.
        this.fragment.initLayout(this.editText, this.rowOne, this.submitButton, this.rowTwo, this.rowThree, this.rowFour, this.rowFive, this.ratingOne, this.ratingTwo, this.ratingThree, this.ratingFour, this.ratingFive, this.ratingSix, this.statusText, view);
    }
}
