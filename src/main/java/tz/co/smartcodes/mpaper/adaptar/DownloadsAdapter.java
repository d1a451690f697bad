/*
 * Shows downloaded papers in a RecyclerView with one row layout, myread_item, which holds a cover
 * image, a download progress bar and a delete checkbox. onBindViewHolder loads each cover through
 * Universal Image Loader from a URL built from the item's paper and cover values, and drives a
 * small progress bar from the loader's callbacks. A delete-mode flag, set with setIsDelete, shows
 * or hides the checkboxes, whose checked state mirrors each model's delete flag. deleteItems
 * counts the flagged models and resetDeleteItems clears them. Row taps go to the listener set with
 * SetOnItemClickListener.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.DownloadsModel;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    OnItemClickListener mItemClickListener;
    /**
     * This is the only view type. getItemViewType always returns it, so onCreateViewHolder's
     * throwing branch is not reached through this adapter.
     */
    int ITEM_TYPE = 1;

    Context context;
    DBHelper db;
    Delegation delegation;
    /**
     * The delete-mode switch is read on each bind. Changing it affects rows only once they are
     * rebound, so callers need to refresh the adapter after setIsDelete.
     */
    private boolean isDelete = false;

    private ArrayList<DownloadsModel> mItemList;
    SharedPreferences mpPref;

    private DisplayImageOptions options;


    public DownloadsAdapter(Context context, ArrayList<DownloadsModel> my_items) {
        this.context = context;
        mItemList = my_items;

        // Every cover uses the same placeholder, cache and RGB_565 settings.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preloader_magazine) // resource or drawable
                .showImageForEmptyUri(R.drawable.preloader_magazine) // resource or drawable
                .showImageOnFail(R.drawable.preloader_magazine) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The helpers and the shared "mpaper" preferences are created once per adapter, and each
        // holds on to the given context.
        db = new DBHelper(context);
        delegation = new Delegation(context);
        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == ITEM_TYPE) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(context).inflate(R.layout.myread_item, parent, false);

            ViewHolder vh = new ViewHolder(v);

            return vh;
        } else {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types    correctly");
        }


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The download bar shows only while the model reports it is downloading. Setting GONE
        // otherwise stops a recycled row from showing an earlier item's state.
        holder.download_progress_tv.setVisibility(mItemList.get(holder.getAdapterPosition()).isDownloading() ? View.VISIBLE : View.GONE);

        // The cover URL joins a fixed base address, the paper value and the cover value with
        // slashes.
        ImageLoader.getInstance().displayImage("https://storage.example/covers/" + mItemList.get(position).getPaper() + "/" + mItemList.get(position).getCover(), holder.cover, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Each load restarts the bar at 0 and shows it. Failure and completion both hide
                // it, so a failed cover shows the fail placeholder without a bar.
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
                // Turns the loaded amount into a whole percent: 512 of 2048 gives 25.
                holder.progressBar.setProgress(Math.round(100.0f * current / total));
            }
        });

        // Checkbox visibility follows the adapter-wide mode, while its checked state follows the
        // item. Selections therefore survive leaving and re-entering delete mode unless
        // resetDeleteItems clears them.
        holder.delete_tv.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        holder.delete_tv.setChecked(mItemList.get(holder.getAdapterPosition()).isDelete());

    }

    @Override
    public int getItemViewType(int position) {

        return ITEM_TYPE;
    }

    public int getBasicItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title_tv, date_tv, count, download_tv;
        ProgressBar progressBar, download_progress_tv;
        ImageView cover;
        CheckBox delete_tv;
        RelativeLayout body_tv;
        RelativeLayout container;
        TextView description_tv;

        /**
         * Finds every view the row layout is expected to hold. Only progressBar,
         * download_progress_tv, cover and delete_tv are touched when binding.
         */
        public ViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
            download_progress_tv = (ProgressBar) v.findViewById(R.id.download_progress);
            cover = (ImageView) v.findViewById(R.id.cover);
            container = (RelativeLayout) v.findViewById(R.id.count_container);
            body_tv = (RelativeLayout) v.findViewById(R.id.body);
            count = (TextView) v.findViewById(R.id.count);
            title_tv = (TextView) v.findViewById(R.id.title);
            date_tv = (TextView) v.findViewById(R.id.date);
            description_tv = (TextView) v.findViewById(R.id.description);
            download_tv = (TextView) v.findViewById(R.id.download);
            delete_tv = (CheckBox) v.findViewById(R.id.delete);

            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            if (mItemClickListener != null) {
                // Passes the holder's current adapter position, which is -1 if the item left the
                // list before the tap was handled.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Returns the id of the named mipmap in this package, or 0 when none exists.
     */
    private int getResource(final String res_name) {
        return context.getResources().getIdentifier(res_name, "mipmap", context.getPackageName());
    }

    /**
     * Returns an empty string when no string resource has that name, and otherwise its text.
     */
    private String getResourceName(final String res_name) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier(res_name, "string", context.getPackageName());
        if (resourceId == 0) {
            return "";
        } else {
            return (String) res.getText(resourceId);
        }
    }

    /**
     * Walks the whole list on every call, so the count reflects the current flags; it is 0 when
     * nothing is flagged.
     */
    public int deleteItems() {
        int delete_count = 0;
        for (DownloadsModel downloads_model : mItemList) {
            if (downloads_model.isDelete()) delete_count++;
        }
        return delete_count;
    }

    /**
     * Clears every flag but does not notify the RecyclerView, so visible checkboxes keep their
     * checked look until they are rebound.
     */
    public void resetDeleteItems() {
        for (DownloadsModel downloads_model : mItemList) {
            if (downloads_model.isDelete()) downloads_model.setDelete(false);
        }

    }

    public boolean isIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
