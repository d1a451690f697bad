/*
 * Shows each PaymetModel's icon in a RecyclerView item and reports taps to one listener, which the
 * screen registers through SetOnItemClickListener; until then, taps do nothing.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.PaymetModel;

/**
 * The wallet's payment channels, one logo each; a tap goes to the listener with its position.
 */
public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PaymetModel> channels;
    /**
     * Null until SetOnItemClickListener is called; a later call replaces the earlier listener.
     */
    private OnItemClickListener listener;

    public PaymentListAdapter(Activity activity, ArrayList<PaymetModel> channels) {
        this.activity = activity;
        this.channels = channels;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void SetOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.old_payment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // getIcon() is used as a drawable resource id.
        holder.image.setImageResource(channels.get(position).getIcon());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after items move. NO_POSITION means the item was removed or a layout is
            // pending, and such a tap is dropped.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View item) {
            super(item);
            image = item.findViewById(R.id.image);
        }
    }
}
