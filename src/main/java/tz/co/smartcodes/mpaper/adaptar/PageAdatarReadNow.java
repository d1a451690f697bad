/*
 * Shows a paper's pages in a ViewPager. For each position it inflates a page layout and passes
 * that page's image URI to the image loader, which caches in memory and on disk, and the loader's
 * callbacks show and hide the page's spinner. The page view itself is the pager's key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import tz.co.smartcodes.mpaper.ConfigImageLoader;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.R;

/**
 * Pages of a paper, one image per page. A page is a full URI (http, https or file), or a file name
 * in the paper's folder on the server.
 */
public class PageAdatarReadNow extends PagerAdapter {
    private final ArrayList<String> pages;
    private final String paper;
    private final Activity activity;
    /**
     * RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory of large
     * page scans; EXIF orientation is applied when decoding.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public PageAdatarReadNow(ArrayList<String> pages, String paper, Activity activity) {
        this.pages = pages;
        this.paper = paper;
        this.activity = activity;
        // Called in the constructor, so it runs before instantiateItem first calls
        // ImageLoader.getInstance().
        ConfigImageLoader.initImageLoader(activity);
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
        View page = LayoutInflater.from(activity).inflate(R.layout.old_page_item, container, false);
        ImageView image = page.findViewById(R.id.image);
        final ProgressBar progress = page.findViewById(R.id.progress);
        // The spinner shows when loading starts and hides on both failure and success, so a page
        // that fails leaves an empty image rather than a spinner that never stops.
        ImageLoader.getInstance().displayImage(uri(pages.get(position)), image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private String uri(String page) {
        // Any string containing "://" is taken as a full URI. Anything else is resolved in the
        // paper's folder: page "3.jpg" of paper "dn" becomes storageUrl() + "dn/3.jpg".
        return page.contains("://") ? page : Constant.storageUrl() + paper + "/" + page;
    }
}
