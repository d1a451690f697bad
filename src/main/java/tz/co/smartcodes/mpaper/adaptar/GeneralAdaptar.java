/*
 * Backs a list or spinner with plain strings, showing each one in the value view of the layout id
 * given to the constructor. Besides the BaseAdapter methods it offers lookups over the same list.
 * getIndex finds an entry by its upper-cased name, getCode returns an entry by position or by
 * name, and getMkoa collects the entries equal to a given string.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import tz.co.smartcodes.mpaper.R;

public class GeneralAdaptar extends BaseAdapter {
    ArrayList<String> mikoa;
    Context context;
    int res;

    public GeneralAdaptar(Context context, ArrayList<String> items,int res) {
        this.mikoa = items;
        this.context = context;
        this.res = res;

    }

    /**
     * Returns the stored entry that matches the upper-cased name, or null when getIndex finds
     * none. For the list ["ALPHA","BETA"], "beta" gives "BETA".
     */
    public String getCode(String mkoa) {
        int pos = getIndex(mkoa);
        return pos == -1 ? null :getCode(pos);
    }

    public String getCode(int position) {
        return mikoa.get(position);

    }
    public ArrayList<String> getMkoa(String mkoa) {
        ArrayList<String> mkoa_v = new ArrayList<>();
        getMkoa(mkoa, mkoa_v);
        return mkoa_v;
    }

    /**
     * Clears the given list first, then adds each entry that exactly equals mkoa, case included.
     * Duplicates in the list give repeated results, and no match leaves the list empty.
     */
    public void getMkoa(String mkoa,ArrayList<String> mkoa_input) {
        mkoa_input.clear();
        for(int zz = 0; zz < mikoa.size(); zz++){
            if (mikoa.get(zz).equals(mkoa))
                mkoa_input.add(getMkoa(zz));
        }
    }
    public String getMkoa(int position) {
        return mikoa.get(position);
    }


    /**
     * Only the argument is upper-cased, using the device locale, so entries that hold lower-case
     * letters do not match. A null argument throws.
     */
    public int getIndex(String mkoa) {
        mkoa = mkoa.toUpperCase(Locale.getDefault());
        for(int i=0;i<mikoa.size();i++){
            if(mikoa.get(i).equals(mkoa)){
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        return mikoa.size();
    }

    @Override
    public Object getItem(int position) {
        return mikoa.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        //Returning the prepared list item.
        ViewHolder holder;
        View row = v;

        //Retrieving Layout

        if (null == row) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(res, parent,false);

            holder.value = (TextView) row.findViewById(R.id.value);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.value.setText(mikoa.get(position));


        return row;
    }


    public class ViewHolder {

        TextView value;
    }
}
