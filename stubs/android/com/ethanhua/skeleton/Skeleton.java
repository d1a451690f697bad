/*
 * Stand-in for the skeleton library's Skeleton entry point: Skeleton.bind(view).load(layout).show()
 * puts the placeholder layout in the view's place and returns the SkeletonScreen whose hide() puts
 * the view back.
 */
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {
    private Skeleton() {
    }

    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
