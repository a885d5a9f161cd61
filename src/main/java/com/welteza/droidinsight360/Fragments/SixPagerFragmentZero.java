/*
 * First help page, showing an app image loaded with Glide. onViewCreated finds the ImageView and,
 * only while the fragment is added, takes the activity as context. It then reads the stored theme
 * name through SharedPrefsHelper and hands the drawable to Glide for that view.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;

// This is the fragment to load the image for Droid Insight 360 Help Section
public final class SixPagerFragmentZero extends Fragment {
    public SixPagerFragmentZero() {
    }

    private  String theme;
    private  Context context;
    private  ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_1, container, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image_view_help_app);

        if(isAdded()) {
            // The activity is needed both for the preference read and for Glide.with below, so
            // both run inside this check.
            context = getActivity();

            theme = SharedPrefsHelper.INSTANCE.getString(context, "Current_Theme");
            if ("NIGHT_MODE".equals(theme)) {

            }
            // Glide.with(context) ties the request to the host activity's lifecycle. The image is
            // decoded away from the main thread and set on imageView when it is ready.
            Glide.with(context).load(R.drawable.splash_without_shadow).into(imageView);

        }
    }

}
