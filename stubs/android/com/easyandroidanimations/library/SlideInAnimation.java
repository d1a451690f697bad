/*
 * Stand-in for easyandroidanimations' SlideInAnimation, done with ViewPropertyAnimator: the view
 * becomes visible just outside the screen on the side it comes from and slides to its place
 * (DIRECTION_UP, 3: it rises from the bottom edge).
 */
package com.easyandroidanimations.library;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideInAnimation extends Animation {
    private int direction = DIRECTION_LEFT;
    private long duration = 500;
    private final float restX;
    private final float restY;

    public SlideInAnimation(View view) {
        this.view = view;
        // like the library's, the constructor takes any view (PaperPreview hands it a null one)
        restX = view == null ? 0 : view.getTranslationX();
        restY = view == null ? 0 : view.getTranslationY();
    }

    public SlideInAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        view.animate().cancel();
        unclipParents(view);
        // It comes from the opposite edge: rising (DIRECTION_UP) starts below the bottom edge.
        int from = direction == DIRECTION_UP ? DIRECTION_DOWN : direction == DIRECTION_DOWN ? DIRECTION_UP : direction;
        float[] offset = offscreen(view, from, restX, restY);
        float dx = offset[0], dy = offset[1];
        view.setTranslationX(restX + dx);
        view.setTranslationY(restY + dy);
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(restX).translationY(restY).setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
