package tz.co.smartcodes.mpaper;

import android.os.Bundle;

import java.io.File;

/**
 * Reads a downloaded paper without a connection: the page images kept in its folder
 * (mpaper/&lt;paper&gt; under the app's external files).
 */
public class ReadOffline extends PagesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Basic.setAnalyticsScreenName(this, "ReadOffline");
        // A missing "paper" extra is concatenated as the text "null", so the path then names a
        // folder called null.
        File folder = new File(getExternalFilesDir(null), "/mpaper/" + getIntent().getStringExtra("paper"));
        showPages(new GetImages().getImages(folder), "This paper has no pages on this device");
    }
}
