/*
 * Shows chat messages in a RecyclerView, choosing one of three row layouts per message: sent text,
 * sent image or received text. getItemViewType classifies each ChatModel, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either loads the message's image URI through
 * Universal Image Loader or puts its text in the message view. Row taps go to the listener set
 * with SetOnItemClickListener, which receives the tapped view and the adapter position.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.ChatModel;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    OnItemClickListener mItemClickListener;
    DisplayImageOptions options;
    /**
     * These three constants link getItemViewType to onCreateViewHolder; any other value makes
     * onCreateViewHolder throw.
     */
    private int TYPE_SENT = 1, TYPE_SENT_IMAGE = 2, TYPE_RECEIVED = 3;
    Context context;

    private ArrayList<ChatModel> mItemList;


    public ChatAdapter(Context context, ArrayList<ChatModel> my_items) {
        this.context = context;
        mItemList = my_items;
        // The magazine preloader drawable is shown while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preloader_magazine) // resource or drawable
                .showImageForEmptyUri(R.drawable.preloader_magazine) // resource or drawable
                .showImageOnFail(R.drawable.preloader_magazine) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();


        if (viewType == TYPE_SENT) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(context).inflate(R.layout.chat_sent_item, parent, false);

            ViewHolder vh = new ViewHolder(v);

            return vh;
        } else if (viewType == TYPE_SENT_IMAGE) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(context).inflate(R.layout.chat_sent_image_item, parent, false);

            ViewHolder vh = new ViewHolder(v);

            return vh;
        } else if (viewType == TYPE_RECEIVED) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(context).inflate(R.layout.chat_received_item, parent, false);

            ViewHolder vh = new ViewHolder(v);

            return vh;
        } else {
            // Reached only for a view type that getItemViewType does not return.
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types    correctly");
        }


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Image rows bind only the preview image, and every other row binds only the message text.
        if (holder.getItemViewType() == TYPE_SENT_IMAGE) {
            // Exceptions thrown by displayImage are caught here, so a failing call does not stop
            // the bind.
            try {
                ImageLoader.getInstance().displayImage(mItemList.get(holder.getAdapterPosition()).getUri(), holder.preview_tv, options);
            } catch (Exception e) {
                // image loading errors are ignored
            }

        } else {
            holder.title_tv.setText(mItemList.get(holder.getAdapterPosition()).getMessage());
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The image check comes first, so a message flagged both as a sent image and as sent gets
        // the image layout. Anything that is neither is treated as received.
        if (mItemList.get(position).isSentImage()) {
            return TYPE_SENT_IMAGE;
        } else if (mItemList.get(position).isSent()) {
            return TYPE_SENT;
        }

        return TYPE_RECEIVED;
    }

    public int getBasicItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * The listener can be set or replaced at any time; taps made before one is set are ignored by
     * the holder.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title_tv;
        ImageView preview_tv;

        /**
         * Looks up both views whatever the layout; a view that the inflated layout lacks comes
         * back null from findViewById.
         */
        public ViewHolder(View v) {
            super(v);
            title_tv = (TextView) v.findViewById(R.id.message);
            preview_tv = (ImageView) v.findViewById(R.id.preview);

            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            if (mItemClickListener != null) {
                // getAdapterPosition gives the item's current position, which is
                // RecyclerView.NO_POSITION (-1) if the item was removed while the tap was pending.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Returns the id of the mipmap with that name in this app's package, or 0 when none exists.
     */
    private int getResource(final String res_name) {
        return context.getResources().getIdentifier(res_name, "mipmap", context.getPackageName());
    }

    /**
     * Looks up a string resource by name. When getIdentifier finds none it returns 0, and an empty
     * string is returned instead of the text.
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
}
