/*
 * Binds PaperModel items into list_paper_item rows with a cover, a title with currency and price,
 * a date, a description and a download label, and sends taps to PaperDetails or to reading,
 * resuming or buying the paper. The download label starts from the model's in-progress state, and
 * the local database record and the PDF file under the app's external files directory may replace
 * it. The click handler later chooses its action from that label text. list backs the rows, and
 * filter and filter_by_date rebuild it from a copy taken at construction. ViewCover shows a cover
 * dialog whose buy button hands off to Delegation.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.artifex.mupdf.viewer.DocumentActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.DateTime;
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.DownloadIntentService;
import tz.co.smartcodes.mpaper.PaperDetails;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class AllPaperAdaptar extends ArrayAdapter<PaperModel> {
    private final Context context;
    /**
     * This is the same object handed to the superclass, so the filters' clear and add calls change
     * the rows shown directly.
     */
    private final ArrayList<PaperModel> list;
    int res;
    String DIRECTORY = "mpaper", color;

    ImageView my_image;
    SharedPreferences mpPref;
    Cursor c;

    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;

    private DisplayImageOptions options;
    /**
     * A snapshot of the items at construction, which both filters rebuild list from.
     */
    private ArrayList<PaperModel> arraylist;
    /**
     * Set only by the constructor, and passed unchanged to PaperDetails as the "subscriber" extra.
     */
    boolean subscriber = false;
    /**
     * Runs the purchase flow, both from a row's download label and from the cover dialog's buy
     * button.
     */
    Delegation delegation;
    private FirebaseAnalytics mFirebaseAnalytics;


    public AllPaperAdaptar(Context context, int resource, ArrayList<PaperModel> objects, boolean subscriber) {
        super(context, resource, objects);
        this.context = context;
        this.res = resource;
        this.list = objects;

        this.arraylist = new ArrayList<PaperModel>();
        this.arraylist.addAll(objects);
        this.subscriber = subscriber;

        delegation = new Delegation(context);

        // The preloader drawable is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk and decoded as RGB_565 to halve their memory per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preloader_magazine)
                .showImageForEmptyUri(R.drawable.preloader_magazine)
                .showImageOnFail(R.drawable.preloader_magazine)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        db = new DBHelper(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    /**
     * Created once in the constructor. It is queried by web id on every bind and again on each
     * read tap.
     */
    DBHelper db;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mpPref = getContext().getSharedPreferences("mpaper", Context.MODE_PRIVATE);

        final Holder holder;
        View rowView = convertView;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once into a Holder kept as the tag, and recycled rows reuse it.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_paper_item, parent, false);
            holder = new Holder();

            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.greenlight));
            Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawCircle(100, 100, 100, paint);

            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progress);
            holder.cover = (ImageView) rowView.findViewById(R.id.cover);
            holder.container = (RelativeLayout) rowView.findViewById(R.id.count_container);
            holder.body_tv = (RelativeLayout) rowView.findViewById(R.id.body);
            holder.count = (TextView) rowView.findViewById(R.id.count);
            holder.title_tv = (TextView) rowView.findViewById(R.id.title);
            holder.date_tv = (TextView) rowView.findViewById(R.id.date);
            holder.description_tv = (TextView) rowView.findViewById(R.id.description);
            holder.download_tv = (TextView) rowView.findViewById(R.id.download);
            holder.preview_tv = (TextView) rowView.findViewById(R.id.preview);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // The cover URL is the fixed remote base plus the item's paper path and cover file name.
        // The progress bar is shown from zero at start and hidden on success or failure.
        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/" + list.get(position).getPaperUrl() + "/" + list.get(position).getCoverUrl(), holder.cover, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Example: 300 of 1200 bytes gives round(25.0) = 25 percent.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });
        String color = list.get(position).getTitle();

        // Title and cover taps open PaperDetails with identical extras, including size and the
        // subscriber flag. The listeners are reattached on each bind because they capture
        // position.
        holder.title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperModel paperModel = list.get(position);
                String cover_url = paperModel.getCoverUrl();
                Intent intent = new Intent(context, PaperDetails.class);
                intent.putExtra("title", paperModel.getTitle());
                intent.putExtra("paper_name", paperModel.getPaper_name());
                intent.putExtra("paper", paperModel.getPaperUrl());
                intent.putExtra("cover", paperModel.getCoverUrl());
                intent.putExtra("paper_id", paperModel.getWeb_id());
                intent.putExtra("date", paperModel.getDate());
                intent.putExtra("description", paperModel.getDescription());
                intent.putExtra("price", paperModel.getPrice());
                intent.putExtra("id", paperModel.getOwner());
                intent.putExtra("category", paperModel.getCategory());
                intent.putExtra("currency", paperModel.getCurrency());
                intent.putExtra("size", paperModel.getSize());
                intent.putExtra("subscriber", subscriber);
                context.startActivity(intent);
            }
        });
        // This block repeats the title listener's extras, so a change to one has to be copied to
        // the other to keep both taps consistent.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperModel paperModel = list.get(position);
                String cover_url = paperModel.getCoverUrl();
                Intent intent = new Intent(context, PaperDetails.class);
                intent.putExtra("title", paperModel.getTitle());
                intent.putExtra("paper_name", paperModel.getPaper_name());
                intent.putExtra("paper", paperModel.getPaperUrl());
                intent.putExtra("cover", paperModel.getCoverUrl());
                intent.putExtra("paper_id", paperModel.getWeb_id());
                intent.putExtra("date", paperModel.getDate());
                intent.putExtra("description", paperModel.getDescription());
                intent.putExtra("price", paperModel.getPrice());
                intent.putExtra("id", paperModel.getOwner());
                intent.putExtra("category", paperModel.getCategory());
                intent.putExtra("currency", paperModel.getCurrency());
                intent.putExtra("size", paperModel.getSize());
                intent.putExtra("subscriber", subscriber);
                context.startActivity(intent);
            }
        });

        // The starting label is the formatted percent while the model is downloading, and the
        // plain download text otherwise. The database and file checks below may replace it.
        holder.download_tv.setText(list.get(position).isDownloding() ? String.format(context.getString(R.string.paper_download_percent), list.get(position).getPercent_downloading()) : context.getString(R.string.download));

        boolean finalExist = false;
        // The record values the download click handler needs are copied before the cursor is
        // closed. A row counts as known only when exactly one record matches the web id.
        final String[] record = new String[4];
        // With zero or several matching records, the row counts as unknown and keeps its starting
        // label.
        final Cursor cursor = db.getPaper(list.get(position).getWeb_id());
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String paper = cursor.getString(cursor.getColumnIndex("paper"));
            String pdf_file = cursor.getString(cursor.getColumnIndex("pdf_file"));
            record[0] = cursor.getString(cursor.getColumnIndex("web_id"));
            record[1] = paper;
            record[2] = pdf_file;
            record[3] = cursor.getString(cursor.getColumnIndex("title"));
            // This path matches the layout pdf() opens, so the two must change together.
            File root = new File(context.getExternalFilesDir(null), "/mpaper/" + paper + "/" + pdf_file);
            finalExist = true;
            // Show "read" when fully downloaded, otherwise the downloaded percentage
            if (root.exists() && mpPref.contains("token")) {
                // Size must be a decimal byte count. For example, size 2000000 and file length
                // 500000 give (100*500000)/2000000 = 25, shown as "25%", and equal lengths show
                // the read text. The multiplication is done in long, so it does not overflow for
                // large files. Without a stored "token" preference the label keeps its starting
                // value even when the file exists.
                final long mFileSize = Long.parseLong(list.get(position).getSize());
                final long mFileLength = root.length();
                int percent = (int) ((100 * mFileLength) / mFileSize);
                holder.download_tv.setText(root.length() == mFileSize ? context.getString(R.string.read) : percent + "%");
            }

        }
        cursor.close();
        // finalExist is reassigned above, so it is copied into a final local that the anonymous
        // listener can capture.
        final boolean finalExist1 = finalExist;
        holder.download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the label text. The read branch runs only when binding set
                // the read string, and a downloading or partial percent falls through to the else
                // branch.
                if (holder.download_tv.getText().equals(context.getString(R.string.read))) {
                    // The record is queried again here instead of using record[], and the model's
                    // paper name is passed as the reader's title.
                    Cursor cursor2 = db.getPaper(list.get(position).getWeb_id());
                    cursor2.moveToFirst();
                    pdf(cursor2.getString(cursor2.getColumnIndex("paper")), list.get(position).getPaper_name(), cursor2.getString(cursor2.getColumnIndex("pdf_file")));
                    cursor2.close();
                } else {
                    // A paper that is in the database but not fully read resumes through
                    // DownloadIntentService, using the record values captured when the row was
                    // bound. An unknown paper goes through the buy flow and logs a SELECT_CONTENT
                    // analytics event.
                    if (finalExist1)
                        DownloadIntentService.startActionDownload(context, record[0], record[1], record[2], record[3]);
                    else {
                        delegation.buyAction(holder.download_tv, list.get(position).getWeb_id(), list.get(position).getPaperUrl(), list.get(position).getPaper_name());
                        Bundle analytics = new Bundle();
                        analytics.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, analytics);
                    }
                }
            }
        });
        // Paper name, currency and price fill the paper_title format in that argument order.
        holder.title_tv.setText(String.format(context.getString(R.string.paper_title), list.get(position).getPaper_name(), list.get(position).getCurrency(), list.get(position).getPrice()));
        holder.date_tv.setText(DateTime.dateToMe(list.get(position).getDate()));
        holder.description_tv.setText(list.get(position).getDescription());
        if (position % 2 == 0)
            holder.body_tv.setBackgroundColor(ContextCompat.getColor(context, R.color.kakibg));
        else holder.body_tv.setBackgroundColor(ContextCompat.getColor(context, R.color.kakibg));
        return rowView;
    }

    /**
     * Opens the PDF at external-files/mpaper/<paper>/<pdf_file> in DocumentActivity through a file
     * Uri with ACTION_VIEW, and passes paper_name as the "name" extra. The file's existence is not
     * checked here. getView shows the read label only after checking it.
     */
    public void pdf(String paper, String paper_name, String pdf_file) {
        File root = new File(context.getExternalFilesDir(null), "/mpaper/" + paper + "/" + pdf_file);
        Uri pdflUri = Uri.fromFile(root);
        Intent read = new Intent(context, DocumentActivity.class);
        read.setAction(Intent.ACTION_VIEW);
        read.setData(pdflUri);
        read.putExtra("name", paper_name);
        context.startActivity(read);
    }

    /**
     * Case-insensitive substring match on the title under the default locale. An empty query
     * restores every item in snapshot order, and notifyDataSetChanged makes the view redraw.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (PaperModel lTitle : arraylist) {
                if (lTitle.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    list.add(lTitle);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void filter_by_date(String date1, String date2) {
        list.clear();
        // Each bound needs at least three '-' separated parts. Otherwise a toast asks for an
        // interval and the full list is restored.
        if (!(date1.split("-").length >= 3) || !(date2.split("-").length >= 3)) {
            Toast.makeText(context, context.getResources().getString(R.string.must_select_interval), Toast.LENGTH_LONG).show();
            list.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            // Both formats use Locale.ENGLISH, so parsing does not depend on the device locale.
            // Bounds are read as yyyy-MM-dd and item dates as dd-MM-yyyy.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date parsed1 = null, parsed2 = null;
            Date parsed3 = null;
            try {
                parsed1 = sdf.parse(date1);
                parsed2 = sdf.parse(date2);
            } catch (ParseException e) {
                // If a bound fails to parse, the whole list is restored.
                e.printStackTrace();
                list.addAll(arraylist);
                notifyDataSetChanged();
                return;
            }
            for (int i = 0; i < arraylist.size(); i++) {
                try {
                    // An item whose date fails to parse is skipped.
                    parsed3 = sd.parse(arraylist.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // The range is inclusive at midnight on both ends. Bounds 2021-03-01 and
                // 2021-03-10 keep 10-03-2021 and drop 11-03-2021. A first bound after the second
                // leaves the list empty.
                if (parsed3.getTime() >= parsed1.getTime() && parsed3.getTime() <= parsed2.getTime()) {
                    list.add(arraylist.get(i));
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * The cover path is appended straight to the remote base, without the paper folder that list
     * rows insert. The buy button uses the label view and ids passed in here.
     */
    public void ViewCover(final Context context, String cover, final TextView download_tv, final String paper_id, final String paper, final String paper_name) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final ArrayList<PaperModel> arrayList = new ArrayList<>();
        View dialogView = inflater.inflate(R.layout.show_cover, null);
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setView(dialogView);
        mBuilder.setCancelable(true);

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView buy = (TextView) dialogView.findViewById(R.id.buy);
        ImageView cover_img = (ImageView) dialogView.findViewById(R.id.cover);
        buy.setText(context.getText(R.string.buy));

        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/" + cover, cover_img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
        // This overrides the earlier setCancelable(true), so back presses and outside taps do not
        // close the dialog. Only the buy and cancel buttons dismiss it.
        mBuilder.setCancelable(false);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the buy flow starts with the values
                // given to ViewCover.
                dialog.dismiss();
                delegation.buyAction(download_tv, paper_id, paper, paper_name);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds one row's child views, looked up once at inflation and reused when the row view is
     * recycled.
     */
    private class Holder {
        TextView title_tv, date_tv, download_tv, preview_tv, description_tv;
        RelativeLayout container;
        TextView count;
        RelativeLayout body_tv;

        ProgressBar progressBar;
        ImageView cover;
    }
}
