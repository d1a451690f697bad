/*
 * Shows a grid of paper covers from a list of PaperModel items, loading each cover from a remote
 * storage path built from the item's paper and cover values, with a progress bar over the cover
 * while it downloads. Tapping a cover starts PaperDetails with the item's fields and the
 * subscriber flag as extras. The list given to the constructor is the one the ArrayAdapter
 * displays, and a copy taken at construction is the full set that filter and filter_by_date
 * rebuild it from, so filtering never loses items. pdf opens a downloaded file in the MuPDF
 * viewer.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.artifex.mupdf.viewer.DocumentActivity;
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
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.PaperDetails;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class AllPaperGridAdaptar extends ArrayAdapter<PaperModel> {

    private final Context context;
    /**
     * Same list object that is passed to super, so clearing or refilling it here changes what the
     * grid shows and also changes the caller's list.
     */
    private final ArrayList<PaperModel> list;
    /**
     * Full copy of the items taken at construction; both filters read from it and refill list, so
     * items added to list later are not part of it.
     */
    private ArrayList<PaperModel> arraylist;
    Cursor c;
    int res;
    String DIRECTORY = "mpaper";
    SharedPreferences mpPref;
    Delegation delegation;
    ImageView my_image;
    /**
     * Not used for display; it is only passed through to the details screen on each tap.
     */
    boolean subscriber = false;
    String color;

    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;

    DBHelper db;
    private DisplayImageOptions options;

    public AllPaperGridAdaptar(Context context, int res, ArrayList<PaperModel> list,boolean subscriber) {
        super(context, res, list);
        this.context = context;
        this.res = res;
        this.list = list;
        // The copy is taken before any filtering, so it holds every item the adapter started with.
        this.arraylist = new ArrayList<PaperModel>();
        this.arraylist.addAll(list);
        this.subscriber = subscriber;
        delegation = new Delegation(context);

        // Loading, empty URI and failure all show the same placeholder; images are cached in
        // memory and on disk and decoded as RGB_565, two bytes per pixel instead of four.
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

    }

    @Override
    public View getView(final int position, View viewGroup, ViewGroup parent) {

        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        final Holder holder;
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // Holder stored in its tag.
        if (viewGroup == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewGroup = inflater.inflate(R.layout.all_paper_grid, parent, false);

            // holder pattern
            holder = new Holder();

            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.greenlight));
            Bitmap bmp = Bitmap.createBitmap(480,800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawCircle(100,100,100,paint);



            holder.progressBar = (ProgressBar) viewGroup.findViewById(R.id.progress);
            holder.cover = (ImageView) viewGroup.findViewById(R.id.cover);
            viewGroup.setTag(holder);
        } else {
            holder = (Holder) viewGroup.getTag();
        }

        // Runs on every bind, so a recycled cover view is pointed at the new item's image; the URL
        // is a fixed storage base followed by paperUrl and coverUrl.
        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/" + list.get(position).getPaperUrl() + "/" + list.get(position).getCoverUrl(), holder.cover, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Reset to zero so a recycled bar does not start from the previous image's
                // progress.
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
                // Percent of bytes received; e.g. 512 of 2048 gives round(25.0) = 25.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });

        final String title = list.get(position).getTitle();

        // open the paper details screen for the tapped cover
        holder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String paperUrl = list.get(position).getCoverUrl();

                // position is fixed at bind time but the item is read from list at tap time, so
                // the extras come from whatever item sits at that index in the current list.
                Intent intent = new Intent(context,PaperDetails.class);
                intent.putExtra("title",list.get(position).getTitle());
                intent.putExtra("paper_name",list.get(position).getPaper_name());
                intent.putExtra("paper",list.get(position).getPaperUrl());
                intent.putExtra("cover",list.get(position).getCoverUrl());
                intent.putExtra("paper_id",list.get(position).getWeb_id());
                intent.putExtra("date",list.get(position).getDate());
                intent.putExtra("description",list.get(position).getDescription());
                intent.putExtra("price",list.get(position).getPrice());
                // The owner value goes under the key "id", while the web id goes under "paper_id".
                intent.putExtra("id",list.get(position).getOwner());
                intent.putExtra("category",list.get(position).getCategory());
                intent.putExtra("currency",list.get(position).getCurrency());
                intent.putExtra("size",list.get(position).getSize());
                intent.putExtra("subscriber",subscriber);
                context.startActivity(intent);

            }
        });

        return viewGroup;
    }

    /**
     * Opens a downloaded paper in the MuPDF viewer. The file is expected at app external
     * files/mpaper/<paper>/<pdf_file>. If external storage is unavailable, getExternalFilesDir
     * returns null and the path is resolved without that parent.
     */
    public void pdf(String paper, String title, String pdf_file) {

        File externalPath = context.getExternalFilesDir(null);
        File file = new File(externalPath,"/mpaper/" + paper + "/" + pdf_file);
        Uri uri = Uri.fromFile(file);
        // The viewer gets the file URI as its data and the title under the "name" extra.
        Intent i = new Intent(context, DocumentActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.setData(uri);
        i.putExtra("name", title);
        context.startActivity(i);

    }

    // Filter by title
    public void filter(String charText) {
        // Both the query and each title are lower-cased with the default locale, so matching
        // ignores case; e.g. "daily" matches a title "The Daily News".
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            // An empty query restores the full set.
            list.addAll(arraylist);
        }
        else
        {
            for (PaperModel wp : arraylist) {
                if (wp.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    list.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void filter_by_date(String from_date, String to_date) {

        // Cleared first; every branch below refills it, either with the matches or with the full
        // set.
        list.clear();
        // Each bound needs at least three dash-separated parts; otherwise a toast asks for an
        // interval and the full set is shown.
        if(from_date.split("-").length >= 3 && to_date.split("-").length >= 3) {
            // Bounds are parsed as year-month-day, while item dates are parsed as day-month-year
            // by ds below.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat ds = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date_from = null, date_to = null;
            try {
                date_from = sd.parse(from_date);
                date_to = sd.parse(to_date);
            } catch (ParseException e) {
                e.printStackTrace();
                // A bound that does not parse shows the full set instead of an empty grid.
                list.addAll(arraylist);
                notifyDataSetChanged();
                return;
            }


            Date date1 = null;
            //looping the list of dates
            for (PaperModel item : arraylist) {
                try {
                    date1 = ds.parse(item.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Items whose date does not parse are left out of the result.
                    continue;
                }
                //comparing the date
                if (date1.getTime() >= date_from.getTime() && date1.getTime() <= date_to.getTime()) {
                    list.add(item);
                }
            }
            notifyDataSetChanged();
        }else {
            Toast.makeText(context,context.getResources().getString(R.string.must_select_interval), Toast.LENGTH_LONG).show();
            list.addAll(arraylist);
            notifyDataSetChanged();
        }


    }


    /* Views holder to speedup the user interface */
    private class Holder {
        ImageView cover;
        ProgressBar progressBar;
    }

}
