/*
 * A HorizontalScrollView with two pass-through constructors: one for creating it in code, one for
 * inflating it from layout XML.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling strip of tabs above a pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
