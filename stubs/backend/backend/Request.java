/*
 * Backend stand-in: one request as the handlers see it: method, path (no leading slash), path and
 * query parameters, headers, the JSON body, and the user its bearer token belongs to.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    /** Thrown for a malformed request; the server answers 400 with its message. */
    public static final class BadRequest extends RuntimeException {
        public BadRequest(String message) {
            super(message);
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> pathParams = new HashMap<>();
    public final Map<String, String> query = new HashMap<>();
    public final String body;
    private final Headers headers;
    private final State state;

    Request(String method, URI uri, Headers headers, String body, State state) {
        this.method = method;
        this.path = uri.getPath().replaceAll("^/+", "");
        this.headers = headers;
        this.body = body;
        this.state = state;
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The stand-in's own base URL as the client reached it ("http://host:port/"). */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/";
    }

    /** A link to a file of the stand-in: a relative path in the seed becomes an absolute URL. */
    public String link(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl() + path.replaceAll("^/+", "");
    }

    /** A query parameter, or null when absent or empty. */
    public String query(String name) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public int queryInt(String name, int absent) {
        String value = query(name);
        return value == null ? absent : toInt(name, value);
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    public int pathInt(String name) {
        return toInt(name, pathParams.get(name));
    }

    /** The body as a JSON object ({} when empty). */
    public JsonObject json() {
        if (body == null || body.isBlank()) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) throw new BadRequest("The body must be a JSON object");
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof BadRequest) throw e;
            throw new BadRequest("The body is not JSON: " + e.getMessage());
        }
    }

    /** The token of the Authorization header, with or without "Bearer ", or null. */
    public String bearer() {
        String value = header("Authorization");
        if (value == null) return null;
        value = value.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) value = value.substring(7).trim();
        return value.isEmpty() || value.equals("null") ? null : value;
    }

    /** The user the bearer token belongs to, or null. */
    public JsonObject user() {
        return state.userByToken(bearer());
    }

    private static int toInt(String name, String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadRequest("Parameter " + name + " must be a number: " + value);
        }
    }
}
