/*
 * Stand-in for Play Core's InstallState: the progress of an update being installed (never reported
 * here, since no update is ever available).
 */
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();
}
