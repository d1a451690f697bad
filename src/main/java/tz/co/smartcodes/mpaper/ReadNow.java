/*
 * A single background thread posts the page request and hands the parsed image URIs to showPages
 * on the UI thread. onDestroy stops the thread, and the UI step skips a destroyed screen.
 */
package tz.co.smartcodes.mpaper;

import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tz.co.smartcodes.mpaper.server.AppConstant;

/**
 * Reads a bought paper online, page by page, before (or instead of) downloading it. The server
 * lists the page images of the paper named by the "paper" extra.
 */
public class ReadNow extends PagesActivity {
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Basic.setAnalyticsScreenName(this, "ReadNow");
        // Offline, the empty message shows at once and no request is made.
        if (!new InternetConnection(this).isConnectingToInternet()) {
            showPages(new ArrayList<String>(), "No internet connection");
            return;
        }
        loading.setVisibility(View.VISIBLE);
        final JSONObject request = new JSONObject();
        try {
            request.put("paper", getIntent().getStringExtra("paper"));
            // A missing token is sent as an empty string.
            request.put("token", Basic.preferences(this).getString("token", ""));
        } catch (JSONException e) {
            showPages(new ArrayList<String>(), "This paper cannot be shown");
            return;
        }
        background.execute(() -> {
            final ArrayList<String> pages = new ArrayList<>();
            String answer = new JSONHelperHttps(this).connect(request, "pages",
                    AppConstant.BASE_URL + "admin/apiv9/getPaperHE.php");
            try {
                JSONObject json = answer == null ? null : new JSONObject(answer);
                // An answer without "error" counts as a failure, since the default is 1.
                if (json != null && json.optInt("error", 1) == 0) {
                    JSONArray list = json.getJSONArray("pages");
                    for (int i = 0; i < list.length(); i++) {
                        pages.add(list.getString(i));
                    }
                }
            } catch (JSONException e) {
                // A malformed list drops the pages already added, so the screen shows the empty
                // message rather than half a paper.
                pages.clear();
            }
            // A null answer means the request itself failed; any other answer without pages means
            // the paper has none.
            final String empty = answer == null ? "No connection, please try again" : "This paper has no pages to show";
            runOnUiThread(() -> {
                if (!isDestroyed()) {
                    showPages(pages, empty);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued work and interrupts the running task.
        background.shutdownNow();
        super.onDestroy();
    }
}
