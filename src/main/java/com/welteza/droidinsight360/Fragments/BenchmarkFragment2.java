/*
 * Shows a three-tab benchmark screen. onViewCreated finds the TabLayout and ViewPager2, fills the
 * tab strip and a matching title list from tabTitles, sets a ThreePageAdapter as the page source,
 * then attaches a TabLayoutMediator that keeps tab selection and paging in step. For each page the
 * mediator calls configureTab, which labels the tab from the title list and records the position
 * in MainActivity's shared tabPosition. The adapter has to be set before attach(), because the
 * mediator reads its pages from the adapter. Failures in either step are caught and printed, and
 * the view stays on screen.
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
import com.welteza.droidinsight360.Adapters.ThreePageAdapter;
import com.welteza.droidinsight360.R;
import com.welteza.droidinsight360.activities.MainActivity;

import java.util.ArrayList;

public final class BenchmarkFragment2 extends Fragment {

    /**
     * Index i labels page i. The loop below reads exactly three entries, so this array must hold
     * at least three.
     */
    private final String[] tabTitles = new String[]{"Benchmark", "Benchmark Help", "Benchmark Results" };
    private ViewPager2 viewPager;

    public BenchmarkFragment2() {
    }

    /**
     * Sets the tab label and also writes MainActivity's tabPosition. The checks use the position
     * argument, because the mediator configures each tab before adding it, so the tab's own
     * position is still -1; other values leave tabPosition unchanged. Errors are logged.
     */
    private static void configureTab(ArrayList mFragmentListString, TabLayout.Tab tab, int position) {
        try {
            tab.setText( (CharSequence) mFragmentListString.get( position ) );
            if( position == 0){
                MainActivity.Companion.getInstance().tabPosition = 0;
            }
            if( position == 1){
                MainActivity.Companion.getInstance().tabPosition = 1;
            }
            if( position == 2){
                MainActivity.Companion.getInstance().tabPosition = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_benchmark, container, false );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );

        viewPager = view.findViewById( R.id.view_pager_benchmark );

        final TabLayout tabLayout = view.findViewById( R.id.tab_layout_benchmark );
        // The do-while runs its body before the test, so it handles i = 0, 1 and 2; ++i then gives
        // 3, which ends the loop.
        int i = 0;
        // This raw list carries the same titles into the mediator callback, and configureTab casts
        // each element back to CharSequence.
        final ArrayList mFragmentListString = new ArrayList();
        do {
            tabLayout.addTab( tabLayout.newTab().setText( tabTitles[i] ) );
            mFragmentListString.add( tabTitles[i] );
        } while (++i < 3);

        // GRAVITY_FILL stretches the three tabs to share the full width of the strip.
        tabLayout.setTabGravity( TabLayout.GRAVITY_FILL );
        try {
            final ThreePageAdapter adapter = new ThreePageAdapter( this );
            if (viewPager != null) {
                viewPager.setAdapter( adapter );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With one page kept on each side, the middle page of three keeps all three pages created.
        if (viewPager != null) {
            //If you need the layouts kept in memory
            viewPager.setOffscreenPageLimit( 1 );
        }
        try {
            // attach() rebuilds the tabs from the adapter and calls configureTab for positions 0
            // to itemCount minus one. If viewPager is null, or has no adapter, attach() throws and
            // the exception is only printed.
            new TabLayoutMediator( tabLayout, viewPager, (tab, position) -> BenchmarkFragment2.configureTab( mFragmentListString, tab, position ) ).attach();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
