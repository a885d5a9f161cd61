/*
 * Static third welcome slide: inflates welcome_slide_3 and, once the view exists, keeps its root
 * container in a field.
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
 * A Simple Fragment to store the Welcome Slide 3
 */
public final class IntroSlide3 extends Fragment {

    private RelativeLayout container;

    public IntroSlide3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.welcome_slide_3, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // This runs after inflation, and findViewById gives null if the layout has no view with
        // this id.
        container = view.findViewById( R.id.welcome_Container3 );
    }
}
