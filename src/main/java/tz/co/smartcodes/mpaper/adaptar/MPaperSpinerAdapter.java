/*
 * Feeds a spinner from a list of MPaperSpinnerModel items and shows each item's title in two
 * different row layouts. The collapsed selection uses spinner_drop_down_item, and the open list
 * uses drop_down_layout. Both view methods reuse a recycled row when they get one and find its
 * text view through a ViewHolder stored as the row tag, so inflation and lookup happen only once
 * per row object.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.MPaperSpinnerModel;

public class MPaperSpinerAdapter extends BaseAdapter {

	Context context;
	/**
	 * The caller's list is held by reference, not copied, so getCount and both view methods always
	 * read its current contents.
	 */
	ArrayList<MPaperSpinnerModel> list;
	public MPaperSpinerAdapter(Context _context, ArrayList<MPaperSpinnerModel> _list) {
		context = _context;
		list = _list;

	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the item at that position.
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;

		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.spinner_drop_down_item, parent,
					false);
			holder.value = (TextView) row.findViewById(R.id.title);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		// This runs on both fresh and recycled rows, so the text is always overwritten for the
		// current position.
		holder.value.setText(list.get(position).getTitle());


		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;

		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.drop_down_layout, parent,
					false);
			holder.value = (TextView) row.findViewById(R.id.value);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		
		holder.value.setText(list.get(position).getTitle());

		return row;
	}

	public class ViewHolder {
		TextView value;

	}

}
