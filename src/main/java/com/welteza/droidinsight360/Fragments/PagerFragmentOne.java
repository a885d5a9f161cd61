/*
 * Benchmark help page with a disclaimer button that opens a custom dialog. A click logs an
 * analytics event and calls showDisclaimerDialog, which builds the AlertDialog from its own layout
 * and keeps it in the dialog field; the dialog's OK button and onDestroyView both dismiss it
 * through that field. onSaveInstanceState saves a string flag when the dialog is showing, and
 * onViewCreated reads it back to reopen the dialog after the fragment is recreated. context is set
 * in onViewCreated and must be present before the analytics or dialog code runs.
 */
package com.welteza.droidinsight360.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welteza.droidinsight360.R;

// This is the Fragment for Benchmark Help Section
public final class PagerFragmentOne extends Fragment {

    private Context context;
    private MaterialButton disclaimerButton;
    private AlertDialog dialog;

    public PagerFragmentOne() {
    }

    /**
     * Logs the event BenchmarkFragment with Disclaimer_Clicked set to the string true before
     * showing the dialog.
     */
    private static final void onDisclaimerButtonClick(PagerFragmentOne pagerFragmentOne, View view) {
        final Bundle bundle = new Bundle();
        bundle.putString( "Disclaimer_Clicked", "true" );
        final FirebaseAnalytics firebaseAnalytics_Disc = FirebaseAnalytics.getInstance( pagerFragmentOne.context );
        firebaseAnalytics_Disc.logEvent( "BenchmarkFragment", bundle );
        pagerFragmentOne.showDisclaimerDialog();
    }

    private final void showDisclaimerDialog() {
        assert this.context != null;
        // The layout is inflated with a null parent because the dialog gives it its own window,
        // and the lint check on that is suppressed.
        @SuppressLint("InflateParams") final  View dialogLayout;

        final AlertDialog.Builder builder = new AlertDialog.Builder( context, R.style.ThemeDialogAlertCurvedStyle );
        dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_benchmark_disclaimer, null);
        builder.setView(dialogLayout);

        final MaterialButton dismissBtn = dialogLayout.findViewById(R.id.dialogDisclaimerBenchmarkHelpOK);
        dismissBtn.setOnClickListener(v -> dismissDisclaimerDialog(this, v));

        // Each call creates a new dialog and replaces the field, so only the latest one can be
        // dismissed through it.
        dialog = builder.create();
        try {
            // Showing a dialog on a finishing activity can fail. requireActivity() also throws
            // when the fragment is detached, and the catch absorbs that too.
            if (!requireActivity().isFinishing()) {
                if(dialog!=null)
                {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Log.d("Exception Handled", "Handled");
        }
    }

    private static final void dismissDisclaimerDialog(PagerFragmentOne pagerFragmentOne, View view) {
        final AlertDialog dialog = pagerFragmentOne.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_benchmark_2_help, container, false );
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the fragment's view and leaking
        // its window.
        if (dialog!=null && dialog.isShowing()) {
            if( dialog!=null) {
                dialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );
        try {
            // The flag is written only while the dialog is showing. onViewCreated checks the same
            // key for the exact value TRUE.
            if (dialog!=null && dialog.isShowing()) {
                outState.putString("DIALOG_DISCLAIMER", "TRUE");
            }
        } catch (Exception e) {
            Log.d( "Exception", "Handled" );
        }       }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        disclaimerButton = view.findViewById( R.id.disclaimer_Button_BenchmarkHelp );

        if (isAdded()) {
            context = getActivity();
            if( disclaimerButton != null)
            {
                disclaimerButton.setOnClickListener(v -> onDisclaimerButtonClick(this, v));
            }
            String dialogOpen;
            try {
                // savedInstanceState is null on first creation, so the dialog reopens only when
                // the fragment is recreated.
                if (savedInstanceState != null) {
                    dialogOpen = savedInstanceState.getString("DIALOG_DISCLAIMER");
                    Log.d("savedinstanceBenchmark","Not null");
                    if (dialogOpen != null && dialogOpen.equals("TRUE")) {
                        showDisclaimerDialog();
                    }
                }
            } catch (Exception e) {
                Log.d( "Exception", "Handled" );
            }
        }
    }
}
