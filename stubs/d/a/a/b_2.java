/*
 * Stand-in for the pinch-zoom image view of a library that no registry serves, used by the file
 * manager's image viewer (ImagePagerAdapter, ExtendedViewPagerCustom). It shows the whole image
 * fitted to the page, without zoom, so it never pans and always leaves a horizontal drag to the
 * pager.
 */
package d.a.a;

import android.content.Context;
import android.widget.ImageView;

public class b_2 extends ImageView {

    public b_2(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Whether the image can pan in that horizontal direction before the pager turns the page. */
    public boolean A(int direction) {
        return canScrollHorizontally(direction);
    }
}
