/*
 * Supplies the pages of a ViewPager2 hosted by a fragment. getItemCount reports eight pages, and
 * createFragment builds a fresh fragment each time the pager asks for a position. Positions 0 to 6
 * each map to their own fragment class. Any other position falls to PageFragmentDefault, which
 * with a count of eight means position 7.
 */
package com.welteza.droidinsight360.Adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welteza.droidinsight360.Fragments.Fragment4BatteryInfo;
import com.welteza.droidinsight360.Fragments.Fragment6NetworkInfo;
import com.welteza.droidinsight360.Fragments.PageFragmentDefault;
import com.welteza.droidinsight360.Fragments.PageFragmentFour;
import com.welteza.droidinsight360.Fragments.PageFragmentOne;
import com.welteza.droidinsight360.Fragments.DeviceInfoFragment;
import com.welteza.droidinsight360.Fragments.RamGpuInfoFragment;
import com.welteza.droidinsight360.Fragments.SensorInfoFragment;

/** @noinspection ALL*/
public final class EightPageAdapter extends FragmentStateAdapter {
    public EightPageAdapter(Fragment fa) {
        super(fa);
    }
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        // Nothing is cached in this adapter, so every call for a position returns a new instance.
        switch (position) {
            case 0:
                fragment = new DeviceInfoFragment();
                break;
            case 1:
                fragment = new PageFragmentOne();
                break;
            case 2:
                fragment = new RamGpuInfoFragment();
                break;
            case 3:
                fragment = new Fragment4BatteryInfo();
                break;
            case 4:
                fragment = new PageFragmentFour();
                break;
            case 5:
                fragment = new Fragment6NetworkInfo();
                break;
            case 6:
                fragment =  new SensorInfoFragment();
                break;

            default:
                fragment = new PageFragmentDefault();
        }

        return fragment;
    }
    @Override
    public int getItemCount() {
        // If this count is raised without adding cases, the extra positions also go to
        // PageFragmentDefault through the default branch.
        return 8;
    }
}
