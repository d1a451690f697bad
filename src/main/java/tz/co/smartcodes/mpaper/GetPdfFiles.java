package tz.co.smartcodes.mpaper;

import android.content.Context;

import java.io.File;

/**
 * Looks for the PDF of a downloaded paper in its folder (mpaper/&lt;paper&gt;/ under the app's
 * external files).
 */
public class GetPdfFiles {

    public GetPdfFiles() {
    }

    /** True when the folder holds a PDF file. */
    public boolean isFile(File folder, Context context) {
        return findPdf(folder) != null;
    }

    /** The folder's PDF file, or the folder itself when it holds none. */
    public File getListFiles(File folder, Context context) {
        File pdf = findPdf(folder);
        // Callers get the folder back when no PDF exists, so they must check which they received.
        return pdf != null ? pdf : folder;
    }

    /** True when the folder holds a PDF of exactly size bytes, i.e. a finished download. */
    public boolean isCompleted(File folder, int size) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // A partial file, whose length differs from size, does not count as finished.
            if (isPdf(file) && file.length() == size) {
                return true;
            }
        }
        return false;
    }

    private static File findPdf(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return null;
        }
        // When several PDFs exist, the first in listFiles order wins, and that order is not
        // defined.
        for (File file : files) {
            if (isPdf(file)) {
                return file;
            }
        }
        return null;
    }

    private static boolean isPdf(File file) {
        // The extension check ignores case, so ".PDF" matches too.
        return file.isFile() && file.getName().toLowerCase().endsWith(".pdf");
    }
}
