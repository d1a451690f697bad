/*
 * Shows the home screen's banners in a ViewPager. Each position inflates the page layout, crops
 * the banner image to fill it, loads the image through the image loader singleton, and sets a tap
 * that copies the banner's paper fields into a PaperDetails intent. The page view is the pager's
 * key, so isViewFromObject tests identity and destroyItem removes that view.
 */
package tz.co.smartcodes.mpaper.adaptar;

import android.app.Activity;
import android.content.Intent;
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
import java.util.HashMap;

import tz.co.smartcodes.mpaper.ConfigImageLoader;
import tz.co.smartcodes.mpaper.Constant;
import tz.co.smartcodes.mpaper.R;
import tz.co.smartcodes.mpaper.PaperDetails;

/**
 * The banners of the old home screen. Each banner is a map with the keys the home screen fills:
 * "link" (the banner image), "name", and the paper it advertises ("paper_id", "paper", "cover",
 * "title", "paper_name", "date", "size", "desc", "price", "currency", "owner", "category").
 * Tapping a banner opens that paper's details.
 */
public class TopBannerAdaptar extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> banners;
    /**
     * Unlike the page and cover adapters, this one does not apply EXIF orientation; RGB_565 halves
     * bitmap memory.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public TopBannerAdaptar(Activity activity, ArrayList<HashMap<String, String>> banners) {
        this.activity = activity;
        this.banners = banners;
        // Runs before instantiateItem first calls ImageLoader.getInstance().
        ConfigImageLoader.initImageLoader(activity);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The click listener captures this map, so each page opens its own banner's paper.
        final HashMap<String, String> banner = banners.get(position);
        View page = LayoutInflater.from(activity).inflate(R.layout.old_page_item, container, false);
        ImageView image = page.findViewById(R.id.image);
        // PageAdatarReadNow uses the same layout for paper pages. Setting the scale type in code
        // makes banners fill the frame by cropping without changing how pages are shown.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ProgressBar progress = page.findViewById(R.id.progress);
        // A missing "link" becomes an empty string, so the contains check below cannot throw.
        String link = banner.get("link") == null ? "" : banner.get("link");
        // A link containing "://" is used as is. Any other link is appended straight to
        // storageUrl(), with no paper folder in between: "banners/b1.jpg" becomes storageUrl() +
        // "banners/b1.jpg".
        ImageLoader.getInstance().displayImage(link.contains("://") ? link : Constant.storageUrl() + link,
                image, options, new SimpleImageLoadingListener() {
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
        page.setOnClickListener(v -> {
            // Keys are renamed on the way: "desc" is sent as "description" and "owner" as "id". A
            // key absent from the map puts a null extra.
            activity.startActivity(new Intent(activity, PaperDetails.class)
                    .putExtra("title", banner.get("title"))
                    .putExtra("paper_name", banner.get("paper_name"))
                    .putExtra("paper", banner.get("paper"))
                    .putExtra("cover", banner.get("cover"))
                    .putExtra("paper_id", banner.get("paper_id"))
                    .putExtra("date", banner.get("date"))
                    .putExtra("description", banner.get("desc"))
                    .putExtra("price", banner.get("price"))
                    .putExtra("id", banner.get("owner"))
                    .putExtra("category", banner.get("category"))
                    .putExtra("currency", banner.get("currency"))
                    .putExtra("size", banner.get("size")));
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
