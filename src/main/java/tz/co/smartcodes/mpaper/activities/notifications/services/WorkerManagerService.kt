/*
 * Defines the WorkManager job that FirebaseMessagingService.scheduleJob enqueues; doWork only
 * writes a debug log line and returns success, so WorkManager never retries it.
 */
package tz.co.smartcodes.mpaper.activities.notifications.services

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class WorkerManagerService(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")
        return Result.success()
    }

    companion object {
        private const val TAG = "WorkerManagerService"
    }
}
