/*
 * A ViewPager that, when its height is only bounded (AT_MOST, as with wrap_content), takes the
 * measured height of its first child. It also swaps the pager's private scroller, by reflection,
 * for a ScrollerCustomDuration so that setScrollDurationFactor can change page-change animation
 * time. Both constructors install the scroller right after super has built the pager.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HeightWrappingViewPager extends ViewPager {
    private ScrollerCustomDuration mScroller = null;

    public HeightWrappingViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only AT_MOST is rewritten; EXACTLY and UNSPECIFIED keep the result of the first super
        // pass.
        boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;

        if (wrapHeight) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int widthMeasureSpecExactly = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int realHeight = height;
            if (getChildCount() > 0) {
                View firstChild = getChildAt(0);
                // The first pass's height becomes the child's ceiling: for example, a 600 px bound
                // and a child wanting 420 px give realHeight 420.
                int heightMeasureSpecWrap = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                firstChild.measure(widthMeasureSpecExactly, heightMeasureSpecWrap);
                realHeight = firstChild.getMeasuredHeight();
            }
            // A second pass with an exact height makes the pager and its pages lay out at that
            // height; with no children, the first pass's height is kept.
            super.onMeasure(widthMeasureSpecExactly, MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
        }
    }

    private void postInitViewPager() {
        try {
            // Reads private fields of the library ViewPager; any exception, such as a missing
            // field, is swallowed, which leaves mScroller null and the default scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // sInterpolator is static, hence get(null); the pager's own interpolator is handed to
            // the new scroller.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Needs postInitViewPager to have succeeded, since mScroller stays null otherwise.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }
}
