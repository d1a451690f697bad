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
        View root = view.getRootView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float left = location[0] - view.getTranslationX() + restX;
        float top = location[1] - view.getTranslationY() + restY;
        float dx = 0, dy = 0;
        switch (direction) {
            case DIRECTION_LEFT: dx = -(left + view.getWidth()); break;
            case DIRECTION_RIGHT: dx = root.getWidth() - left; break;
            case DIRECTION_UP: dy = root.getHeight() - top; break;
            case DIRECTION_DOWN: dy = -(top + view.getHeight()); break;
        }
        view.setTranslationX(restX + dx);
        view.setTranslationY(restY + dy);
        view.setVisibility(View.VISIBLE);
        view.animate().translationX(restX).translationY(restY).setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
