/*
 * Supplies a ViewPager2 hosted by a fragment with three pages, building a new fragment each time
 * one is requested. Positions 0 and 1 get their own fragments. Every other position, which with a
 * count of three means position 2, gets BenchmarkResultsFragment.
 */
package com.welteza.droidinsight360.Adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welteza.droidinsight360.Fragments.BenchmarkFragment;
import com.welteza.droidinsight360.Fragments.PagerFragmentOne;
import com.welteza.droidinsight360.Fragments.BenchmarkResultsFragment;

/** @noinspection ALL*/
public final class ThreePageAdapter extends FragmentStateAdapter {
    public ThreePageAdapter(Fragment fa) {
        super(fa);
    }
    @Override
    public Fragment createFragment(int position) {
        switch (position) {

            case 0:
                return new BenchmarkFragment();
            case 1:
                return new PagerFragmentOne();
            default:
                return new BenchmarkResultsFragment();
        }
    }
    @Override
    public int getItemCount() {
        return 3;
    }
}
