package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the paper pages (preview and reading screens).
 */
public class ExtendedViewPager extends ViewPager {

    /**
     * Layout inflation uses the constructor that takes AttributeSet; code uses this one.
     */
    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
