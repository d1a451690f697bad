package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON requests of the old screens, made from their background tasks.
 */
public class JSONHelperHttps {
    private static final int TIMEOUT_MS = 30000;

    private final Context context;

    public JSONHelperHttps(Context context) {
        this.context = context;
    }

    /**
     * Posts the parameters, with the action added as "action" when one is given, to url and
     * returns the body of the answer whatever its status, or null when no answer came back. The
     * caller's object is left as it is.
     */
    public String connect(JSONObject params, String action, String url) {
        JSONObject body;
        try {
            // Copying through toString() leaves the caller's object unchanged. With null params,
            // only "action" is sent.
            body = params == null ? new JSONObject() : new JSONObject(params.toString());
            // A null or empty action is left out of the body.
            if (action != null && !action.isEmpty()) {
                body.put("action", action);
            }
        } catch (JSONException e) {
            Log.w("JSONHelperHttps", "bad parameters", e);
            return null;
        }
        // A null result means no answer came back. An error status still returns its body.
        return post(url, body.toString());
    }

    /**
     * POSTs a JSON text to url; the answer's body (error statuses included), or null when the
     * request failed or the answer had no body.
     */
    static String post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            // Surrounding spaces in url are dropped. A malformed URL is caught below and gives
            // null.
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            // A fixed length sends Content-Length and streams the body without buffering it all.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // Bodies of error statuses come from the error stream, which may be null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            try (InputStream input = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The body is always decoded as UTF-8, whatever charset the answer declares.
                return buffer.toString("UTF-8");
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w("JSONHelperHttps", "POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
