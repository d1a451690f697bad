/*
 * Shows BundleItem rows through an ArrayAdapter as a single-choice list, each with a title, a
 * US-grouped price and a radio button. The selected item gets an accent-colored card with a white
 * title and price, and the others a white card with a black title and accent price. A click
 * listener attached on each bind keeps that row's position and, when tapped, sets the selected
 * flag on that item only and redraws the list.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.BundleItem;

public class BundlesAdapterOld extends ArrayAdapter<BundleItem> {

    private final Context context;
    /**
     * The same list object passed to super, so selection changes made here show up directly in the
     * displayed rows.
     */
    private final ArrayList<BundleItem> list;
    Cursor c;
    int res;
    String DIRECTORY = "mpaper";
    ImageView my_image;
    String color;

    AlertDialog alert;
    SharedPreferences mpPref;
    private DisplayImageOptions options;
    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;
    DBHelper mydb;

    public BundlesAdapterOld(Context context, int res, ArrayList<BundleItem> list) {
        super(context, res, list);

        this.context = context;
        this.res = res;
        this.list = list;
        mydb = new DBHelper(context);
    }

    @Override
    public View getView(final int position, View viewGroup, ViewGroup parent) {

        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        Holder holder;

        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // Holder in its tag.
        if (viewGroup == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewGroup = inflater.inflate(R.layout.bundle_item, parent, false);

            // holder pattern
            holder = new Holder();

            holder.title = (TextView) viewGroup.findViewById(R.id.title);
            holder.price = (TextView) viewGroup.findViewById(R.id.price);
            holder.radioButton = (RadioButton) viewGroup.findViewById(R.id.radio);
            holder.bg_tv = (CardView) viewGroup.findViewById(R.id.bg);
            viewGroup.setTag(holder);
        } else {
            holder = (Holder) viewGroup.getTag();
        }

        String title = list.get(position).getTitle();
        String price = list.get(position).getPrice();

        holder.title.setText(title);

        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        // The price must be a plain integer string; e.g. "2500" is shown as "Tsh 2,500", and a
        // non-numeric price throws NumberFormatException.
        int priceInt = Integer.parseInt(price);
        String formattedNumber = nf.format(priceInt);

        holder.price.setText("Tsh "+formattedNumber);
        holder.radioButton.setChecked(list.get(position).isSelected());

        // One selected flag drives the card color, the title color and the price color together.
        holder.bg_tv.setCardBackgroundColor(list.get(position).isSelected() ? ContextCompat.getColor(context,R.color.colorAccent) : ContextCompat.getColor(context, R.color.white));
        holder.title.setTextColor(list.get(position).isSelected() ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context, R.color.black));
        holder.price.setTextColor(list.get(position).isSelected() ? ContextCompat.getColor(context,R.color.white) : ContextCompat.getColor(context, R.color.colorAccent));

        // Reattached on every bind, so a recycled row's listener uses the position the row now
        // shows.
        viewGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Visits every item so the previous selection is cleared; e.g. tapping position 2
                // of 4 leaves only item 2 selected.
                for (int i = 0; i < list.size(); i++) {
                    if(i == position)
                        list.get(position).setSelected(true);
                    else
                        list.get(i).setSelected(false);
                }

                // Redraws every row so both the newly selected and the previously selected rows
                // show their new colors.
                notifyDataSetChanged();

            }
        });

        return viewGroup;
    }


    /* Views holder to speedup the user interface */
    private class Holder {
        TextView title;
        TextView price;
        RadioButton radioButton;
        CardView bg_tv;
    }

}
