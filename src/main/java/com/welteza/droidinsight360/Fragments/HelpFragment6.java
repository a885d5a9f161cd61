/*
 * Displays the static fragment_help_6 layout with no behavior of its own. The view is inflated
 * without attaching it to the container. After view creation the host activity is stored in
 * activityContext, but only while the fragment is added.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

public final class HelpFragment6 extends Fragment {

    private Context activityContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_6, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            activityContext = getActivity();
        }
    }

}
