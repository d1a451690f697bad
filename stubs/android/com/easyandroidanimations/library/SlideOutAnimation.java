/*
 * Stand-in for easyandroidanimations' SlideOutAnimation, done with ViewPropertyAnimator: the view
 * slides off the screen on the given side, then is made invisible and put back in its place
 * (DIRECTION_UP, 3: it leaves by the top edge).
 */
package com.easyandroidanimations.library;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideOutAnimation extends Animation {
    private int direction = DIRECTION_LEFT;
    private long duration = 500;
    private final float restX;
    private final float restY;

    public SlideOutAnimation(View view) {
        this.view = view;
        restX = view.getTranslationX();
        restY = view.getTranslationY();
    }

    public SlideOutAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        view.animate().cancel();
        unclipParents(view);
        float[] offset = offscreen(view, direction, restX, restY);
        float dx = offset[0], dy = offset[1];
        view.animate().translationX(restX + dx).translationY(restY + dy).setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                        view.setTranslationX(restX);
                        view.setTranslationY(restY);
                    }
                }).start();
    }
}
