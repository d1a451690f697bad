/*
 * Adapts a list of string maps to a list or spinner widget, with one row per map showing its
 * "value" entry in a layout the caller chooses. Helper methods scan the same list to map values to
 * row positions and back.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tz.co.smartcodes.mpaper.R;

public class GeneralAdapter extends BaseAdapter {


    Context context;
    int res;
    ArrayList<HashMap<String, String>> mikoa;

    public GeneralAdapter(Context c, ArrayList<HashMap<String, String>> mikoa, int res) {
        this.mikoa = mikoa;
        this.context = c;
        this.res = res;

    }

    /**
     * Returns null when getIndex finds no match; otherwise it returns the stored value, which
     * equals the upper-cased query.
     */
    public String getCode(String mkoa) {
        int index = getIndex(mkoa);
        if (index == -1)
            return null;
        return getCode(index);

    }

    public String getCode(int mkoa) {
        return mikoa.get(mkoa).get("value");
    }

    public ArrayList<String> getMkoa(String code) {
        ArrayList<String> list = new ArrayList<>();
        getMkoa(code, list);
        return list;

    }

    /**
     * Clears the caller's list first, then adds one copy of the value for each entry that equals
     * code, so two matching entries give two entries in the list.
     */
    public void getMkoa(String code, ArrayList<String> list) {
        list.clear();
        for (int i = 0; i < mikoa.size(); i++)
            if (mikoa.get(i).get("value").equals(code)) {
                list.add(getMkoa(i));
            }
    }

    public String getMkoa(int code) {
        return mikoa.get(code).get("value");
    }

    /**
     * Upper-cases the query with the device locale and then compares exactly, so "dar" matches
     * only a stored "DAR"; returns the first matching position or -1.
     */
    public int getIndex(String code) {
        code = code.toUpperCase(Locale.getDefault());
        for (int i = 0; i < mikoa.size(); i++)

            if (mikoa.get(i).get("value").equals(code)) {
                return i;
            }
        return -1;
    }

    @Override
    public int getCount() {
        return mikoa.size();
    }

    @Override
    public Object getItem(int i) {
        return mikoa.get(i).get("value");
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates and tags a new holder only for a fresh row; the res layout must contain a TextView
     * with id value.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(res, parent, false);
            holder.value = (TextView) view.findViewById(R.id.value);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.value.setText(mikoa.get(position).get("value"));

        return view;
    }

    public class ViewHolder {
        TextView value;

    }
}
