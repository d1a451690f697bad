/*
 * Shares a story as its thumbnail image plus a web link. share builds the link from the story id
 * and a title slug, then shows the loading dialog. On the IO dispatcher it downloads the
 * thumbnail, saves it to the device's image store and opens a system share chooser. The dialog is
 * dismissed on every path once that work ends.
 */
package tz.co.smartcodes.mpaper.activities.podcast.helpers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.server.AppConstant
import java.io.IOException
import java.io.InputStream
import java.net.URL

class ShareStoryHelper {

    companion object {

        suspend fun share(activity: Activity, storyModal: StoryModal?, loadingDialog: Dialog) {
            val urlThumbnail = storyModal?.thumbnail
            // A null story throws here, before the dialog is shown.
            val title = storyModal!!.title
            val linkTitle: String = Helper.createLinkUrl(title)
            // Example: id 42 gives WEB_STORY_URL followed by "42/" and the slug made from the
            // title.
            val sharedVerseUrl: String = AppConstant.WEB_STORY_URL + storyModal.id + "/" + linkTitle

            loadingDialog.show()

            try {
                withContext(Dispatchers.IO) {
                    var inputStream: InputStream? = null
                    try {
                        inputStream = URL(urlThumbnail).openStream()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // If opening the stream failed with an IOException, nothing is shared and only
                    // the dialog closes.
                    if (inputStream != null) {
                        val myBitmap = BitmapFactory.decodeStream(inputStream)
                        val bitmapPath =
                            MediaStore.Images.Media.insertImage(activity.contentResolver, myBitmap, title, title)
                        val bitmapUri = Uri.parse(bitmapPath)
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri)
                        shareIntent.type = "image/png"
                        // The share text puts the link first, then a blank line, then the title.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "$sharedVerseUrl\n\n$title")
                        activity.startActivity(Intent.createChooser(shareIntent, "Share with"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                loadingDialog.dismiss()
            }

        }


    }
}
