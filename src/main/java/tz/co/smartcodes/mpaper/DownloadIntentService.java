/*
 * Callers on any thread add a paper to the static queue and start the service. The IntentService
 * worker then handles one intent at a time: it finds the queued item by id, downloads it and
 * removes it from the queue. Each download posts a notification and a content PendingIntent, both
 * keyed by a request code derived from the paper id. It streams the file to disk while
 * broadcasting progress with a copy of the queue. It ends by cancelling the PendingIntent, posting
 * a final notification and broadcasting completion, whether the download succeeded or not.
 */
package tz.co.smartcodes.mpaper;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import tz.co.smartcodes.mpaper.model.DownloadPaperItem;

/**
 * Downloads paper PDFs one after another into mpaper/&lt;paper&gt;/&lt;pdf&gt; under the app's
 * external files. While a paper downloads, "downloading_broadcast" reports its progress with the
 * queue, an ongoing notification shows it, and a content PendingIntent with the paper id as its
 * request code exists (the saved-papers list checks for it). When a paper is complete its record
 * turns "read" and "DownloadComplete" is broadcast.
 */
public class DownloadIntentService extends IntentService {
    /**
     * Intent action and extra keys passed from startActionDownload to onHandleIntent; both sides
     * must use the same strings.
     */
    private static final String ACTION_DOWNLOAD = "vodacom.co.tz.mpaper.action.DOWNLOAD";
    private static final String EXTRA_PAPER_ID = "vodacom.co.tz.mpaper.extra.PAPER_ID";
    private static final String EXTRA_PAPER = "vodacom.co.tz.mpaper.extra.PAPER_FOLDER";
    private static final String EXTRA_PDF = "vodacom.co.tz.mpaper.extra.PDF";
    private static final String EXTRA_TITLE = "vodacom.co.tz.mpaper.extra.TITLE";
    /** Extras of "downloading_broadcast": the paper in progress and the queue. */
    private static final String EXTRA_CURRENT_PAPER = "vodacom.co.tz.mpaper.extra.PAPER";
    private static final String EXTRA_QUEUE = "vodacom.co.tz.mpaper.extra.PAPERS";
    /**
     * Channel id shared by every notification of this service; createChannel must run before
     * posting on Android O and later.
     */
    static final String CHANNEL = "paper_downloads";

    /** Papers waiting or downloading, in order. */
    private static final ArrayList<DownloadPaperItem> QUEUE = new ArrayList<>();

    public DownloadIntentService() {
        // The name is given to IntentService's single worker thread, which runs onHandleIntent for
        // queued intents one by one.
        super("DownloadIntentService");
    }

    /**
     * Queues a paper's download; a paper already queued is not queued twice.
     */
    public static void startActionDownload(Context context, String paperId, String paper, String pdfFile, String title) {
        // Locked because the caller's thread adds here while the worker thread reads and removes.
        // A paper id already present returns before any service start, so tapping download twice
        // starts one download.
        synchronized (QUEUE) {
            for (DownloadPaperItem item : QUEUE) {
                if (item.getPaper_id().equals(paperId)) {
                    return;
                }
            }
            QUEUE.add(new DownloadPaperItem(paperId, paper, pdfFile, title));
        }
        Intent intent = new Intent(context, DownloadIntentService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_PAPER_ID, paperId);
        intent.putExtra(EXTRA_PAPER, paper);
        intent.putExtra(EXTRA_PDF, pdfFile);
        intent.putExtra(EXTRA_TITLE, title);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_DOWNLOAD.equals(intent.getAction())) {
            return;
        }
        String paperId = intent.getStringExtra(EXTRA_PAPER_ID);
        // Prefers the queued object, so the percentage and downloading flag set on it also show in
        // the queue that report sends.
        DownloadPaperItem item = queued(paperId);
        if (item == null) {
            item = new DownloadPaperItem(paperId, intent.getStringExtra(EXTRA_PAPER),
                    intent.getStringExtra(EXTRA_PDF), intent.getStringExtra(EXTRA_TITLE));
        }
        try {
            download(item);
        } finally {
            synchronized (QUEUE) {
                QUEUE.remove(item);
            }
        }
    }

    /** The downloads' notification channel, which exists only from Android O. */
    static void createChannel(NotificationManager notifications) {
        // Channels exist only from API 26, and creating one with an existing id adds no second
        // channel, so this runs on each download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Paper downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void download(DownloadPaperItem item) {
        NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(notifications);
        // The request code doubles as the notification id, so this paper's progress, completed and
        // failed notifications replace one another.
        int requestCode = requestCode(item.getPaper_id());
        Intent open = new Intent(this, FragmentContainer.class);
        // The saved-papers list checks for this PendingIntent to tell that the paper is
        // downloading, so it must exist before the download and be cancelled after it.
        PendingIntent active = PendingIntent.getActivity(this, requestCode, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(item.getTitle())
                .setContentText("Downloading")
                .setContentIntent(active)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notifications.notify(requestCode, notification.build());

        item.setDownloading(true);
        report(item);
        boolean complete = false;
        File folder = new File(getExternalFilesDir(null), "/mpaper/" + item.getPaper());
        File target = new File(folder, item.getPdf());
        HttpURLConnection connection = null;
        try {
            // A folder that cannot be created becomes an IOException, so it takes the same failed
            // path as a network error.
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            // Spaces in folder or file names are escaped, e.g. "Daily News" becomes
            // "Daily%20News"; other characters are sent as they are.
            String url = (Constant.storageUrl() + item.getPaper() + "/" + item.getPdf()).replace(" ", "%20");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Error statuses are rejected before reading, so an error page is never written into
            // the PDF file.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length; the percentage then stays 0 and no
            // progress updates are sent.
            long length = connection.getContentLengthLong();
            long total = 0;
            int shown = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    // Example: length 2,000,000 and total 1,000,000 give 50. Updates go out only
                    // when the whole percentage changes, at most 99 per download, and 100 is left
                    // for the completion path below.
                    int percent = length > 0 ? (int) (total * 100 / length) : 0;
                    if (percent != shown && percent < 100) {
                        shown = percent;
                        item.setPercentage(percent);
                        notifications.notify(requestCode, notification.setProgress(100, percent, false).build());
                        report(item);
                    }
                }
            }
            // With a known length, a stream that ended early (total below length) counts as
            // failed; with an unknown length, reaching the end of the stream counts as complete.
            complete = length <= 0 || total == length;
        } catch (IOException e) {
            Log.w("DownloadIntentService", "download of " + item.getPaper_id() + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Cancelled on both outcomes so the saved-papers list no longer sees this paper as
        // downloading.
        active.cancel();
        item.setDownloading(false);
        if (complete) {
            new DBHelper(this).updateStatus(item.getPaper_id(), "read");
            item.setPercentage(100);
            report(item);
            notifications.notify(requestCode, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentTitle(item.getTitle())
                    .setContentText("Download complete")
                    .setAutoCancel(true)
                    .build());
        } else {
            // A partial file is removed so the folder lookup in GetPdfFiles does not find a half
            // PDF.
            target.delete();
            notifications.notify(requestCode, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentTitle(item.getTitle())
                    .setContentText("Download failed")
                    .setAutoCancel(true)
                    .build());
        }
        // Sent after success and failure alike; receivers must check the record or the file to
        // know which.
        sendBroadcast(new Intent("DownloadComplete").setPackage(getPackageName()));
    }

    /** Broadcasts the progress of item with the whole queue (also as ids, for the older lists). */
    private void report(DownloadPaperItem item) {
        // The queue is copied under the lock and broadcast outside it, so the worker never holds
        // the lock while sending.
        ArrayList<DownloadPaperItem> queue;
        synchronized (QUEUE) {
            queue = new ArrayList<>(QUEUE);
        }
        String[] ids = new String[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i).getPaper_id();
        }
        Intent progress = new Intent("downloading_broadcast").setPackage(getPackageName());
        progress.putExtra(EXTRA_CURRENT_PAPER, item);
        progress.putExtra(EXTRA_QUEUE, queue);
        progress.putExtra("current", item.getPercentage());
        progress.putExtra("paper_id", item.getPaper_id());
        progress.putExtra("data", ids);
        sendBroadcast(progress);
    }

    private static DownloadPaperItem queued(String paperId) {
        synchronized (QUEUE) {
            for (DownloadPaperItem item : QUEUE) {
                if (item.getPaper_id().equals(paperId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The paper id as a number (the saved-papers list parses it the same way). */
    private static int requestCode(String paperId) {
        try {
            // Numeric ids map to themselves, e.g. "1234" gives 1234. Other ids fall back to their
            // hash code, and null to 0, so every id yields some int.
            return Integer.parseInt(paperId);
        } catch (NumberFormatException e) {
            return paperId == null ? 0 : paperId.hashCode();
        }
    }
}
