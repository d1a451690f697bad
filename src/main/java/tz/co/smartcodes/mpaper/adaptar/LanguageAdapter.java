/*
 * Fills a spinner with language entries, each row showing a flag image and a name. The closed
 * spinner and its drop-down list build their rows through the same getCustomView, so both look
 * alike.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.LanguageItem;

public class LanguageAdapter extends ArrayAdapter<LanguageItem> {

    Context context;
    int layoutResID;
    List<LanguageItem> spinnerData;

    public LanguageAdapter(Context context, int layoutResourceID,
                           List<LanguageItem> data) {
        super(context, layoutResourceID, data);

        this.context = context;
        this.layoutResID = layoutResourceID;
        this.spinnerData = data;

    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    /**
     * Reuses the SpinnerHolder stored in a recycled row's tag and finds the views only when a row
     * is first inflated; the layout must contain an ImageView with id flag and a TextView with id
     * name.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        SpinnerHolder holder;
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResID, parent, false);

            holder = new SpinnerHolder();
            holder.flag = (ImageView) row.findViewById(R.id.flag);
            holder.name = (TextView) row.findViewById(R.id.name);

            row.setTag(holder);
        } else {

            holder = (SpinnerHolder) row.getTag();
        }

        // Reads the list kept at construction rather than calling ArrayAdapter's getItem, so
        // position must fall within that list.
        LanguageItem spinnerItem = spinnerData.get(position);

        holder.flag.setImageResource(spinnerItem.getFlag());
        holder.name.setText(spinnerItem.getName());

        return row;
    }

    private static class SpinnerHolder {
        ImageView flag;
        TextView name;
    }
}
