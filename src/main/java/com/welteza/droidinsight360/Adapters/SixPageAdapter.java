/*
 * Supplies a ViewPager2 hosted by a fragment with six pages, building one new fragment for each
 * requested position. getItemCount reports six, so the pager asks only for positions 0 to 5.
 * Positions 0 to 4 map to their own fragment classes, and the default branch serves position 5.
 */
package com.welteza.droidinsight360.Adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welteza.droidinsight360.Fragments.HelpFragment5;
import com.welteza.droidinsight360.Fragments.HelpFragment6;
import com.welteza.droidinsight360.Fragments.SixPagerFragmentZero;
import com.welteza.droidinsight360.Fragments.SixPagerFragmentTwo;
import com.welteza.droidinsight360.Fragments.SixPagerFragmentThree;
import com.welteza.droidinsight360.Fragments.HelpFileManagerFragment;

/** @noinspection ALL*/
public final class SixPageAdapter extends FragmentStateAdapter {
    public SixPageAdapter(Fragment fragment) {
        super(fragment);
    }
    @Override
    public Fragment createFragment(int position) {
        switch (position) {

            case 0:
                return new SixPagerFragmentZero();
            case 1:
                return new SixPagerFragmentTwo();
            case 2:
                return new SixPagerFragmentThree();
            case 3:
                return new HelpFileManagerFragment();
            case 4:
                return new HelpFragment5();
            // Any position past 4 lands here, so raising the count without adding cases would
            // repeat HelpFragment6.
            default:
                return new HelpFragment6();
        }
    }
    @Override
    public int getItemCount() {
        return 6;
    }
}
