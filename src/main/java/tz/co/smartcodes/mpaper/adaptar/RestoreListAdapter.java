/*
 * RecyclerView adapter that lists downloaded papers with a remote cover image, title, date and a
 * checkbox mirroring each record's delete flag. It has a single view type. A row tap is forwarded
 * with its adapter position to the listener set through SetOnItemClickListener. checkedItems,
 * checkItems and unCheckItems read or set the delete flag across the whole list. The two setters
 * do not notify the adapter, so callers must refresh it before the checkboxes change.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class RestoreListAdapter extends RecyclerView.Adapter<RestoreListAdapter.ViewHolder> {
    /**
     * The only type getItemViewType returns; onCreateViewHolder throws for any other value.
     */
    int ITEM_TYPE = 1;
    private ArrayList<DownloadsModel> mItemList;
    Context context;
    private DisplayImageOptions options;
    OnItemClickListener mItemClickListener;
    DBHelper db;
    Delegation delegation;
    SharedPreferences mpPref;
    AdapterView.OnItemLongClickListener onItemLongClickListener;

    public RestoreListAdapter(Context context,ArrayList<DownloadsModel> mItemLis) {
        this.context=context;
        // Kept by reference, so flag changes made here are seen by the caller's objects.
        this.mItemList = mItemLis;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preloader_magazine)
                .showImageForEmptyUri(R.drawable.preloader_magazine)
                .showImageOnFail(R.drawable.preloader_magazine)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        db=new DBHelper(context);
        delegation=new Delegation(context);
        mpPref = context.getSharedPreferences(
                "mpaper", Context.MODE_PRIVATE);
    }

    @Override
    public RestoreListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        if (viewType != ITEM_TYPE) {
            throw new RuntimeException("There is no type that matches the type "
                    + viewType
                    + " + make sure your using types    correctly");
        }
        View siView = LayoutInflater.from(context).inflate(R.layout.restore_item, parent, false);
        return new ViewHolder(siView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cover address is a fixed remote base, then the paper folder, then the cover file
        // name. A progress bar is shown from 0 while loading and hidden on failure or completion.
        ImageLoader.getInstance().displayImage("https://s3-us-west-2.amazonaws.com/mpaper/"+mItemList.get(position).getPaper()+"/"+mItemList.get(position).getCover(), holder.cover, options, new SimpleImageLoadingListener() {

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
                        // For example 45000 of 90000 bytes gives round(100 * 45000 / 90000) = 50.
                        holder.progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                }
        );

        holder.title_tv.setText(mItemList.get(holder.getAdapterPosition()).getTitle());
        holder.date_tv.setText(mItemList.get(holder.getAdapterPosition()).getDate());

        // The box shows the record's flag only when bound, so a later flag change appears after
        // the row is rebound.
        holder.delete_tv.setChecked(mItemList.get(position).isDelete());

    }


    @Override
    public int getItemViewType(int position) {
        int viewtype = ITEM_TYPE;
        return viewtype;
    }

    public int getBasicItemCount(){
        // A null list is treated as empty, giving zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ProgressBar progressBar;
        ImageView cover;
        RelativeLayout container;
        RelativeLayout body_tv;
        TextView title_tv;
        TextView date_tv;
        CheckBox delete_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            container = (RelativeLayout) itemView.findViewById(R.id.count_container);
            body_tv = (RelativeLayout) itemView.findViewById(R.id.body);
            title_tv = (TextView) itemView.findViewById(R.id.title);
            date_tv = (TextView) itemView.findViewById(R.id.date);
            delete_tv = (CheckBox) itemView.findViewById(R.id.delete);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener is set. The position passed on can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Counts records flagged for deletion; for example five records with two flagged gives 2.
     */
    public int checkedItems(){
        int checked=0;
        for (DownloadsModel da:mItemList){
            if(da.isDelete()){
                ++checked;
            }
        }
        return checked;
    }

    /**
     * Clears every delete flag; the adapter must be notified afterwards for the boxes to update.
     */
    public void unCheckItems(){
        for (DownloadsModel da:mItemList){
            if(da.isDelete()){
                da.setDelete(false);
            }
        }

    }

    /**
     * Sets the delete flag on every record, the counterpart of unCheckItems, with the same need to
     * notify the adapter afterwards.
     */
    public void checkItems(){
        for (DownloadsModel da:mItemList){
            if(!da.isDelete()){
                da.setDelete(true);
            }
        }

    }


}
