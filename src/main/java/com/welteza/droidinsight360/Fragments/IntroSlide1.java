/*
 * Static first welcome slide: its view is inflated from welcome_slide_1, and the root container is
 * then looked up into a field.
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
 * A Simple Fragment to store the Welcome Slide 1
 */
public final class IntroSlide1 extends Fragment {

    private RelativeLayout container;

    public IntroSlide1() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing false leaves the attaching to the fragment host, which adds the returned view to
        // container. Here container only supplies layout parameters.
        return inflater.inflate( R.layout.welcome_slide_1, container, false );
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        container = view.findViewById( R.id.welcome_Container1 );

    }
}
