/*
 * Binds PaperModel rows to RecyclerView items. onCreateViewHolder picks the grid or list layout
 * from mode, the ViewHolder finds each item's views once, and onBindViewHolder fills the title,
 * date, description, cover and download button for the row at that position. Covers load through
 * the image loader singleton from storageUrl() plus the paper's folder and cover file. The
 * button's label and bar are taken from the PaperModel's own download fields at bind time, so a
 * change to those fields shows only after a rebind or a direct update of the views. A tap on the
 * button goes to Delegation, and a tap on the cover opens PaperDetails.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.ConfigImageLoader;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.DateTime;
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.PaperDetails;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaperModel;

/**
 * Papers of a list screen, as a grid of covers (mode 1) or a list with descriptions (mode 0).
 * Each item's button reads "read", "download" or the download's progress; the list screens
 * update the button (id download) and bar (id download_progress) of the visible items from the
 * download broadcasts. Tapping a cover opens the paper's details.
 */
public class PapersAdapter extends RecyclerView.Adapter<PapersAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<PaperModel> list;
    private final int mode;
    private final Delegation delegation;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public PapersAdapter(Context context, ArrayList<PaperModel> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
        // One Delegation per adapter, shared by the buttons of all items.
        this.delegation = new Delegation(context);
        ConfigImageLoader.initImageLoader(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any mode other than 1, not just 0, gets the list layout.
        int layout = mode == 1 ? R.layout.old_paper_grid_item : R.layout.old_paper_list_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final PaperModel paper = list.get(position);
        holder.title.setText(paper.getPaper_name());
        holder.date.setText(DateTime.dateToMe(paper.getDate()));
        // findViewById returns null when the inflated layout has no view with id description; this
        // check lets a layout leave it out.
        if (holder.description != null) {
            holder.description.setText(paper.getDescription());
        }
        // With paperUrl "dn" and coverUrl "cover.jpg", this loads storageUrl() + "dn/cover.jpg".
        ImageLoader.getInstance().displayImage(Constant.storageUrl() + paper.getPaperUrl() + "/" + paper.getCoverUrl(),
                holder.cover, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progress.setVisibility(View.GONE);
                    }
                });

        // Both branches set the bar's visibility because holders are recycled. Without the else,
        // an item bound after a downloading paper would keep showing that paper's bar. While
        // downloading, the percent appears as text and as progress out of 100: 42 gives "42%" and
        // a bar at 42.
        if (paper.isDownloding()) {
            holder.download.setText(paper.getPercent_downloading() + "%");
            holder.downloadProgress.setMax(100);
            holder.downloadProgress.setProgress(paper.getPercent_downloading());
            holder.downloadProgress.setVisibility(View.VISIBLE);
        } else {
            // The size is passed as an int, or as -1 when the paper's size text is not a whole
            // number.
            holder.download.setText(Basic.whatTodo(context, paper.getPaperUrl(), size(paper)));
            holder.downloadProgress.setVisibility(View.GONE);
        }
        // The listeners are set again on every bind so they capture this position's paper, not the
        // paper the recycled holder showed before.
        holder.download.setOnClickListener(v ->
                delegation.buyAction(holder.download, paper.getWeb_id(), paper.getPaperUrl(), paper.getPaper_name()));
        holder.cover.setOnClickListener(v -> context.startActivity(details(paper)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** PaperDetails for the paper, with the extras it reads. */
    private Intent details(PaperModel paper) {
        return new Intent(context, PaperDetails.class)
                .putExtra("title", paper.getTitle())
                .putExtra("paper_name", paper.getPaper_name())
                .putExtra("paper", paper.getPaperUrl())
                .putExtra("cover", paper.getCoverUrl())
                .putExtra("paper_id", paper.getWeb_id())
                .putExtra("date", paper.getDate())
                .putExtra("description", paper.getDescription())
                .putExtra("price", paper.getPrice())
                .putExtra("id", paper.getOwner())
                .putExtra("category", paper.getCategory())
                .putExtra("currency", paper.getCurrency())
                .putExtra("size", paper.getSize());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "2.5 MB",
     * so both cases yield -1.
     */
    private static int size(PaperModel paper) {
        try {
            return Integer.parseInt(paper.getSize());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Caches the item's views, found once when the item is inflated and reused on every rebind;
     * findViewById yields null for an id that the chosen layout lacks.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final ProgressBar progress;
        final TextView title;
        final TextView date;
        final TextView description;
        final TextView download;
        final ProgressBar downloadProgress;

        ViewHolder(View item) {
            super(item);
            cover = item.findViewById(R.id.cover);
            progress = item.findViewById(R.id.progress);
            title = item.findViewById(R.id.title);
            date = item.findViewById(R.id.date);
            description = item.findViewById(R.id.description);
            download = item.findViewById(R.id.download);
            downloadProgress = item.findViewById(R.id.download_progress);
        }
    }
}
