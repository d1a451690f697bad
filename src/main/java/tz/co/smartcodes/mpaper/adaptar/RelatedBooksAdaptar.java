/*
 * Binds PaperModel books to rows built from a layout id that the screen passes in. getView reuses
 * a recycled row when there is one, looks up each view by id every time, and skips any view the
 * layout lacks, so the same adapter serves layouts with or without a title and date. The cover
 * loads through the image loader singleton, and each row's click opens BooksDetails with the
 * book's fields as extras.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.BooksDetails;
import tz.co.smartcodes.mpaper.ConfigImageLoader;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.DateTime;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

/**
 * Other books of the book details screen, in the item layout the screen gives: the cover (id
 * cover, with its loading bar progress) and, when the layout has them, the title (id title) and
 * date (id date). Tapping a book opens its details.
 */
public class RelatedBooksAdaptar extends ArrayAdapter<PaperModel> {
    private final Context context;
    /**
     * The layout id inflated for new rows; it is also passed to ArrayAdapter.
     */
    private final int resource;
    private final ArrayList<PaperModel> list;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public RelatedBooksAdaptar(Context context, int resource, ArrayList<PaperModel> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
        // Runs in the constructor, so it comes before getView first calls
        // ImageLoader.getInstance().
        ConfigImageLoader.initImageLoader(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row already has this layout, so it is refilled rather than inflated again;
        // the bound texts, the cover and the click listener are overwritten for the new book.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        final PaperModel book = list.get(position);
        TextView title = row.findViewById(R.id.title);
        if (title != null) {
            title.setText(book.getPaper_name());
        }
        TextView date = row.findViewById(R.id.date);
        if (date != null) {
            date.setText(DateTime.dateToMe(book.getDate()));
        }
        ImageView cover = row.findViewById(R.id.cover);
        final ProgressBar progress = row.findViewById(R.id.progress);
        // Without a cover view nothing is loaded. The spinner may be absent even when the cover
        // exists, so each callback checks it before use.
        if (cover != null) {
            // With paperUrl "dn" and coverUrl "c.jpg", this loads storageUrl() + "dn/c.jpg".
            ImageLoader.getInstance().displayImage(Constant.storageUrl() + book.getPaperUrl() + "/" + book.getCoverUrl(),
                    cover, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            if (progress != null) progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (progress != null) progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (progress != null) progress.setVisibility(View.GONE);
                        }
                    });
        }
        // Set on every call so a recycled row opens the book now at this position, not the one it
        // showed before; the owner is sent under "id".
        row.setOnClickListener(v -> {
            context.startActivity(new Intent(context, BooksDetails.class)
                    .putExtra("title", book.getTitle())
                    .putExtra("paper_name", book.getPaper_name())
                    .putExtra("paper", book.getPaperUrl())
                    .putExtra("cover", book.getCoverUrl())
                    .putExtra("paper_id", book.getWeb_id())
                    .putExtra("date", book.getDate())
                    .putExtra("description", book.getDescription())
                    .putExtra("price", book.getPrice())
                    .putExtra("id", book.getOwner())
                    .putExtra("category", book.getCategory())
                    .putExtra("currency", book.getCurrency()));
        });
        return row;
    }
}
