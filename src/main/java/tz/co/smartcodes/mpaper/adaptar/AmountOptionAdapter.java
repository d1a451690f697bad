/*
 * Binds a list of AmountOptionModel items into RecyclerView cards showing each item's amount; an
 * item whose selected flag is set gets a purple card with white text, the others a white card with
 * black text. Clicks are forwarded with the clicked adapter position to the listener set through
 * SetOnItemClickListener. The adapter never changes a selected flag itself, so the highlight moves
 * only when the items' flags are changed and the list is rebound.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.AmountOptionModel;

public class AmountOptionAdapter extends RecyclerView.Adapter<AmountOptionAdapter.ViewHolder>{

    Context context;
    private ArrayList<AmountOptionModel> mItemList;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    OnItemClickListener mItemClickListener;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FULL_ITEM = 2;

    public AmountOptionAdapter(Context context,ArrayList<AmountOptionModel> mItemList){
        this.context = context;
        this.mItemList = mItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View v;

        // getItemViewType returns only TYPE_ITEM, so the default branch throws only if some other
        // view type reaches this method.
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.amount_option_item, parent, false);
                return new ViewHolder(v);
            default:
                throw new RuntimeException("There is no type that matches the type "    + viewType   + " + make sure your using types    correctly");
        }

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item's selected flag drives the card color and both text colors, so the three always
        // switch together.
        holder.bg_tv.setCardBackgroundColor(mItemList.get(holder.getAdapterPosition()).isSelected() ? ContextCompat.getColor(context,R.color.purple) : ContextCompat.getColor(context,R.color.white));
        holder.title_tv.setText(mItemList.get(holder.getAdapterPosition()).getAmount());
        holder.tzs_tv.setTextColor(mItemList.get(holder.getAdapterPosition()).isSelected() ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context, R.color.black));
        holder.title_tv.setTextColor(mItemList.get(holder.getAdapterPosition()).isSelected() ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context, R.color.black));
    }

    public int getBasicItemCount(){
        // A null list counts as zero items instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }


    public class  ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView title_tv,tzs_tv;
        CardView bg_tv;

        public ViewHolder(View itemView){
            super(itemView);
            title_tv = (TextView)itemView.findViewById(R.id.amount);
            tzs_tv = (TextView)itemView.findViewById(R.id.tzs);
            bg_tv = (CardView)itemView.findViewById(R.id.bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click before any listener is set is ignored.
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }


    public  void  SetOnItemClickListener(final  OnItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
    private int getResource(String shortTitle) {
        // getIdentifier returns 0 when no mipmap of that name exists, and that 0 is returned as
        // is.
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
