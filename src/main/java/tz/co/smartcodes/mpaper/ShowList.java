/*
 * Sets up an activity that only inflates activity_show_list in onCreate. Its fields for a grid,
 * calendar, progress bar, JSON data, adapter and slide animations are not assigned here.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.ListPaperAdaptar;
import tz.co.smartcodes.mpaper.model.ListPaperModel;

public class ShowList extends AppCompatActivity {
    ProgressBar loadItem;
    Intent intent;
    CalendarView calendarView;
    GridView listv;
    JSONObject data;
    JSONArray products;
    ArrayList<ListPaperModel> listpaper;
    ListPaperAdaptar adapter;
    ActionBar actionBar;
    SharedPreferences mpPref;
    SlideInAnimation calendarAnimation;
    SlideOutAnimation calendarOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up after the layout is set, so every field above stays null unless
        // other code assigns it.
        setContentView(R.layout.activity_show_list);
    }
}
