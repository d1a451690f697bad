/*
 * Stand-in for the skeleton library's SkeletonScreen (com.ethanhua:skeleton is not served): a
 * placeholder shown in place of a view while its content loads, and hidden again to bring the
 * view back.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
