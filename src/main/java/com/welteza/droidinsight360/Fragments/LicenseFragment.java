/*
 * Shows the licence screen and wires its latest-version button to open this app's own listing
 * through a market details URI. onViewCreated stores the host activity as context, which
 * openPlayStore needs for the package name, and sets the listener only while the fragment is
 * added. When the launch succeeds the hosting activity is finished. If no app handles the URI, the
 * error is logged and the screen stays open.
 */
package com.welteza.droidinsight360.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.welteza.droidinsight360.R;

public final class LicenseFragment extends Fragment {

    private Context context;
    private MaterialButton latestVersionButton;

    public LicenseFragment() {
    }

    private static final void openPlayStore(LicenseFragment licenseFragment, View view) {
        assert licenseFragment.context != null;
        Uri uri = Uri.parse( "market://details?id=" + licenseFragment.context.getPackageName() );
        final Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        try {
            licenseFragment.startActivity( intent );
            // finish() is reached only when startActivity returns without throwing, so the
            // activity closes only after the intent has been launched.
            licenseFragment.requireActivity().finish();
        } catch (ActivityNotFoundException e) {
            Log.d( "Exception Handled", "Handled" );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_layout_lic, container, false );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        latestVersionButton = view.findViewById( R.id.fragment_license_get_latestversion );
        if (isAdded()) {
            context = getActivity();
            if (latestVersionButton != null) {
                latestVersionButton.setOnClickListener((View.OnClickListener) v -> LicenseFragment.openPlayStore( LicenseFragment.this, v ));
            }
        }
    }
}
