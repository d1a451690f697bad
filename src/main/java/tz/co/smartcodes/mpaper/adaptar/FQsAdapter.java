/*
 * Shows a list of questions and answers in a RecyclerView using a single fq_item layout. Each row
 * always shows its title, while the content text appears only when the model is marked active, so
 * a row can act as a collapsible answer. Row taps are passed, together with the adapter position,
 * to the listener set through SetOnItemClickListener. Nothing in the adapter itself changes the
 * active flag.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.FQsModel;

public class FQsAdapter extends RecyclerView.Adapter<FQsAdapter.ViewHolder> {

    OnItemClickListener mItemClickListener;
    /**
     * This single view type is returned for every position and is the only one onCreateViewHolder
     * accepts.
     */
    private int TYPE_ITEM = 1;
    Context context;

    private ArrayList<FQsModel> mItemList;

    public FQsAdapter(Context context, ArrayList<FQsModel> my_items) {
        this.context = context;
        mItemList = my_items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FQsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_ITEM) {
            //Inflate the layout, initialize the View Holder
            View v = LayoutInflater.from(context).inflate(R.layout.fq_item, parent, false);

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
        // All three views read the item at getAdapterPosition, so title, content and visibility
        // come from the same model.
        holder.title_tv.setText(mItemList.get(holder.getAdapterPosition()).getTitle());
        holder.description_tv.setText(mItemList.get(holder.getAdapterPosition()).getContent());
        // GONE removes the content from the layout, so an inactive row takes only the title's
        // height. After a model's active flag is toggled, the row changes only once it is rebound.
        holder.description_tv.setVisibility(mItemList.get(holder.getAdapterPosition()).isActive() ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;
    }

    public int getBasicItemCount() {
        // A null list counts as empty.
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
        TextView title_tv;
        TextView description_tv;

        public ViewHolder(View v) {
            super(v);
            title_tv = (TextView) v.findViewById(R.id.title);
            description_tv = (TextView) v.findViewById(R.id.description);

            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // Taps made before a listener is set are ignored, and a row removed before the tap is
            // handled reports position -1.
            if (mItemClickListener != null) {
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
     * Falls back to an empty string when getIdentifier returns 0 for the name.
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
