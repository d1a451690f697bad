/*
 * Stand-in for Play Core's AppUpdateManagerFactory. Google Play is not here, so the manager it makes
 * answers every query with "no update available" (through a completed play-services Task, whose
 * listeners run on the main thread), starts no update flow, and never reports an install state.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new NoUpdateManager();
    }

    private static final class NoUpdateManager implements AppUpdateManager {
        private final CopyOnWriteArrayList<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE));
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                Activity activity, int requestCode) {
            // Play is not here to run an update flow; with no update available none would start.
            return false;
        }

        @Override
        public void registerListener(InstallStateUpdatedListener listener) {
            // Listeners kept here are never called, unlike Play Core, which reports install
            // progress to them.
            listeners.addIfAbsent(listener);
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Task<Void> completeUpdate() {
            return Tasks.forException(new IllegalStateException("No update has been downloaded."));
        }
    }
}
