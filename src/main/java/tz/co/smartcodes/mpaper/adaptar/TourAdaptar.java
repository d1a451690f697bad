/*
 * Builds each tour page from a layout the caller supplies and fills its image and text from the
 * TourModel at that position. The page view is also the pager's key object, and destroyItem
 * removes it again.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.model.TourModel;

/**
 * The pages of the tour, in the page layout the tour gives: its image (id image) above its text
 * (id description).
 */
public class TourAdaptar extends PagerAdapter {
    private final Context context;
    private final ArrayList<TourModel> pages;
    private final int layout;

    public TourAdaptar(Context context, ArrayList<TourModel> pages, int layout) {
        this.context = context;
        this.pages = pages;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(layout, container, false);
        TourModel tour = pages.get(position);
        ImageView image = page.findViewById(R.id.image);
        // An image value of 0 or less means no image, and the layout keeps whatever it shows by
        // default. A fresh page is inflated each time, so an earlier page's image never carries
        // over.
        if (image != null && tour.getImage() > 0) {
            image.setImageResource(tour.getImage());
        }
        TextView description = page.findViewById(R.id.description);
        // Either view may be missing from the supplied layout, so each one is checked before use.
        if (description != null) {
            description.setText(tour.getDescription());
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
