/*
 * Builds a swipeable tour from two parallel resource arrays: each string in tourDesc is paired
 * with the drawable id at the same index in tourImage. The pairs are gathered into a list that a
 * TourAdaptar renders into the ViewPager with the tour_item layout. The circle indicator is bound
 * to that pager so it follows the pages. The "go" text closes the screen.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.adaptar.TourAdaptar;
import tz.co.smartcodes.mpaper.model.TourModel;
import tz.co.smartcodes.mpaper.utils.CirclePageIndicator;

public class Tour extends Activity {
    ArrayList<TourModel> list;
    TourModel tourModel;
    TourAdaptar tourAdaptar;
    ViewPager pager;
    TypedArray image;
    CirclePageIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        pager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        String[] desc = getResources().getStringArray(R.array.tourDesc);
        image = getResources().obtainTypedArray(R.array.tourImage);
        list = new ArrayList<>();
        // The loop runs over the description array, and entries are paired by index, so both
        // arrays must stay in the same order; -1 is the value used when the tourImage entry at i
        // holds no resource id.
        for (int i = 0; i < desc.length; i++) {
            tourModel = new TourModel(desc[i], image.getResourceId(i, -1));
            list.add(tourModel);
        }
        tourAdaptar = new TourAdaptar(this, list, R.layout.tour_item);
        pager.setAdapter(tourAdaptar);
        pageIndicator.setViewPager(pager);
        pageIndicator.setFillColor(Color.RED);
        pageIndicator.setPageColor(Color.GRAY);
        pageIndicator.setStrokeColor(Color.GRAY);
        ((TextView) findViewById(R.id.go)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the activity that started the tour; Welcome starts it after a
                // language is picked.
                finish();
            }
        });
    }

}
