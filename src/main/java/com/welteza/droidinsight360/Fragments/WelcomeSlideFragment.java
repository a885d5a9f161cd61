/*
 * Shows the second welcome slide: the layout is inflated without attaching it, and once the view
 * exists its container is looked up by id and held in a field.
 */
package com.welteza.droidinsight360.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

public final class WelcomeSlideFragment extends Fragment {
    private RelativeLayout container;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false; the host adds the returned view.
        return layoutInflater.inflate(R.layout.welcome_slide_2, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        container = view.findViewById(R.id.welcome_Container2);
    }
}
