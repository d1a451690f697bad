/*
 * Stand-in for MuPDF's viewer activity (com.artifex.mupdf:viewer is not served). Started as the old
 * screens start it (ACTION_VIEW, the PDF's file or content Uri as data, the paper's name as the
 * "name" extra), it shows that name, the document's file name and its page count, counted from the
 * PDF's "/Type /Page" objects (also inside compressed object streams). The screen is built in code.
 */
package com.artifex.mupdf.viewer;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class DocumentActivity extends Activity {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm(?![A-Za-z0-9])");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        String fileName = uri == null ? "" : uri.getLastPathSegment();
        String name = getIntent().getStringExtra("name");
        String title = name != null && !name.isEmpty() ? name : fileName;
        setTitle(title);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(title);
        TextView nameView = new TextView(this);
        nameView.setText(fileName);
        TextView pagesView = new TextView(this);
        root.addView(titleView);
        root.addView(nameView);
        root.addView(pagesView);
        setContentView(root);

        if (uri == null) {
            pagesView.setText("No document given");
            return;
        }
        try {
            String scheme = uri.getScheme();
            InputStream in = scheme == null || "file".equalsIgnoreCase(scheme)
                    ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
            int pages = countPages(in);
            pagesView.setText(pages == 1 ? "1 page" : pages + " pages");
        } catch (IOException | SecurityException e) {
            pagesView.setText("Cannot open the document: " + e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) throw new IOException("no data");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The number of page objects in the PDF file read from the stream (the PDFTron stand-in uses it too). */
    public static int countPages(InputStream in) throws IOException {
        return countPages(readAll(in));
    }

    /** The number of page objects in a PDF file. */
    static int countPages(byte[] pdf) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("not a PDF document");
        // Counts every page object in the file, including ones outside the page tree, which
        // MuPDF's count from the page tree leaves out.
        int pages = count(text);
        Matcher objectStream = OBJECT_STREAM.matcher(text);
        while (objectStream.find()) {
            int start = text.indexOf("stream", objectStream.end());
            if (start < 0) break;
            start += "stream".length();
            if (start < text.length() && text.charAt(start) == '\r') start++;
            if (start < text.length() && text.charAt(start) == '\n') start++;
            int end = text.indexOf("endstream", start);
            if (end < 0) break;
            // Only Flate streams are read here, so an object stream under any other filter adds no
            // pages.
            pages += count(inflate(pdf, start, end - start));
        }
        return pages;
    }

    private static int count(String text) {
        int n = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) n++;
        return n;
    }

    /** A Flate-compressed stream's content, or "" when it is not Flate data. */
    private static String inflate(byte[] data, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
