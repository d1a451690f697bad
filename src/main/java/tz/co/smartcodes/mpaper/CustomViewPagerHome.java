package tz.co.smartcodes.mpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the home tabs whose swiping can be turned off, so that only the tabs change the
 * page.
 */
public class CustomViewPagerHome extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPagerHome(Context context) {
        super(context);
    }

    public CustomViewPagerHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swiping is off, the gesture is refused, so the page does not move. setCurrentItem
        // still changes it.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting also leaves touches to the children, so lists and buttons keep working
        // while swiping is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
