/*
 * Shows SpinnerItemModel titles in a spinner, building on ArrayAdapter but drawing the rows
 * itself. The collapsed view inflates the layout resource passed to the constructor, which must
 * contain a TextView with id title. The drop-down list always uses spinner_drop_down_item. Each
 * view method caches the looked-up TextView in a Holder set as the row's tag, so recycled rows
 * skip both inflation and lookup.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.SpinnerItemModel;

public class MpaperSpinnerAdapter extends ArrayAdapter<SpinnerItemModel>{
    Context context;
    int resource;
    /**
     * This is the same list object handed to super, so the inherited item count and the titles
     * read here come from one list.
     */
    ArrayList<SpinnerItemModel> list;

    public MpaperSpinnerAdapter(Context context,
                                int resource,
                                ArrayList<SpinnerItemModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The caller's resource is inflated here, unlike the fixed drop-down layout below; a
            // layout without a title view would leave title_tv null.
            row = inflater.inflate(resource, parent, false);
            holder = new Holder();
            holder.title_tv = (TextView) row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        holder.title_tv.setText(list.get(position).getTitle());


        return row;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View row = convertView;

        if (row == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.spinner_drop_down_item, parent,
                    false);
            holder.title_tv = (TextView) row.findViewById(R.id.title);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        // The title is set on every call, so a recycled drop-down row never shows an earlier
        // position's text.
        holder.title_tv.setText(list.get(position).getTitle());

        return row;
    }
    private class Holder{
        TextView title_tv;

    }
}
