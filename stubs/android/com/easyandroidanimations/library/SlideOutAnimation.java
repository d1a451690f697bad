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
        View root = view.getRootView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float left = location[0] - view.getTranslationX() + restX;
        float top = location[1] - view.getTranslationY() + restY;
        float dx = 0, dy = 0;
        switch (direction) {
            case DIRECTION_LEFT: dx = -(left + view.getWidth()); break;
            case DIRECTION_RIGHT: dx = root.getWidth() - left; break;
            case DIRECTION_UP: dy = -(top + view.getHeight()); break;
            case DIRECTION_DOWN: dy = root.getHeight() - top; break;
        }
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
