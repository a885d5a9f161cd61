package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ortiz.touchview.TouchImageView;

/**
 * ViewPager that lets TouchImageView children decide whether a horizontal drag scrolls them
 * instead of the pager.
 */
public class ExtendedViewPagerCustom extends ViewPager {

    public ExtendedViewPagerCustom(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For a TouchImageView, whether it can pan in the direction of the negated dx is returned.
        // Any other view gets ViewPager's default check.
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
        } else {
            return super.canScroll(v, checkV, dx,x,y);
        }
    }

}
