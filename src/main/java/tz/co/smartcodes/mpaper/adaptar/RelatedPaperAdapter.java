/*
 * Binds paper records to list rows that show a remote cover image, a title with price, the date,
 * the description and a download button. Each label comes from the local database and external
 * storage. getView looks the paper up in DBHelper and checks for its PDF file to set the button
 * label. Tapping the button then opens the stored PDF in the viewer, restarts a download, or
 * starts the purchase flow. The adapter changes the list it was given in place. filter and
 * filter_by_date rebuild that list from a copy taken at construction and then notify the view.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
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
import tz.co.smartcodes.mpaper.PaperPreview;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class RelatedPaperAdapter extends ArrayAdapter<PaperModel> {
    private final Context context;
    int res;
    SharedPreferences mpPref;
    /**
     * The same ArrayList is handed to the ArrayAdapter superclass, so clearing and refilling it
     * here changes what the list view shows.
     */
    private final ArrayList<PaperModel> list;
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    ImageView my_image;
    String DIRECTORY = "mpaper";
    Cursor c;
    /**
     * A copy of the starting records, filled once in the constructor. The filters only read from
     * it, so clearing list never loses records, but records added to list later are not restored
     * by a filter.
     */
    private ArrayList<PaperModel> arraylist;
    String color;
    Delegation delegation;
    private DisplayImageOptions options;
    /**
     * Passed on to the details screen, and decides whether newspaper rows show the bundle or the
     * preview label.
     */
    boolean subscriber = false;
    DBHelper db;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the caller's list, snapshots it into arraylist and builds the image options. The
     * placeholder shows while loading, for an empty address and on failure. Covers are cached in
     * memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
     */
    public RelatedPaperAdapter(Context context, int resource, ArrayList<PaperModel> objects, boolean subscriber) {
        super(context, resource, objects);
        this.context = context;
        res = resource;
        list = objects;
        arraylist = new ArrayList<PaperModel>();
        arraylist.addAll(list);
        delegation = new Delegation(context);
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
        this.subscriber = subscriber;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        mpPref = context.getSharedPreferences(
                "mpaper", Context.MODE_PRIVATE);
        final Holder viewHolder;
        // A recycled row already carries its Holder as a tag, so inflation and view lookups happen
        // only for new rows.
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_paper_item, parent,
                    false);
            // cache view fields
            viewHolder = new Holder();

            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.greenlight));
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawCircle(100, 100, 100, paint);

            viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.progress);
            viewHolder.cover = (ImageView) rowView.findViewById(R.id.cover);
            viewHolder.container = (RelativeLayout) rowView.findViewById(R.id.count_container);
            viewHolder.body_tv = (RelativeLayout) rowView.findViewById(R.id.body);
            viewHolder.count = (TextView) rowView.findViewById(R.id.count);
            viewHolder.title_tv = (TextView) rowView.findViewById(R.id.title);
            viewHolder.date_tv = (TextView) rowView.findViewById(R.id.date);
            viewHolder.description_tv = (TextView) rowView.findViewById(R.id.description);
            viewHolder.download_tv = (TextView) rowView.findViewById(R.id.download);
            viewHolder.preview_tv = (TextView) rowView.findViewById(R.id.preview);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) rowView.getTag();

        }
        // Final copy so the anonymous image listeners can reach this row's progress bar.
        final Holder holder = viewHolder;
        // The cover address is a fixed remote base, then the paper's folder, then the cover file
        // name.
        final String url = "https://s3-us-west-2.amazonaws.com/mpaper/" + list.get(position).getPaperUrl() + "/" + list.get(position).getCoverUrl();

        // The progress bar is reset to 0 and shown when loading starts, and hidden again on
        // failure or completion.
        ImageLoader.getInstance().displayImage(url, viewHolder.cover, options, new SimpleImageLoadingListener() {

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
                        // Scales the bytes loaded to a percentage; for example 30000 of 120000
                        // gives round(100 * 30000 / 120000) = 25.
                        holder.progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                }
        );

        String title = list.get(position).getTitle();
        // The title and cover listeners are rebound on every call because a recycled row must open
        // the record at its new position, which each listener captures.
        viewHolder.title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = list.get(position).getCoverUrl();
                Intent intent = new Intent(context, PaperDetails.class);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("paper_name", list.get(position).getPaper_name());
                intent.putExtra("paper", list.get(position).getPaperUrl());
                intent.putExtra("cover", list.get(position).getCoverUrl());
                intent.putExtra("paper_id", list.get(position).getWeb_id());
                intent.putExtra("date", list.get(position).getDate());
                intent.putExtra("description", list.get(position).getDescription());
                intent.putExtra("price", list.get(position).getPrice());
                intent.putExtra("id", list.get(position).getOwner());
                intent.putExtra("category", list.get(position).getCategory());
                intent.putExtra("currency", list.get(position).getCurrency());
                intent.putExtra("size", list.get(position).getSize());
                intent.putExtra("subscriber", subscriber);
                context.startActivity(intent);
            }
        });

        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = list.get(position).getCoverUrl();
                Intent intent = new Intent(context, PaperDetails.class);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("paper_name", list.get(position).getPaper_name());
                intent.putExtra("paper", list.get(position).getPaperUrl());
                intent.putExtra("cover", list.get(position).getCoverUrl());
                intent.putExtra("paper_id", list.get(position).getWeb_id());
                intent.putExtra("date", list.get(position).getDate());
                intent.putExtra("description", list.get(position).getDescription());
                intent.putExtra("price", list.get(position).getPrice());
                intent.putExtra("id", list.get(position).getOwner());
                intent.putExtra("category", list.get(position).getCategory());
                intent.putExtra("currency", list.get(position).getCurrency());
                intent.putExtra("size", list.get(position).getSize());
                intent.putExtra("subscriber", subscriber);
                context.startActivity(intent);
            }
        });

        // Starting label: the in-progress percentage while the record is downloading, otherwise
        // the plain download text; the stored-file check below may replace it.
        viewHolder.download_tv.setText(list.get(position).isDownloding() ? String.format(context.getString(R.string.paper_download_percent), list.get(position).getPercent_downloading()) : context.getString(R.string.download));
        // The stored row's columns are copied out for the click listener below, and the cursor is
        // closed before getView returns.
        final Cursor cursor = db.getPaper(list.get(position).getWeb_id());
        boolean exist = false;
        String p = null, pdf = null, rowWebId = null, rowTitle = null;
        // Only exactly one stored row counts as a known paper. Zero or several rows leave exist
        // false, and the button goes to the purchase path.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            p = cursor.getString(cursor.getColumnIndex("paper"));
            pdf = cursor.getString(cursor.getColumnIndex("pdf_file"));
            rowWebId = cursor.getString(cursor.getColumnIndex("web_id"));
            rowTitle = cursor.getString(cursor.getColumnIndex("title"));
            File mRoot = context.getExternalFilesDir(null);
            // The PDF is expected under the app's external files directory at
            // mpaper/<paper>/<pdf_file>, the same path that pdf() opens.
            final File file = new File(mRoot, "/mpaper/" + p + "/" + pdf);
            if (file.exists()) {
                // The record's size is taken as the full byte count. A file of exactly that length
                // shows read, otherwise the integer percent; for example 1500000 of 6000000 bytes
                // gives 1500000 * 100 / 6000000 = 25%. A stored row without a file keeps the label
                // from above.
                int max_percent = Integer.parseInt(list.get(position).getSize());
                viewHolder.download_tv.setText(file.length() == max_percent ? context.getString(R.string.read) : (int) (file.length() * 100 / max_percent) + "%");
            }
            exist = true;
        }
        cursor.close();
        final boolean finalExist = exist;
        final String rowPaper = p, rowPdf = pdf, finalWebId = rowWebId, finalTitle = rowTitle;
        final Holder holderCopy = viewHolder;
        viewHolder.download_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The decision rests on the label text, so this check must use the same string
                // resource set above. The stored values were copied from the row above.
                if (holderCopy.download_tv.getText().equals(context.getString(R.string.read)) && finalExist) {
                    pdf(rowPaper, list.get(position).getPaper_name(), rowPdf);
                } else if (finalExist) {
                    DownloadIntentService.startActionDownload(context, finalWebId
                            , rowPaper, rowPdf, finalTitle);

                } else {
                    // With no stored row the purchase flow runs in Delegation, which is given the
                    // label view. A select-content analytics event with item name Download is then
                    // logged.
                    delegation.buyAction(holderCopy.download_tv, list.get(position).getWeb_id(), list.get(position).getPaperUrl(), list.get(position).getPaper_name());
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Download");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

            }
        });

        // The preview screen gets only the paper folder name.
        viewHolder.preview_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(context, PaperPreview.class);

                intent.putExtra("paper", list.get(position).getPaperUrl());
                context.startActivity(intent);
            }
        });


        // Title text is formatted from the paper name, currency and price.
        viewHolder.title_tv.setText(String.format(context.getString(R.string.paper_title), list.get(position).getPaper_name(), list.get(position).getCurrency(), list.get(position).getPrice()));
        viewHolder.date_tv.setText(DateTime.dateToMe(list.get(position).getDate()));
        viewHolder.description_tv.setText(list.get(position).getDescription());
        // Rows alternate background: even positions use kakibg, odd positions white.
        viewHolder.body_tv.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? R.color.kakibg : R.color.white));
        // This must run after the download label is final. INVISIBLE hides preview on readable
        // papers but keeps its layout space.
        viewHolder.preview_tv.setVisibility(viewHolder.download_tv.getText().toString().equals(context.getString(R.string.read)) ? View.INVISIBLE : View.VISIBLE);
        // Newspapers show the bundle label to non-subscribers, but the click listener above still
        // opens the preview screen.
        viewHolder.preview_tv.setText(list.get(position).getCategory().equals("NewsPaper") && !subscriber ? context.getString(R.string.bundle) : context.getString(R.string.preview));
        return rowView;
    }

    /**
     * Opens the PDF at the same path getView checks, passing its file URI and the paper name to
     * the viewer activity. The file is not checked here; the caller only calls this when the label
     * showed read.
     */
    public void pdf(String paper, String paper_name, String pdf_file) {

        File mRoot = context.getExternalFilesDir(null);
        File file = new File(mRoot, "/mpaper/" + paper + "/" + pdf_file);
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(path);
        intent.putExtra("name", paper_name);
        context.startActivity(intent);

    }


    // Filter Class
    public void filter(String charText) {
        // Matching is a case-insensitive substring test on the title, lower-cased in the default
        // locale on both sides; for example "dai" matches "Daily News". An empty query restores
        // every record.
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (PaperModel post : arraylist) {
                if (post.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(post);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Shows only records whose date falls within from..to, both ends inclusive. Bounds need at
     * least three dash-separated parts and are parsed as yyyy-MM-dd. Record dates are parsed as
     * dd-MM-yyyy. If a bound cannot be parsed, all records are shown. A record with an unparsable
     * date is left out.
     */
    public void filter_by_date(String from, String to) {

        list.clear();
        if (from.split("-").length >= 3 && to.split("-").length >= 3) {
            Date data_from_date = null, date_to_date = null, current_date = null;
            SimpleDateFormat sfrom = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdate = new SimpleDateFormat("dd-MM-yyyy");

            try {
                data_from_date = sfrom.parse(from);
                date_to_date = sfrom.parse(to);
            } catch (ParseException e) {
                e.printStackTrace();
                list.addAll(arraylist);
                notifyDataSetChanged();
                return;
            }

            // All three dates parse to midnight, so a record dated on either bound day passes the
            // >= and <= tests.
            for (PaperModel post : arraylist) {

                try {
                    current_date = sdate.parse(post.getDate());

                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                if (current_date.getTime() >= data_from_date.getTime() && current_date.getTime() <= date_to_date.getTime()) {
                    list.add(post);
                }

            }

            notifyDataSetChanged();

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.must_select_interval), Toast.LENGTH_LONG).show();
            // The list is refilled here and the view is notified of the change.
            list.addAll(arraylist);
            notifyDataSetChanged();
        }

    }

    /**
     * Child views of one row, cached once and kept as the row's tag.
     */
    private class Holder {
        ProgressBar progressBar;
        ImageView cover;
        RelativeLayout container;
        RelativeLayout body_tv;
        TextView count;
        TextView title_tv;
        TextView date_tv;
        TextView description_tv;
        TextView download_tv;
        TextView preview_tv;

    }

    private void download(int position) {
    }

    /**
     * Returns a w by h bitmap with b fitted and centred into (w - x) by (h - y) and drawn over a
     * blurred, coloured shadow offset by (x, y). Note the h, w parameter order. For example, w
     * 200, h 300 and x, y 10 fit b into 190 by 290, so the shifted copy still ends inside the
     * bitmap.
     */
    public Bitmap imgshadow(Bitmap b, int h, int w, int color, int blurRadius, float x, float y)
    {
        // canvas size
        Bitmap shadowImage = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);

        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, w-x, h-y) , Matrix.ScaleToFit.CENTER);

        Matrix matrix = new Matrix(m);
        matrix.postTranslate(x, y);
        Canvas cas =new Canvas(shadowImage);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cas.drawBitmap(b, m, paint);
        // SRC_OUT keeps the shifted copy only where the unshifted drawing was absent, so the alpha
        // mask holds mainly the offset edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        cas.drawBitmap(b, matrix, paint);
        BlurMaskFilter blurFilter=new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(blurFilter);
        paint.setFilterBitmap(true);

        // create new BitMap size of the shadow
        Bitmap rtVal = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cs =new Canvas(rtVal);
        //draw the blur image at the shadow image
        cs.drawBitmap(shadowImage, 0, 0, paint);
        // draw the original image on top of the shadow
        cs.drawBitmap(b, m, null);

        // The mask is no longer needed once drawn, so its pixel memory is released before
        // returning.
        shadowImage.recycle();
        return rtVal;
    }

}
