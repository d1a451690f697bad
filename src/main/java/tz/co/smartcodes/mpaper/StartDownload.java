/*
 * Downloads one PDF into app-specific external storage and shows its progress in an ongoing
 * notification. startDownload prepares the folder and runs DownloadFileAsync, whose onPreExecute
 * builds the notification and starts statusProgress. statusProgress polls the shared percent and
 * failed fields, which the task writes, every five seconds. At 100 percent the notification
 * becomes a tap-to-open entry for DocumentActivity and a "DownloadComplete" broadcast is sent; on
 * failure the notification is cancelled.
 */
package tz.co.smartcodes.mpaper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.artifex.mupdf.viewer.DocumentActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class StartDownload {
    Context context;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Serves as both notification ID and PendingIntent request code, so the finished notification
     * replaces the progress one in place.
     */
    int id_to = 0;
    String DIRECTORY = "/mpaper/";
    String paper;
    String title;
    String pdf_file;
    /**
     * Written on the main thread by onProgressUpdate and read by the polling thread; 100 means the
     * download finished.
     */
    int percent = 0;
    volatile boolean failed = false;

    public StartDownload(Context context) {
        this.context = context;
    }

    public void startDownload(String title, String paper, String pdf_file, String eid) {
        this.title = title;
        this.paper = paper;
        this.pdf_file = pdf_file;
        Random random = new Random();

        id_to = 10000;
        // eid must parse as an int, or this throws NumberFormatException before any download
        // starts.
        id_to = Integer.parseInt(eid);

        // An empty file name means no folder, task or notification is created.
        if (!pdf_file.equals("")) {
            File path = context.getExternalFilesDir(null);
            File file = new File(path, DIRECTORY + paper);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The argument is the remote key, e.g. paper "daily" and file "a.pdf" give
            // "daily/a.pdf".
            new DownloadFileAsync().execute(paper + "/" + pdf_file);
        }
    }

    public void statusProgress() {
        // Start a lengthy operation in a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked before percent so a failed download stops polling and removes its
                // notification.
                if (failed) {
                    mNotifyManager.cancel(id_to);
                    return;
                }
                if (percent < 100) {
                    mBuilder.setProgress(100, percent, false);
                    mNotifyManager.notify(id_to, mBuilder.build());
                    try {
                        // After the sleep, the recursive call starts a fresh thread, so polling
                        // continues until percent reaches 100 or failed is set.
                        Thread.sleep(5000);
                        statusProgress();
                    } catch (InterruptedException e) {
                        Log.d("Sleep", "sleep failure");
                    }
                } else {
                    //Remove intent if any
                    Intent intent = new Intent(context, FragmentContainer.class);
                    // Looks up, without creating, the FragmentContainer PendingIntent that
                    // onPreExecute registered under id_to, so it can be cancelled before the PDF
                    // intent takes that request code.
                    PendingIntent p = PendingIntent.getActivity(context, id_to, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                    p.cancel();

                    mBuilder.setContentText(context.getResources().getString(R.string.success_download))
                            .setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false);

                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mBuilder.setSound(alarmSound);

                    Intent i = pdf(paper, title);



                    mBuilder.setContentIntent(PendingIntent.getActivity(context, id_to, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    mBuilder.setAutoCancel(true);
                    mNotifyManager.notify(id_to, mBuilder.build());

                    updateMyActivity(context);
                }
            }
        }).start();
    }

    public Intent pdf(String paper, String title) {
        // GetPdfFiles picks the PDF from the paper's folder; its file URI becomes the intent data,
        // with the title as the "name" extra.
        File file = new File(context.getExternalFilesDir(null), "/mpaper/" + paper + "/");
        //Get list of files for pdf
        file = new GetPdfFiles().getListFiles(file, context);
        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(context, DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("name", title);
        return intent;
    }

    static void updateMyActivity(Context context) {
        Intent intent = new Intent("DownloadComplete");
        context.sendBroadcast(intent);
    }


    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before doInBackground, so mNotifyManager and mBuilder
            // exist before the polling thread first uses them.
            mNotifyManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            DownloadIntentService.createChannel(mNotifyManager);
            mBuilder = new NotificationCompat.Builder(context, DownloadIntentService.CHANNEL);

            mBuilder.setContentTitle(title)
                    .setContentText(context.getString(R.string.download_in_progress))
                    .setSmallIcon(android.R.drawable.stat_sys_download);
            mBuilder.setAutoCancel(false);
            mBuilder.setOngoing(true);
            mBuilder.setTicker(context.getString(R.string.download_in_progress));
            Intent intent = new Intent(context, FragmentContainer.class);
            mBuilder.setContentIntent(PendingIntent.getActivity(context, id_to, intent, PendingIntent.FLAG_IMMUTABLE));
            mBuilder.setProgress(100, percent, false);
            mNotifyManager.notify(id_to, mBuilder.build());

            statusProgress();
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                URL url = new URL(("https://s3-us-west-2.amazonaws.com/mpaper/" + paths[0]).replaceAll(" ", "%20"));
                URLConnection conection = url.openConnection();
                // This connection only supplies the content length; the bytes come from a second
                // request through url.openStream().
                conection.connect();

                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                String path = context.getExternalFilesDir(null) + DIRECTORY + paper + "/";

                OutputStream output = new FileOutputStream(path + pdf_file);

                byte data[] = new byte[1024];
                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Whole percent of the reported length, e.g. 512 of 2048 bytes gives
                    // (512*100)/2048 = 25; total is a long, so total*100 stays in range for large
                    // files.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Download", "download failure", e);
                // The returned description signals failure to onPostExecute; null means success.
                return e.toString();
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            percent = Integer.parseInt(progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Success needs nothing here because the polling thread finishes the notification once
            // percent reaches 100.
            if (unused != null) {
                failed = true;
                mNotifyManager.cancel(id_to);
            }
        }
    }
}
