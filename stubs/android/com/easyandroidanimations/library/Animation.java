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

    /** Lets the view be drawn outside its parents while it slides, as the library does. */
    static void unclipParents(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ((ViewGroup) parent).setClipChildren(false);
        }
    }
}
