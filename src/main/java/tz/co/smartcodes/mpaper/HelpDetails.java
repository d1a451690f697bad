/*
 * Shows a help screen that lists questions in a vertical RecyclerView; tapping a row opens an
 * alert dialog with that entry's title and content. The list is built in memory in onCreate and
 * handed to FQsAdapter. The click listener reads back from the same list by position, so the
 * adapter's row order must match list indices. The toolbar's navigation icon closes the activity.
 */
package tz.co.smartcodes.mpaper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.adaptar.FQsAdapter;
import tz.co.smartcodes.mpaper.model.FQsModel;
import tz.co.smartcodes.mpaper.utils.Utils;

public class HelpDetails extends AppCompatActivity {
    /**
     * Backing data shared by the adapter and the click handler; positions reported by the adapter
     * index straight into it.
     */
    ArrayList<FQsModel> list;
    Toolbar toolbar;
    RecyclerView list_tv;
    LinearLayoutManager linearLayoutManager;
    FQsAdapter fQsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
        list = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        list_tv = (RecyclerView) findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        list_tv.setLayoutManager(linearLayoutManager);
        // The toolbar must become the support action bar before getSupportActionBar returns it;
        // title display is then switched off, so the title set just after is not drawn.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(getString(R.string.help));
        }
        // The navigation icon only exists because home-as-up was enabled above; tapping it ends
        // this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Utils.darkenStatusBar(this, R.color.colorPrimaryDarkHelpDetails);
        // Three fixed entries; the first and third share the same title and text, so they appear
        // as two separate rows.
        list.add(new FQsModel("How do I use my wallet","Rudi shule ukasome kila kitu kipo straight katika application"));
        list.add(new FQsModel("There is not enough money in my wallet to download a newspaper. What should I do?","Rudi shule ukasome kila kitu kipo straight katika application"));
        list.add(new FQsModel("How do I use my wallet","Rudi shule ukasome kila kitu kipo straight katika application"));
        // The adapter receives the same list object the click handler reads from.
        fQsAdapter = new FQsAdapter(this,list);
        list_tv.setAdapter(fQsAdapter);
        fQsAdapter.SetOnItemClickListener(new FQsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap builds a fresh dialog from the entry at the tapped position.
                new AlertDialog.Builder(HelpDetails.this)
                        .setTitle(list.get(position).getTitle())
                        .setMessage(list.get(position).getContent())

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }
}
