/*
 * Loads a URL into an ImageView as a bitmap through Glide, center-cropped and then given 8-pixel
 * rounded corners. The same resource shows while loading and on failure, and the request follows
 * the lifecycle of the given context.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class ImageHelper {
    companion object {
        fun GlideImage(imageView: ImageView, imageUrl: String?, placeholderResId: Int, ctx: Context) {
            Glide.with(ctx)
                .asBitmap()
                .apply(
                    RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(8))
                )
                .load(imageUrl)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView)
        }

    }
}
