/*
 * Lists BundleItem entries in a RecyclerView as single-choice rows with a title, info text,
 * formatted price and a radio button. Tapping a row first reports its position to the registered
 * listener, then marks that row as the only selected item and asks the list to rebind. Text turns
 * green for the selected row or for any item whose preferable value is 1, and is black otherwise.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.Delegation;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.BundleItem;

public class BundlesAdapter extends RecyclerView.Adapter<BundlesAdapter.ViewHolder>{

    Context context;
    private ArrayList<BundleItem> mItemList;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private int layout;

    OnItemClickListener mItemClickListener;

    int ITEM_TYPE = 1;
    SharedPreferences mpPref;
    Delegation delegation;
    DBHelper db;

    /**
     * Layout position of the last tapped row; stays -1 until a row is tapped.
     */
    int selected_position = -1;

    private DisplayImageOptions options;


    public BundlesAdapter(Context context,ArrayList<BundleItem> mItemList){
        this.context = context;
        this.mItemList = mItemList;

        db = new DBHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View v;

        switch (viewType) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.bundle_new_item, parent, false);
                return new ViewHolder(v);
            default:
                throw new RuntimeException("There is no type that matches the type "    + viewType   + " + make sure your using types    correctly");
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Always 1, which is the only type onCreateViewHolder accepts.
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String mTitle = mItemList.get(position).getTitle();
        String price = mItemList.get(position).getPrice();

        holder.title.setText(mTitle);

        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        // The price must be a plain integer string; e.g. "15000" gets US grouping as "15,000" and
        // is shown as "Tsh 15,000". A non-numeric price makes parseInt throw
        // NumberFormatException.
        int priceInt = Integer.parseInt(price);
        String formattedNumber = nf.format(priceInt);

        holder.price.setText("Tsh "+formattedNumber);
        holder.radioButton.setChecked(mItemList.get(position).isSelected());

        holder.info_tv.setText(mItemList.get(position).getInfo());

        // Green when the item is selected or preferable equals 1, black only when neither holds,
        // so a preferable item stays green even when unselected.
        holder.price.setTextColor(!mItemList.get(position).isSelected() && mItemList.get(position).getPreferable() != 1 ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.green_profile));
        holder.title.setTextColor(!mItemList.get(position).isSelected() && mItemList.get(position).getPreferable() != 1 ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.green_profile));
        holder.info_tv.setTextColor(!mItemList.get(position).isSelected() && mItemList.get(position).getPreferable() != 1 ? ContextCompat.getColor(context, R.color.black) : ContextCompat.getColor(context, R.color.green_profile));
    }

    public int getBasicItemCount(){
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    public class  ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView title,price,info_tv;
        RadioButton radioButton;
        LinearLayout bg_tv;

        public ViewHolder(View itemView){
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            info_tv = (TextView)itemView.findViewById(R.id.info);
            price = (TextView)itemView.findViewById(R.id.price);
            radioButton = (RadioButton)itemView.findViewById(R.id.radio);
            bg_tv = (LinearLayout)itemView.findViewById(R.id.bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the flags below are updated, so it sees the previous
            // selection.
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(v,getAdapterPosition());
            }

            // Only schedules a rebind; rows are bound again on a later layout pass, after the loop
            // below has set the flags.
            notifyDataSetChanged();
            selected_position = getLayoutPosition();

            // Leaves exactly one item selected, the one at the tapped layout position, and clears
            // every other.
            for (int i = 0; i < mItemList.size(); i++) {
                if(i == selected_position)
                    mItemList.get(i).setSelected(true);
                else
                    mItemList.get(i).setSelected(false);
            }
        }
    }


    /**
     * Same effect as setOnItemClickListener below; both write the one listener field, so the later
     * call wins.
     */
    public  void SetOnItemClickListener(final  OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private int getResource(String shortTitle) {
        // Returns 0 when no mipmap of that name exists.
        int resourceId = context.getResources().getIdentifier(shortTitle, "mipmap", context.getPackageName());
        return  resourceId;
    }

    private String getResourceName(String stringTitle) {
        Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier(stringTitle, "string", context.getPackageName());
        // Returns an empty title when no string resource has that name.
        String title = (resourceId == 0) ? "" : (String) resources.getText(resourceId);
        return  title;
    }

}
