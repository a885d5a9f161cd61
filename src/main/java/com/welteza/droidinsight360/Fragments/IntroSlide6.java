/*
 * Static sixth welcome slide: inflates welcome_slide_6 and stores its root container in a field
 * once the view has been created.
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
 * A Simple Fragment to store the Welcome Slide 6
 */
public final class IntroSlide6 extends Fragment {

    private RelativeLayout container;

    public IntroSlide6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the host fragment manager places the returned view inside
        // container.
        return inflater.inflate( R.layout.welcome_slide_6, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        container = view.findViewById( R.id.welcome_Container6 );
    }
}
