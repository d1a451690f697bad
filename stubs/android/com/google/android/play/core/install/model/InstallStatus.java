/*
 * Stand-in for Play Core's InstallStatus constants (values as in Play Core).
 */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
