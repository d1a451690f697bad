package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are multiplied by a factor, to slow down a ViewPager's page
 * changes.
 */
public class ScrollerCustomDuration extends Scroller {
    private double scrollFactor = 1;

    public ScrollerCustomDuration(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration is multiplied and truncated. A factor of 2 turns a 250 ms page change into
        // 500 ms, and 1 leaves it unchanged.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
