/*
 * Lists CountryModel entries for a spinner-style widget: the closed view shows the country name
 * and a flag, and the drop-down list shows only the name. Both kinds of view are inflated once and
 * reused through a Holder kept in the row's tag. The flag is chosen by turning the first ISO code
 * into a lower-case mipmap resource name.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.Basic;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.CountryModel;

public class CountryAdapter extends ArrayAdapter<CountryModel> {

    int resource;
    ArrayList<CountryModel> list;
    Context context;

    public CountryAdapter(Context context, int resource, ArrayList<CountryModel> items) {
        super(context, resource, items);


        this.context = context;
        this.resource = resource;
        this.list = items;

    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        //Returning the prepared list item.
        Holder holder;
        View row =v;

        //Retrieving Layout

        if (null == row) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The closed view uses the layout passed to the constructor, which must contain both
            // the name and the flag views.
            row = inflater.inflate(resource, parent,false);

            holder = new Holder();


            holder.name = (TextView) row.findViewById(R.id.name);
            holder.flag_tv = (ImageView) row.findViewById(R.id.flag);

            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        holder.name.setText(list.get(position).getName());

        // flag drawable is named after the first ISO code, lower-cased
        String iso=list.get(position).getCode_iso().split("/")[0];
        iso=iso.toLowerCase();
        // With code "TZ/TZA" the name becomes "tz", and a code without "/" is used whole. The id
        // returned for that name under the mipmap type becomes the flag image.
        holder.flag_tv.setImageResource(Basic.getResouceByName(context,"mipmap",iso));
        Log.i("ISO",iso);


        return row;
    }

    /**
     * Drop-down rows use the fixed country_drop_down_item layout and fill only the name, so their
     * holders carry no flag view.
     */
    @Override
    public View getDropDownView(final int position, View v, ViewGroup parent) {

        //Returning the prepared list item.
        Holder holder;
        View row = v;

        //Retrieving Layout

        if (null == row) {

            holder = new Holder();

            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            row = inflater.inflate(R.layout.country_drop_down_item, parent, false);

            holder.name = (TextView) row.findViewById(R.id.name);

            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        holder.name.setText(list.get(position).getName());


        return row;

    }

    private class Holder {

        TextView name;
        ImageView flag_tv;
    }
}
