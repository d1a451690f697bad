/*
 * Fills each row of a layout that the screen supplies with one SubscribeModel's offer, reusing
 * recycled rows and skipping views the layout lacks.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.SubscribeModel;

/**
 * Subscription offers, in the row layout the screen gives: "&lt;count&gt; papers - &lt;price&gt;"
 * in its title (id title).
 */
public class SubscribeAdaptar extends ArrayAdapter<SubscribeModel> {
    private final Context context;
    private final int resource;
    private final ArrayList<SubscribeModel> list;

    public SubscribeAdaptar(Context context, int resource, ArrayList<SubscribeModel> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row of the same layout instead of inflating a new one.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(resource, parent, false);
        TextView title = row.findViewById(R.id.title);
        if (title != null) {
            // A count of 5 and money "5000" give "5 papers - 5000".
            title.setText(list.get(position).getCount() + " papers - " + list.get(position).getMoney());
        }
        // Any progress view in the row is hidden, because nothing is loaded for an offer.
        View progress = row.findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        return row;
    }
}
