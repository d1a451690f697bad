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

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DocumentActivity extends Activity {
    private static final String EXTRA_CONFIG = "com.pdftron.pdf.controls.DocumentActivity.config";
    private static final String EXTRA_THEME = "com.pdftron.pdf.controls.DocumentActivity.theme";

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
                        shown = pagesText(com.artifex.mupdf.viewer.DocumentActivity.countPages(new URL(uri.toString()).openStream()));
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
            pagesView.setText(pagesText(com.artifex.mupdf.viewer.DocumentActivity.countPages(in)));
        } catch (IOException | SecurityException e) {
            pagesView.setText("Cannot open the document: " + e.getMessage());
        }
    }

    private static String pagesText(int pages) {
        return pages == 1 ? "1 page" : pages + " pages";
    }
}
