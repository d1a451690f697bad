package tz.co.smartcodes.mpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.adaptar.PageAdatarReadNow;

/**
 * A screen that shows the pages of the paper named by the "paper" extra, one per swipe, with the
 * page number under them.
 */
abstract class PagesActivity extends AppCompatActivity {
    protected ExtendedViewPager pager;
    protected ProgressBar loading;
    private TextView page;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_pages);
        // The image loader must be set up before the page adapter loads any image.
        ConfigImageLoader.initImageLoader(this);
        pager = findViewById(R.id.pager);
        loading = findViewById(R.id.loadItem);
        page = findViewById(R.id.page);
        status = findViewById(R.id.status);
    }

    /** Shows the pages (image URIs); with none, shows the message instead. */
    protected void showPages(final ArrayList<String> pages, String emptyMessage) {
        // The spinner hides in both outcomes, pages or message.
        loading.setVisibility(View.GONE);
        if (pages.isEmpty()) {
            status.setText(emptyMessage);
            status.setVisibility(View.VISIBLE);
            page.setVisibility(View.GONE);
            return;
        }
        status.setVisibility(View.GONE);
        // The adapter receives the same "paper" extra that named the pages.
        pager.setAdapter(new PageAdatarReadNow(pages, getIntent().getStringExtra("paper"), this));
        // onPageSelected is not called for the first page, so its number is set here.
        page.setText("1/" + pages.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions start at 0: position 0 of 12 pages shows "1/12".
                page.setText((position + 1) + "/" + pages.size());
            }
        });
    }
}
