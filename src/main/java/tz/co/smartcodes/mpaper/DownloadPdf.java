package tz.co.smartcodes.mpaper;

/**
 * A PDF download of the saved-papers list. The list starts downloads through
 * DownloadIntentService; this type only names the field that once held one.
 */
public class DownloadPdf {
}
