/*
 * Static help page: onCreateView inflates fragment_help_3 without attaching it, and onViewCreated
 * stores the host activity as context.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welteza.droidinsight360.R;

public final class SixPagerFragmentThree extends Fragment {

    private Context context;

    public SixPagerFragmentThree() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_help_3, container, false );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // getActivity() can give null when the fragment is not added, so the context is captured
        // only inside this check.
        if (isAdded()) {
            context = getActivity();
        }
    }
}
