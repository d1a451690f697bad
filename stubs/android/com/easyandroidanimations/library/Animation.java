/*
 * Stand-in for easyandroidanimations' Animation base class (the library is not served): one view,
 * one animation run with animate(). The directions are the library's values.
 */
package com.easyandroidanimations.library;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class Animation {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_UP = 3;
    public static final int DIRECTION_DOWN = 4;

    protected View view;

    public abstract void animate();

    /**
     * The translation that puts the view just off the screen past the given edge (DIRECTION_UP: the
     * top edge), measured from its place at rest.
     */
    static float[] offscreen(View view, int edge, float restX, float restY) {
        View root = view.getRootView();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float left = location[0] - view.getTranslationX() + restX;
        float top = location[1] - view.getTranslationY() + restY;
        float dx = 0, dy = 0;
        switch (edge) {
            case DIRECTION_LEFT: dx = -(left + view.getWidth()); break;
            case DIRECTION_RIGHT: dx = root.getWidth() - left; break;
            case DIRECTION_UP: dy = -(top + view.getHeight()); break;
            case DIRECTION_DOWN: dy = root.getHeight() - top; break;
        }
        return new float[] {dx, dy};
    }

    /** Lets the view be drawn outside its parents while it slides, as the library does. */
    static void unclipParents(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ((ViewGroup) parent).setClipChildren(false);
        }
    }
}
