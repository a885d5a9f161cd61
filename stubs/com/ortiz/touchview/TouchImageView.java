/*
 * Stand-in for TouchImageView, the pinch-zoom image view of the TouchImageView library
 * (com.github.MikeOrtiz:TouchImageView), which no registry here serves, used by the file
 * manager's image viewer (ImagePagerAdapter, ExtendedViewPagerCustom). It shows the whole image
 * fitted to the page, without zoom, so it never pans and always leaves a horizontal drag to the
 * pager.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Whether the image can pan in that horizontal direction before the pager turns the page. */
    public boolean canScrollHorizontallyFroyo(int direction) {
        return canScrollHorizontally(direction);
    }
}
