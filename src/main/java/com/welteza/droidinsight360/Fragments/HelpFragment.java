/*
 * Builds the six-tab help screen the same way as the benchmark screen. The titles fill both the
 * TabLayout and a list, a SixPageAdapter supplies the pages to the ViewPager2, and a
 * TabLayoutMediator labels each tab from the list by its position. No activity state is written
 * while tabs are configured.
 */
package com.welteza.droidinsight360.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welteza.droidinsight360.Adapters.SixPageAdapter;
import com.welteza.droidinsight360.R;

import java.util.ArrayList;

// This is the Help Menu fragment holding the tabbed help pages
public final class HelpFragment extends Fragment {

    private final  String[] tabTitles = new String[]{"Droid Insight 360", "Device Info" , "Benchmark" , "File Manager", "App Manager","Root Checker"};
    private  ViewPager2 viewPager;

    public HelpFragment() {
    }

    /**
     * The mediator calls this once per adapter page. An out-of-range position makes get() throw;
     * the exception is caught and that tab is left without a label.
     */
    private static void configureTab(ArrayList<String> tabTitleList, TabLayout.Tab tab, int position) {
        try {
            tab.setText(tabTitleList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }                    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_parent_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.view_pager_help_parent);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout_help_parent);
        // The loop covers indices 0 through 5, and the bound 6 equals the length of tabTitles.
        int i=0;
        ArrayList<String> tabTitleList = new ArrayList<>();
        do {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            tabTitleList.add(tabTitles[i]);
        } while (++i < 6);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        try
        {
            SixPageAdapter adapter = new SixPageAdapter(this);
            if (viewPager != null) {
                viewPager.setAdapter(adapter);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        // One page is kept on each side, so viewing page 3 keeps pages 2, 3 and 4 created.
        if(viewPager!=null)
        {
            //If you need the layouts kept in memory
            viewPager.setOffscreenPageLimit(1);
        }
        try
        {
            // attach() needs the adapter set above. With a null viewPager or no adapter it throws,
            // and the exception is only printed.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> configureTab(tabTitleList, tab, position) ).attach();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
