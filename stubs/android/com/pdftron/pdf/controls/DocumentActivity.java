/*
 * Stand-in for PDFTron's DocumentActivity, the PDF viewer (the PDFTron SDK is not served and needs
 * a licence key). It takes the document as the real one does (IntentBuilder: a file, content or
 * http(s) Uri, a ViewerConfig, a theme) and shows the toolbar title, the document's file name and
 * its page count, counted from the PDF's "/Type /Page" objects (also inside compressed object
 * streams). Local documents are read at once; an http(s) document is downloaded on a worker thread.
 * The screen is built in code.
 */
package com.pdftron.pdf.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pdftron.pdf.config.ViewerConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class DocumentActivity extends Activity {
    private static final String EXTRA_CONFIG = "com.pdftron.pdf.controls.DocumentActivity.config";
    private static final String EXTRA_THEME = "com.pdftron.pdf.controls.DocumentActivity.theme";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm(?![A-Za-z0-9])");

    private TextView pagesView;

    public static class IntentBuilder {
        private final Context context;
        private final Class<? extends DocumentActivity> activityClass;
        private Uri uri;
        private ViewerConfig config;
        private int theme;

        private IntentBuilder(Context context, Class<? extends DocumentActivity> activityClass) {
            this.context = context;
            this.activityClass = activityClass;
        }

        public static IntentBuilder fromActivityClass(Context context, Class<? extends DocumentActivity> activityClass) {
            return new IntentBuilder(context, activityClass);
        }

        public IntentBuilder withUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public IntentBuilder usingConfig(ViewerConfig config) {
            this.config = config;
            return this;
        }

        public IntentBuilder usingTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(context, activityClass);
            intent.setData(uri);
            if (config != null) intent.putExtra(EXTRA_CONFIG, config);
            if (theme != 0) intent.putExtra(EXTRA_THEME, theme);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        ViewerConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        String fileName = uri == null ? "" : uri.getLastPathSegment();
        String title = config != null && config.getToolbarTitle() != null ? config.getToolbarTitle() : fileName;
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
        pagesView = new TextView(this);
        root.addView(titleView);
        root.addView(nameView);
        root.addView(pagesView);
        setContentView(root);

        open(uri);
    }

    private void open(final Uri uri) {
        if (uri == null) {
            pagesView.setText("No document given");
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            pagesView.setText("Loading…");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String shown;
                    try {
                        shown = pagesText(countPages(readAll(new URL(uri.toString()).openStream())));
                    } catch (IOException e) {
                        shown = "Cannot open the document: " + e.getMessage();
                    }
                    final String text = shown;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pagesView.setText(text);
                        }
                    });
                }
            }, "pdf-download").start();
            return;
        }
        try {
            InputStream in = scheme == null || "file".equalsIgnoreCase(scheme)
                    ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
            pagesView.setText(pagesText(countPages(readAll(in))));
        } catch (IOException | SecurityException e) {
            pagesView.setText("Cannot open the document: " + e.getMessage());
        }
    }

    private static String pagesText(int pages) {
        return pages == 1 ? "1 page" : pages + " pages";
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

    /** The number of page objects in a PDF file. */
    static int countPages(byte[] pdf) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("not a PDF document");
        int pages = count(PAGE, text);
        Matcher objectStream = OBJECT_STREAM.matcher(text);
        while (objectStream.find()) {
            int start = text.indexOf("stream", objectStream.end());
            if (start < 0) break;
            start += "stream".length();
            if (start < text.length() && text.charAt(start) == '\r') start++;
            if (start < text.length() && text.charAt(start) == '\n') start++;
            int end = text.indexOf("endstream", start);
            if (end < 0) break;
            pages += count(PAGE, inflate(pdf, start, end - start));
        }
        return pages;
    }

    private static int count(Pattern pattern, String text) {
        int n = 0;
        for (Matcher m = pattern.matcher(text); m.find(); ) n++;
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
