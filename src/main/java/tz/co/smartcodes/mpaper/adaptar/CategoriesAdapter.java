/*
 * Fills a list of categories, one row per CategoriesModel, showing either the English or the
 * Swahili name according to the stored "language" preference. Each row is inflated once from
 * list_category and then reused through a Holder kept in its tag. Binding sets the title, a click
 * handler and an alternating background. Tapping a row opens SearchResults, passing the category's
 * English name as both search key and category, and the name in the chosen language as title.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.DBHelper;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.SearchResults;
import tz.co.smartcodes.mpaper.model.CategoriesModel;

public class CategoriesAdapter extends ArrayAdapter<CategoriesModel> {
    AlertDialog alert;
    private final Context context;
    ImageView my_image;
    SharedPreferences mpPref;
    int res;
    String DIRECTORY = "mpaper";
    String color;
    private final ArrayList<CategoriesModel> list;
    /* Progress Dialog Type */
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    private DisplayImageOptions options;
    Cursor c;
    DBHelper mydb;

    /**
     * Keeps the same list the ArrayAdapter base holds, so list.get(position) and the base count
     * refer to the same items. The resource id is stored, but rows are always inflated from
     * list_category.
     */
    public CategoriesAdapter(Context context, int textViewResourceId, ArrayList<CategoriesModel> listItem) {
        super(context, textViewResourceId, listItem);
        this.context = context;
        this.res = textViewResourceId;
        this.list = listItem;
        mydb = new DBHelper(context);
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View row = v;
        final Holder holder;
        // The preference is read again on every bind, so a language change shows up as rows are
        // rebound.
        mpPref = context.getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        //Retrieving Layout

        if (null == row) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_category, parent, false);

            holder = new Holder();
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progress);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.body_tv = (RelativeLayout) row.findViewById(R.id.body);
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }


        String title = list.get(position).getName();

        // Any value other than "sw", including the "en" default used when nothing is stored, keeps
        // the English name.
        if (mpPref.getString("language", "en").equals("sw"))
            title = list.get(position).getName_sw();


        holder.title.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A later setOnClickListener replaces an earlier one, so this is the handler the row runs.
        // It captures the current position, so each reuse binds it to the item now shown.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intnt = new Intent(context, SearchResults.class);
                intnt.putExtra("key", list.get(position).getName());
                // The title follows the same language rule as the row text, while key and category
                // always carry the English name.
                intnt.putExtra("title", mpPref.getString("language", "en").equals("sw") ? list.get(position).getName_sw() : list.get(position).getName());
                intnt.putExtra("category", list.get(position).getName());
                context.startActivity(intnt);
            }
        });

        // Both colours are set explicitly so a recycled row never keeps the colour of its earlier
        // position: position 0 gets kakibg, 1 gets white, 2 gets kakibg again.
        int color = R.color.white;

        if (position % 2 == 0)
            color = R.color.kakibg;
        holder.body_tv.setBackgroundColor(ContextCompat.getColor(context, color));


        return row;
    }


    private class Holder {
        ProgressBar progressBar;
        TextView title;
        RelativeLayout body_tv;
    }
}
