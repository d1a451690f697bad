/*
 * Shows bundle items in a RecyclerView using one row layout, each row with a title and price
 * colored by the item's selection state. The list passed to the constructor is read directly for
 * counting and binding. Row taps go through each ViewHolder to the listener set by
 * SetOnItemClickListener, which receives the tapped view and its adapter position.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.BundleItem;

public class GoogleBundlesAdapter extends RecyclerView.Adapter<GoogleBundlesAdapter.ViewHolder> {
    Context context;
    int ITEM_TYPE = 1;
    DBHelper db;
    Delegation delegation;

    private ArrayList<BundleItem> mItemList;
    private DisplayImageOptions options;
    private int layout;

    SharedPreferences mpPref;
    /**
     * Keeps the caller's list by reference, so changes to it appear only after the adapter is
     * notified; a null list counts as zero items.
     */
    public GoogleBundlesAdapter(Context c, ArrayList<BundleItem> mItemList) {
        this.context = c;
        this.mItemList = mItemList;
        this.db = new DBHelper(context);

    }

    @Override
    public GoogleBundlesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int item_type) {

        Context context = parent.getContext();
        // Only type 1 is inflated; getItemViewType reports that type for every position, and any
        // other type throws.
        if (item_type == ITEM_TYPE) {

            View mView = LayoutInflater.from(context).inflate(R.layout.google_new_item, parent, false);
            return new ViewHolder(mView);
        } else {
            throw new RuntimeException("There is no type that matches the type " + item_type + " + make sure your using types    correctly");
        }

    }

    @Override
    public void onBindViewHolder(GoogleBundlesAdapter.ViewHolder holder, final int position) {

        String title = mItemList.get(position).getTitle();
        String price = mItemList.get(position).getPrice();


        holder.title.setText(title);
        holder.price.setText(price);

        // Green marks an item that is neither selected nor has preferable 1; for example,
        // selected=false with preferable=0 is green, while selected=true or preferable=1 turns all
        // three texts black. Both branches set every color, so a recycled row never keeps the
        // previous item's color.
        if (!mItemList.get(position).isSelected() && mItemList.get(position).getPreferable()!=1) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.green_profile));
            holder.info_tv.setTextColor(ContextCompat.getColor(context, R.color.green_profile));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.green_profile));

        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.info_tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.black));

        }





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

    OnItemClickListener mItemClickListener;
    View.OnClickListener onClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Registers itself as the click listener of the whole row, so a tap anywhere on the item
     * reaches onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView title, info_tv;

        TextView price;
        LinearLayout bg_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            info_tv = (TextView) itemView.findViewById(R.id.info);
            price = (TextView) itemView.findViewById(R.id.price);
            bg_tv = (LinearLayout) itemView.findViewById(R.id.bg);


            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is set; the position comes from
            // getAdapterPosition, which is -1 (RecyclerView.NO_POSITION) while the item is being
            // removed.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());

            }
        }
    }


    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Looks up a mipmap resource id by name in this app's package; getIdentifier returns 0 when no
     * such resource exists.
     */
    private int getResource(String imageName) {
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }

    private String getResourceName(String name){
        int resId;
        Resources resources = context.getResources();

        String packageName = context.getPackageName();
        resId = resources.getIdentifier(name, "string", packageName);

        // getIdentifier returns 0 for an unknown name, so a missing string resource yields an
        // empty string instead of a lookup failure.
        if(resId != 0){
            return (String)resources.getText(resId);
        }else{
            return "";
        }
    }
}
