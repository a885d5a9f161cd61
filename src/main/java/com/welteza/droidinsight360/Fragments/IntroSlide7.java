/*
 * Static seventh welcome slide: inflates welcome_slide_7 and stores its root container in a field
 * after the view is created.
 */
package com.welteza.droidinsight360.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

/**
 * A Simple Fragment to store the Welcome Slide 7
 */
public final class IntroSlide7 extends Fragment {

    private RelativeLayout container;

    public IntroSlide7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.welcome_slide_7, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // onViewCreated is the first point where the inflated view exists, so the lookup is done
        // here.
        container = view.findViewById( R.id.welcome_Container7 );
    }
}
