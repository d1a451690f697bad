/*
 * Stand-in for Play Core's AppUpdateInfo: what Google Play says about an update for this app. Here
 * Play is not reachable, so the only answer is "no update available", for which no update type is
 * allowed.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /**
     * The update type is ignored here, unlike Play Core, which checks each type on its own.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
