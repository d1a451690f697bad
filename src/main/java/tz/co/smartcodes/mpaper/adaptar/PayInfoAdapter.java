package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;

/**
 * The numbered steps of a mobile-money payment, and the dialling of the provider's USSD menu.
 * operator is the SIM operator code (Basic.getDeviceID), code the USSD code or, for the ICG
 * screen, the subscription status.
 */
public class PayInfoAdapter extends RecyclerView.Adapter<PayInfoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> steps;
    private final String operator;
    private final String code;

    public PayInfoAdapter(Context context, ArrayList<String> steps, String operator, String code) {
        this.context = context;
        this.steps = steps;
        this.operator = operator;
        this.code = code;
    }

    /**
     * Dials a USSD code, e.g. "*150*00" becomes "*150*00#"; the caller holds the call permission.
     * Without a SIM card there is nothing to dial with.
     */
    public void call(String ussd, String simOperator) {
        // Null or empty operator means no usable SIM. The call is skipped and only the toast is
        // shown.
        if (simOperator == null || simOperator.isEmpty()) {
            Toast.makeText(context, "Insert a SIM card to pay", Toast.LENGTH_LONG).show();
            return;
        }
        // The "#" is appended, then encoded to %23. A raw "#" would start the URI fragment and be
        // cut from the number. ACTION_CALL without the CALL_PHONE permission throws
        // SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(ussd + "#"))));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.old_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Steps are numbered from 1, so position 0 shows "1".
        holder.count.setText(String.valueOf(position + 1));
        holder.info.setText(steps.get(position));
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView count;
        final TextView info;

        ViewHolder(View item) {
            super(item);
            count = item.findViewById(R.id.count);
            info = item.findViewById(R.id.info);
        }
    }
}
