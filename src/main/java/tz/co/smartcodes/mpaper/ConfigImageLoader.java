package tz.co.smartcodes.mpaper;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up Universal Image Loader, which the old screens use for covers and pages.
 */
public class ConfigImageLoader {

    public ConfigImageLoader() {
    }

    /** Initialises the shared ImageLoader once; later calls leave it as it is. */
    public static void initImageLoader(Context context) {
        // Several screens call this, and the check keeps the first configuration.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context keeps the long-lived loader from holding on to an activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
