/*
 * Hosts eight system-information pages in a ViewPager2 with a matching TabLayout, and counts
 * screen openings to decide when to ask the user to rate the app. onViewCreated builds the tabs,
 * sets an EightPageAdapter on the pager, links tabs to pages through a TabLayoutMediator, then
 * runs the rate check against the host activity. The rate check and the three button handlers
 * share state through SharedPrefsHelper keys and through the dialog field. onDestroyView dismisses
 * the dialog if it is still showing.
 */
package com.welteza.droidinsight360.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welteza.droidinsight360.Adapters.EightPageAdapter;
import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;

import java.util.ArrayList;

public final class SystemInfoTabsFragment extends Fragment {
    private ViewPager2 viewPager;
    private Context activityContext;
    /**
     * The current rate dialog. The button handlers read this field to dismiss it, and only one
     * dialog is tracked at a time.
     */
    private AlertDialog dialog;
    /**
     * The array order sets tab positions. The loop in onViewCreated relies on there being exactly
     * eight entries.
     */
    private final String[] tabTitles = {
            "Device Info",
            "CPU Info",
            "RAM & GPU Info",
            "Battery Info",
            "Storage Info",
            "Network Info",
            "Sensor Info",
            "Misc Info"
    };

    /**
     * Names a tab by its position in the label list. A position outside the list throws, the
     * exception is printed, and the tab keeps no text.
     */
    private static final void setTabText(ArrayList<String> tabLabels, TabLayout.Tab tab, int position) {
        try {
            tab.setText(tabLabels.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns early, without counting, once either flag holds the string True. Otherwise the count
     * rises by one per call, and the first call that finds a stored date of 0 records the current
     * time. The dialog appears once the count is at least 2 and a day has passed. For example, a
     * first call at time T gives count 1; a call at T plus two hours gives 2 but no dialog; a call
     * at T plus 25 hours gives 3 and shows it.
     */
    private final void showRateDialogIfDue(Context context) {
        SharedPrefsHelper prefs = SharedPrefsHelper.INSTANCE;

        if ("True".equals(prefs.getString(context, "RATE_DIALOG_DONT_SHOW_AGAIN"))) {
            return;
        }

        if ("True".equals(prefs.getString(context, "RATE_DIALOG_RATED"))) {
            return;
        }

        long launchCount = prefs.getLong(context, "RATE_DIALOG_APP_LAUNCH_COUNT") + 1;
        prefs.putLong(context, "RATE_DIALOG_APP_LAUNCH_COUNT", launchCount);

        long firstLaunchDate = prefs.getLong(context, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE");
        if (firstLaunchDate == 0L) {
            firstLaunchDate = System.currentTimeMillis();
            prefs.putLong(context, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE", firstLaunchDate);
        }

        if (launchCount >= 2 && System.currentTimeMillis() >= firstLaunchDate + DateUtils.DAY_IN_MILLIS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeDialogAlertCurvedStyle);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.rate_app_dialog, null);
            builder.setView(dialogView);

            Button btnRateNow = dialogView.findViewById(R.id.rate_App_RateNow);
            Button btnNoThanks = dialogView.findViewById(R.id.rate_App_NoThanksButton);
            Button btnLater = dialogView.findViewById(R.id.rate_App_LaterButton);

            // Each handler stores its choice and dismisses through the dialog field. That field is
            // assigned just below, before any click can arrive.
            btnRateNow.setOnClickListener(v -> onRateNowClicked(this, context, v));
            btnNoThanks.setOnClickListener(v -> onNoThanksClicked(context, this, v));
            btnLater.setOnClickListener(v -> onLaterClicked(context, this, v));

            dialog = builder.create();

            // showing the dialog
            try {
                Activity activity = getActivity();
                // A null activity throws here and is caught, so the dialog is skipped instead of
                // crashing the view setup.
                if (!activity.isFinishing() && (dialog != null)) {
                    dialog.show();
                }
            } catch (Exception e) {
                Log.d("Exception Handled", "Exception Handled");
            }
        }
    }

    /**
     * The rated flag is written before startActivity, so it stays set even when no app can open
     * the market link. The dialog is dismissed in either case.
     */
    private static final void onRateNowClicked(SystemInfoTabsFragment fragment, Context context, View view) {
        try {
            Uri uri = Uri.parse("market://details?id=" + fragment.requireActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            SharedPrefsHelper.INSTANCE.putString(context, "RATE_DIALOG_RATED", "True");
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
    }

    /**
     * Sets the flag that makes every later rate check return immediately.
     */
    private static final void onNoThanksClicked(Context context, SystemInfoTabsFragment fragment, View view) {
        SharedPrefsHelper.INSTANCE.putString(context, "RATE_DIALOG_DONT_SHOW_AGAIN", "True");
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }

    }

    private static final void onLaterClicked(Context context, SystemInfoTabsFragment fragment, View view) {
        // Restarts the day's wait, so the dialog shows again once a day has passed.
        SharedPrefsHelper.INSTANCE.putLong(context, "RATE_DIALOG_APP_FIRST_LAUNCH_DATE", System.currentTimeMillis());
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_info_parent, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog's window from outliving the fragment's view.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initializing the UI elements
        viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ArrayList<String> tabLabels = new ArrayList<>();
        int index = 0;
        // Adds one tab per title. On the last index it sets the adapter, attaches the mediator and
        // returns, so the body runs exactly eight times.
        do {
            int nextIndex = index + 1;
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[index]));
            tabLabels.add(tabTitles[index]);
            if (nextIndex < 8) {
                index = nextIndex;
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                try {
                    EightPageAdapter pagerAdapter = new EightPageAdapter(this);
                    if (viewPager != null) {
                        viewPager.setAdapter(pagerAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // attach() builds the tabs from the adapter's pages and names each one through
                    // setTabText, so page positions line up with tabTitles.
                    TabLayoutMediator.TabConfigurationStrategy strategy = (tab, position) -> setTabText(tabLabels, tab, position);

                    new TabLayoutMediator(tabLayout, viewPager, strategy).attach();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rate check runs only while the fragment is added, so it counts view
                // creations of this screen rather than app starts.
                if (isAdded()) {
                    activityContext = getActivity();
                    showRateDialogIfDue(activityContext);
                    return;
                }
                return;
            }
        } while (true);
    }
}
