/*
 * A stateless helper for the publications screens that formats dates, groups newspaper and
 * magazine lists, converts prices with cached exchange rates, and downloads, encrypts and opens
 * PDFs. Exchange rates flow from getCurrencyExchangeRates into the "exchangeRates" preference,
 * which the three price converters read, falling back to the unconverted amount until it exists. A
 * download streams to a plaintext file, saveEncryptedPdfData rewrites it as an AES-GCM blob named
 * library prefix + id + ".pdf" and records the paper JSON under library prefix + id.
 * findOfflinePublications and openPdfFile later rely on exactly those keys and file names.
 */
package tz.co.smartcodes.mpaper.activities.publications.helper

import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.edit
import com.google.gson.JsonParser
import com.pdftron.pdf.config.ViewerConfig
import com.pdftron.pdf.controls.DocumentActivity
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper.Companion.getSharePreferences
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper.Companion.getUserCurrency
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationKey
import tz.co.smartcodes.mpaper.activities.common.utils.PublicationType
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationGroupData
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationListData
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.AppConstant

class PublicationHelper {

    companion object {
        /**
         * Chunk size in bytes for each read of the download stream, so progress is reported at
         * most once per 4096 bytes.
         */
        private const val DEFAULT_BUFFER_SIZE = 4096

        /**
         * The 'Z' is matched as a literal character, so the parsed time is read in the formatter's
         * own time zone rather than as UTC.
         */
        private val inputFormatUSTZ = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        private val outputFormatUSTZ = SimpleDateFormat("dd-MMM-yyyy", Locale.US)

        /**
         * On API 26 and above the string must be a full ISO-8601 instant and is rendered in UTC as
         * "dd-MM-yyyy HH:mm". Below that it just cuts characters 0..9 (the date) and 11..15 (hours
         * and minutes) out of the raw text, keeping the input's year-first order, and throws if
         * the string has fewer than 16 characters.
         */
        fun dateTimeHelper(isoString: String): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val instant = Instant.parse(isoString)
                val localDateTime = LocalDateTime.ofInstant(instant, ZoneOffset.UTC)
                val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")
                localDateTime.format(formatter)
            } else {
                val date = isoString.slice(0..9)
                val time = isoString.slice(11..15)
                "$date $time"
            }
        }

        /**
         * Turns a "yyyy-MM-ddTHH:mm:ss.SSSZ" string into "dd-MMM-yyyy"; any text that fails to
         * parse is returned unchanged instead of throwing.
         */
        fun formatDate(inputDate: String): String {
            return try {
                val date = inputFormatUSTZ.parse(inputDate)
                outputFormatUSTZ.format(date!!)
            } catch (e: ParseException) {
                inputDate
            }
        }

        /**
         * Fetches rates relative to a fixed base currency and stores only the "rates" object as
         * JSON under "exchangeRates". A failed response or any exception leaves the previously
         * stored rates untouched.
         */
        suspend fun getCurrencyExchangeRates(context: Context) {
            try {
                val response = ApiClient.billingService.getCurrencyRate("TZS")
                val sharePreferences = getSharePreferences(context)

                if (response.isSuccessful) {
                    // The body is parsed by Gson and re-serialized before org.json reads it, so a
                    // missing body or malformed JSON lands in the catch below.
                    val prettySettingsJson = gson.toJson(JsonParser.parseString(response.body()?.string()))
                    val jsonObject = JSONObject(prettySettingsJson).getJSONObject("rates")
                    sharePreferences.edit().putString("exchangeRates", jsonObject.toString()).apply()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

        /**
         * Expects epoch milliseconds as a string. Any value longer than 10 characters is formatted
         * in the device time zone, its first 10 characters ("yyyy-MM-dd") are reparsed and
         * rendered as "dd-MMM-yyyy". Shorter input or a ParseException yields "".
         */
        fun customDateFormat(date: String): String {
            return try {
                if (date.length > 10) {
                    // Sets the zone on the shared formatter each call, so the day shown follows
                    // the device's current zone.
                    isoFormat.timeZone = TimeZone.getDefault()
                    val isoDateString = isoFormat.format(Date(date.toLong()))
                    val tempStr = inputFormat.parse(isoDateString.take(10))
                    tempStr?.let { outputFormat.format(it) } ?: ""
                } else ""
            } catch (e: ParseException) { "" }
        }

        /**
         * Only category 2 maps to magazine; every other number becomes newspaper, and a
         * non-numeric string throws NumberFormatException.
         */
        fun findCategory(category: String): PublicationType {
            return if (category.toInt() == 2) PublicationType.magazine else PublicationType.newspaper
        }

        fun createLinkUrl(urlLink: String): String {
            // Spaces become %20, while '#', doubled single quotes and doubled double quotes are
            // removed, e.g. "a b#c" becomes "a%20bc".
            return urlLink.replace(" ", "%20").replace("#", "").replace("''", "").replace("\"\"", "")
        }

        /**
         * keyString must be the library preference key, because it doubles as the encrypted file's
         * base name. The return value signals the outcome: PublicationKey.none when nothing is
         * stored, "" when decryption fails, and " " once the viewer has been launched.
         */
        fun openPdfFile(ctx: Context, keyString: String, title: String) : String {
            val sharePreferences = getSharePreferences(ctx)
            return if (sharePreferences.getString(keyString, null) != null) {
                val decryptedPdfData = getDecryptedPdfData(ctx, keyString) ?: return ""
                // The viewer needs a file URI, so the decrypted bytes are written as plaintext to
                // a temporary file in the cache directory.
                val file = File.createTempFile("pdf", ".pdf", ctx.cacheDir).apply {
                    writeBytes(decryptedPdfData)
                }
                val uri = Uri.fromFile(file)
                readPDFFile(ctx, title, uri)
                return " "
            } else {
                PublicationKey.none.toString()
            }
        }

        /**
         * Lazily filled 16-byte key shared by encryption and decryption for the life of the
         * process.
         */
        private var cachedKey: ByteArray? = null

        /**
         * Hashes the SHARED_PREFERENCE constant with SHA-256 and keeps the first 16 bytes as an
         * AES-128 key. Because the input never changes, every call yields the same key, which is
         * what lets files written earlier be decrypted later.
         */
        private fun generateAESKeyFromString(): ByteArray {
            if (cachedKey == null) {
                val sha256 = MessageDigest.getInstance("SHA-256")
                val hash = sha256.digest(AppConstant.SHARED_PREFERENCE.toByteArray(Charsets.UTF_8))
                cachedKey = hash.copyOf(16) // AES-128
            }
            return cachedKey!!
        }

        /**
         * Writes the encrypted copy to filesDir as library prefix + id + ".pdf". It then stores
         * two preference entries in one edit: the absolute path under pdfFile + id and the paper
         * JSON under library + id. Security and I/O failures are only logged, leaving no
         * preference entries.
         */
        fun saveEncryptedPdfData(context: Context, file: File, paper: PaperModal) {
            try {
                val sharePreferences = getSharePreferences(context)
                val secretKey = generateAESKeyFromString()
                val encryptedData = encryptPdf(file.readBytes(), secretKey)

                val outFile = File(context.filesDir, "${PublicationKey.library}${paper.id}.pdf")

                outFile.outputStream().use {
                    it.write(encryptedData!!)
                }
                sharePreferences.edit {
                    putString(PublicationKey.pdfFile.toString() + paper.id, outFile.absolutePath)
                    putString(PublicationKey.library.toString() + paper.id, gson.toJson(paper))
                }
            } catch (e: GeneralSecurityException) { e.printStackTrace() }
            catch (e: IOException) { e.printStackTrace() }
        }

        /**
         * Output layout is a 12-byte random IV followed by the GCM ciphertext with its 16-byte tag
         * appended, so a 1000-byte PDF becomes 1028 bytes. A fresh IV per call matters because GCM
         * must never reuse an IV with the same key.
         */
        private fun encryptPdf(input: ByteArray, key: ByteArray): ByteArray? {
            return try {
                val iv = ByteArray(12)
                SecureRandom().nextBytes(iv)
                val secretKey = SecretKeySpec(key, "AES")
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val spec = GCMParameterSpec(128, iv)

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)
                val ciphertext = cipher.doFinal(input)

                ByteArray(iv.size + ciphertext.size).apply {
                    System.arraycopy(iv, 0, this, 0, iv.size)
                    System.arraycopy(ciphertext, 0, this, iv.size, ciphertext.size)
                }
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Reverses encryptPdf by splitting off the first 12 bytes as the IV. doFinal checks the
         * GCM tag, so a truncated, altered or missing file raises an exception and the method
         * returns null.
         */
        private fun getDecryptedPdfData(context: Context, fileName: String): ByteArray? {
            try {
                val file = File(context.filesDir, "$fileName.pdf")
                val keyBytes = generateAESKeyFromString()
                val key = SecretKeySpec(keyBytes, "AES")
                val encryptedData = file.inputStream().use { it.readBytes() }
                val iv = encryptedData.copyOfRange(0, 12)
                val ciphertext = encryptedData.copyOfRange(12, encryptedData.size)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
                return cipher.doFinal(ciphertext)
            } catch (e: Exception) { e.printStackTrace() }
            return null
        }

        /**
         * Rebuilds the downloaded library from every preference key starting with the library
         * prefix, marking each paper offline = true. Entries that are not valid JSON objects or
         * fail Gson mapping are skipped silently. The ids list stays in the same order as the
         * papers.
         */
        fun findOfflinePublications(ctx: Context): PublicationListData {
            val sharePreferences = getSharePreferences(ctx)
            val libraryList = mutableListOf<PaperModal?>()
            val ids = mutableListOf<String>()
            try {
                val libraryNames = sharePreferences.all.keys
                    .filter { it.startsWith(PublicationKey.library.toString()) }
                val libraryData = libraryNames
                    .mapNotNull { key -> sharePreferences.getString(key, null) }

                libraryData.forEach {
                    try {
                        // Round-tripping through JSONObject rejects strings that are not JSON
                        // objects before Gson sees them.
                        val jsonString = JSONObject(it).toString()
                        val papers = gson.fromJson(jsonString, PaperModal::class.java)
                        val paperModal = papers.copy(offline = true)
                        ids.add(paperModal.id)
                        libraryList.add(paperModal)
                    } catch (e: Exception) { }
                }
            } catch (e: Exception) { }
            return PublicationListData(ArrayList(libraryList.filterNotNull()), ArrayList(ids))
        }

        /**
         * Splits papers by category, keeps one entry per id, and sorts each list newest first by
         * publicationTimestamp.
         */
        fun groupPublications(papers: List<PaperModal>): PublicationGroupData {
            val paperMap = mutableMapOf<String, PaperModal>()
            val magazineMap = mutableMapOf<String, PaperModal>()

            filterPublicationCategory(papers, paperMap, magazineMap)

            val paperList = paperMap.values.toList().sortedByDescending { it.publicationTimestamp }
            val magazineList = magazineMap.values.toList().sortedByDescending { it.publicationTimestamp }
            return PublicationGroupData(paperList, magazineList)
        }

        /**
         * Online ids take precedence: an offline paper whose id is already online is dropped
         * before merging. The maps are insertion-ordered, so online papers come first, then
         * offline-only ones, without sorting.
         */
        fun syncPublications(
            onlineList: List<PaperModal>,
            offlineList: List<PaperModal>
        ): PublicationGroupData {
            val paperMap = mutableMapOf<String, PaperModal>()
            val magazine = mutableMapOf<String, PaperModal>()

            val onlineIds = onlineList.map { it.id }.toSet()
            val uniqueOfflineList = offlineList.filterNot { it.id in onlineIds }
            val filteredPapers = onlineList + onlineList + uniqueOfflineList

            filterPublicationCategory(filteredPapers, paperMap, magazine)

            val paperList = paperMap.values.toList()
            val magazineList = magazine.values.toList()
            return PublicationGroupData(paperList, magazineList)
        }

        /**
         * Fills the two maps by id for category "1" (papers) and "2" (magazines), ignoring any
         * other category. The first entry for an id is kept unless the stored one has a null
         * offline flag and a later one has a non-null flag. For example, an online copy with
         * offline = null is replaced by a later copy marked offline = true, but not the reverse.
         */
        private fun filterPublicationCategory(
            filteredPapers: List<PaperModal>,
            paperMap: MutableMap<String, PaperModal>,
            magazineMap: MutableMap<String, PaperModal>
        ) {
            filteredPapers.forEach { paper ->
                if (paper.categoryId.toString() == "1") {
                    val existingPaper = paperMap[paper.id]
                    if (existingPaper?.offline == null && paper.offline != null) {
                        paperMap[paper.id] = paper
                    } else if (existingPaper == null) {
                        paperMap[paper.id] = paper
                    }
                } else if (paper.categoryId.toString() == "2") {
                    val existingMagazine = magazineMap[paper.id]
                    if (existingMagazine?.offline == null && paper.offline != null) {
                        magazineMap[paper.id] = paper
                    } else if (existingMagazine == null) {
                        magazineMap[paper.id] = paper
                    }
                }
            }
        }

        /**
         * A paper counts as downloaded when its preference key holds any string value.
         */
        fun checkDownloadedFile(ctx: Context, key: String): Boolean {
            val sharePreferences = getSharePreferences(ctx)
            return sharePreferences.getString(key, null) != null
        }

        /**
         * Converts with the stored rate whose key matches the user currency case-insensitively,
         * defaulting to 1.0 when none matches, and floors the result. For example, 5000 at rate
         * 0.0004 gives 2.0, which becomes 2. With no stored rates, the original currency and
         * amount are returned.
         */
        fun convertPaperPrice(ctx: Context, amount: Int, currency: String): Pair<String, Int> {
            val sharePreferences = getSharePreferences(ctx)
            val ratesJson = sharePreferences.getString("exchangeRates", null)
            val userCurrency = getUserCurrency(ctx)
            
            if (ratesJson != null) {
                // Gson deserializes JSON numbers inside a raw Map as Double, which is what this
                // cast assumes.
                val rates: Map<String, Double> = gson.fromJson(ratesJson, Map::class.java) as Map<String, Double>
                var rate = 1.0
                rates.forEach { (key, value) ->
                    if (key.lowercase() == userCurrency.lowercase()) {
                        rate = value
                    }
                }
                val paymentAmount = floor((amount * rate)).toInt()
                return Pair(userCurrency.uppercase(), paymentAmount)
            } else {
                return Pair(currency.uppercase(), amount)
            }
        }

        /**
         * Same rate lookup as convertPaperPrice, but the amount is kept as a two-decimal string,
         * so 1500 at rate 0.5 gives "750.00". The decimal separator follows the default locale.
         */
        fun convertDisplayPaperPrice(ctx: Context, amount: Int, currency: String): Pair<String, String> {
            val sharePreferences = getSharePreferences(ctx)
            val ratesJson = sharePreferences.getString("exchangeRates", null)
            val userCurrency = getUserCurrency(ctx)

            return if (ratesJson != null) {
                val rates: Map<String, Double> = gson.fromJson(ratesJson, Map::class.java) as Map<String, Double>
                var rate = 1.0
                rates.forEach { (key, value) ->
                    if (key.lowercase() == userCurrency.lowercase()) {
                        rate = value
                    }
                }

                val paymentAmount = String.format("%.2f", amount * rate)

                Pair(userCurrency.uppercase(), paymentAmount)
            } else {
                Pair(currency.uppercase(), String.format("%.2f", amount.toDouble()))
            }
        }

        /**
         * Uses the default locale's grouping, e.g. 10000 renders as "10,000" in an English locale.
         */
        fun formatPrice(price: Int): String {
            val format = NumberFormat.getInstance(Locale.getDefault())
            return format.format(price)
        }

        /**
         * Looks up both currencies' rates case-insensitively, each defaulting to 1.0, multiplies
         * the amount by both and floors the result. For example, amount 100 with rates 2.0 and 1.0
         * gives 200. Without stored rates, the amount is returned unchanged in the requested
         * currency.
         */
        fun convertPayableAmount(
            ctx: Context,
            amount: Int,
            paperCurrency: String,
            currency: String
        ): Pair<String, Int> {
            val sharePreferences = getSharePreferences(ctx)
            val ratesJson = sharePreferences.getString("exchangeRates", null)
            if (ratesJson != null) {
                val rates: Map<String, Double> = gson.fromJson(ratesJson, Map::class.java) as Map<String, Double>

                var userCurrencyRate = 1.0
                var paperCurrencyRate = 1.0

                rates.forEach { (key, value) ->
                    if (key.lowercase() == currency.lowercase()) {
                        userCurrencyRate = value
                    }
                    if (key.lowercase() == paperCurrency.lowercase()) {
                        paperCurrencyRate = value
                    }
                }

                val paymentAmount = floor((amount * userCurrencyRate) * paperCurrencyRate).toInt()

                return Pair(currency.uppercase(), paymentAmount)
            } else {
                return Pair(currency.uppercase(), amount)
            }
        }

        /**
         * Opens the URI in the PDFTron viewer in fullscreen with editing, sharing, printing, page
         * editing and save-copy turned off, while reading aids such as search, thumbnails,
         * bookmarks and outlines stay on.
         */
        fun readPDFFile(ctx: Context, title: String, uri: Uri) {
            val config = ViewerConfig.Builder()
                .fullscreenModeEnabled(true)
                .multiTabEnabled(false)
                .documentEditingEnabled(false)
                .longPressQuickMenuEnabled(true)
                .showPageNumberIndicator(true)
                .showBottomNavBar(true)
                .showThumbnailView(true)
                .showBookmarksView(true)
                .toolbarTitle(title)
                .showSearchView(true)
                .showShareOption(false)
                .showDocumentSettingsOption(true)
                .showAnnotationToolbarOption(true)
                .showOpenFileOption(true)
                .showOpenUrlOption(true)
                .showEditPagesOption(false)
                .showPrintOption(false)
                .showCloseTabOption(true)
                .showAnnotationsList(true)
                .showOutlineList(true)
                .showUserBookmarksList(true)
                .showSaveCopyOption(false)
                .build()

            val intent = DocumentActivity.IntentBuilder.fromActivityClass(ctx, DocumentActivity::class.java)
                .withUri(uri)
                .usingConfig(config)
                .usingTheme(R.style.PDFTronAppTheme)
                .build()

            ctx.startActivity(intent)
        }

        /**
         * Streams the document on the IO dispatcher into filesDir under library prefix + id, with
         * no extension, and posts percentage progress on the main thread after each chunk. The
         * file is then encrypted via saveEncryptedPdfData and the plaintext deleted. Failures end
         * the download and show a toast instead of propagating to the caller.
         */
        suspend fun downloadPdf(
            ctx: Context, paper: PaperModal,
            onProgress: (Pair<Int, PaperModal>) -> Unit
        ) {
            try {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
                val request = Request.Builder().url(paper.documentLink).build()

                withContext(Dispatchers.IO) {
                    try {
                        client.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                ctx.runOnUiThread {
                                    ToastHelper.showToast(ctx, "${ctx.getString(R.string.download_fail)}: $response", Toast.LENGTH_LONG)
                                }
                                // Leaves the whole IO block, so nothing is written or saved for an
                                // unsuccessful HTTP status.
                                return@withContext
                            }
                            val body = response.body
                            val contentLength = body?.contentLength() ?: -1
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            val file = File(ctx.filesDir, PublicationKey.library.toString() + paper.id)
                            file.outputStream().use { outputStream ->
                                response.body?.byteStream().use { inputStream ->
                                    var bytesRead: Int
                                    var totalBytesRead: Long = 0
                                    while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                                        outputStream.write(buffer, 0, bytesRead)
                                        totalBytesRead += bytesRead
                                        // Percentage of bytes received so far, e.g. 4096 of 8192
                                        // gives 50.
                                        val progress = (100 * totalBytesRead / contentLength).toInt()
                                        withContext(Dispatchers.Main) {
                                            onProgress(Pair<Int, PaperModal>(progress, paper))
                                        }
                                    }
                                }
                            }
                            // Runs only after both streams are closed by use, so the encryptor
                            // reads the complete file.
                            saveEncryptedPdfData(ctx, file, paper)
                            file.delete()
                        }
                    } catch (e: SocketTimeoutException) {
                        ctx.runOnUiThread { ToastHelper.showToast(ctx, ctx.getString(R.string.timeout_error_message), Toast.LENGTH_LONG) }
                    } catch (e: IOException) {
                        ctx.runOnUiThread { ToastHelper.showToast(ctx, ctx.getString(R.string.network_error), Toast.LENGTH_LONG) }
                    } catch (e: GeneralSecurityException) { e.printStackTrace() }
                    catch (e: Exception) {
                        ctx.runOnUiThread { ToastHelper.showToast(ctx, "${ctx.getString(R.string.download_fail)}: $e", Toast.LENGTH_LONG) }
                    }
                }
            } catch (e: GeneralSecurityException) { e.printStackTrace() }
        }
    }
}
