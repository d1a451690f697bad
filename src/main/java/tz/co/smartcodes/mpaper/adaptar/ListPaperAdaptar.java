package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import tz.co.smartcodes.mpaper.model.ListPaperModel;

/**
 * Adapter type of the paper lists of ShowList and PayPaper, over ListPaperModel rows.
 */
public class ListPaperAdaptar extends ArrayAdapter<ListPaperModel> {

    /**
     * With no text view id given, ArrayAdapter needs resource to be a TextView and shows each
     * row's toString().
     */
    public ListPaperAdaptar(Context context, int resource, List<ListPaperModel> list) {
        super(context, resource, list);
    }
}
