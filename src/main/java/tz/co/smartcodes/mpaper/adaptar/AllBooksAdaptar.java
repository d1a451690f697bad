/*
 * Binds PaperModel items into list_paper_item rows that show a remotely loaded cover with a
 * progress bar, and opens BooksDetails with the item's fields when a row is tapped. The adapter
 * keeps two lists: list, which backs the rows, and arraylist, a copy taken at construction. filter
 * and filter_by_date clear list, refill it from that copy by title text or by date range, and then
 * call notifyDataSetChanged so the attached view redraws.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tz.co.smartcodes.mpaper.BooksDetails;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class AllBooksAdaptar extends ArrayAdapter<PaperModel> {
    private final Context context;
    /**
     * This is the same object handed to the superclass, so clearing and refilling it changes the
     * rows the ArrayAdapter shows.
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
     * A snapshot of the items at construction. Every filter rebuilds list from it, so later
     * additions to list are not kept after the next filter call.
     */
    private ArrayList<PaperModel> arraylist;

    public AllBooksAdaptar(Context context, int resource, ArrayList<PaperModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.res = resource;
        this.list = objects;

        this.arraylist = new ArrayList<PaperModel>();
        this.arraylist.addAll(objects);

        // These display settings are shared by every row. The preloader drawable is shown while
        // loading, for an empty URI and on failure. Images are cached in memory and on disk and
        // decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preloader_magazine)
                .showImageForEmptyUri(R.drawable.preloader_magazine)
                .showImageOnFail(R.drawable.preloader_magazine)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mpPref = getContext().getSharedPreferences("mpaper", Context.MODE_PRIVATE);

        final Holder holder;
        View rowView = convertView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and stored as the tag, and a recycled row reads that Holder back.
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
            holder.count = (TextView) rowView.findViewById(R.id.count);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // The cover URL is the fixed remote base, then the item's paper path, then its cover file
        // name. The progress bar is reset and shown when loading starts, and hidden on success or
        // failure.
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
                // Progress is a whole percentage: 512 of 2048 bytes gives round(25.0) = 25.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });
        String color = list.get(position).getTitle();


        // The listener is set on every bind, not only on inflation, because it captures position
        // and a recycled row view shows a different position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaperModel paperModel = list.get(position);
                String cover_url = paperModel.getCoverUrl();
                // The item is read from list at click time, so it matches the list as filtered
                // then. Its fields go to BooksDetails as string-keyed extras.
                Intent intent = new Intent(context, BooksDetails.class);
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
                context.startActivity(intent);
            }
        });
        return rowView;
    }


    // Filters the list by title
    public void filter(String charText) {
        // Matching is a case-insensitive substring test on the title under the default locale, so
        // "daily" matches "The Daily News". An empty query restores every item in snapshot order.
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
        // Without this call the view would keep showing the old rows after list was cleared and
        // refilled.
        notifyDataSetChanged();
    }

    public void filter_by_date(String date1, String date2) {

        list.clear();
        // Each bound must split on '-' into at least three parts, as "2020-01-05" does. Otherwise
        // a toast asks for an interval and the whole list comes back.
        if (!(date1.split("-").length >= 3) || !(date2.split("-").length >= 3)) {
            Toast.makeText(context, context.getResources().getString(R.string.must_select_interval), Toast.LENGTH_LONG).show();
            list.addAll(arraylist);
            notifyDataSetChanged();
        } else {
            // Bounds are read as yyyy-MM-dd but item dates as dd-MM-yyyy, so the two inputs give
            // the same fields in opposite order.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy");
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
                    // parsed3 is not reset for each item. When an item's date fails to parse, the
                    // item is skipped.
                    parsed3 = sd.parse(arraylist.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                // Both ends are inclusive, and with no time part every date is at midnight. Bounds
                // 2020-01-01 and 2020-01-31 keep an item dated 15-01-2020 and drop 01-02-2020. If
                // the first bound falls after the second, nothing matches and the list stays
                // empty.
                if (parsed3.getTime() >= parsed1.getTime() && parsed3.getTime() <= parsed2.getTime()) {
                    list.add(arraylist.get(i));
                }
            }

            // notifyDataSetChanged runs here and on each path that restores the whole list.
            notifyDataSetChanged();
        }

    }


    /**
     * Holds one row's child views, looked up once at inflation and kept as that row's tag.
     */
    private class Holder {
        TextView tl, date, download;
        RelativeLayout container;
        TextView count;

        ProgressBar progressBar;
        ImageView cover;
    }
}
