package com.welteza.droidinsight360.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import d.a.a.b_2;

/**
 * ViewPager that lets b_2 children decide whether a horizontal drag scrolls them instead of the
 * pager.
 */
public class ExtendedViewPagerCustom extends ViewPager {

    public ExtendedViewPagerCustom(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean b, int i, int i1, int i2) {
        // For a b_2 view, the result of its A call on the negated dx is returned. Any other view
        // gets ViewPager's default check.
        if (v instanceof b_2) {
            b_2 horizontalScrollView = (b_2) v;
            return horizontalScrollView.A(-i);
        } else {
            return super.canScroll(v, b, i,i1,i2);
        }
    }

}
