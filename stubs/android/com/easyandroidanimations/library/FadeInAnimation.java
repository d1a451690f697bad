/*
 * Stand-in for easyandroidanimations' FadeInAnimation, done with ViewPropertyAnimator: the view
 * becomes visible fully transparent and fades in to opaque.
 */
package com.easyandroidanimations.library;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class FadeInAnimation extends Animation {
    private long duration = 500;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    public FadeInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
