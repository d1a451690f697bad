/*
 * Backend stand-in: the in-memory state, a JSON tree loaded from seed.json (one section per area:
 * "common", "auth", "account", ...), plus a log of what the backend would do outside (SMS codes,
 * pushes) and of what it records. Handlers run one at a time (the server locks the state).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class State {
    private final JsonObject seed;
    private JsonObject data;
    private final List<String> log = new ArrayList<>();

    State() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend/seed.json", e);
        }
        data = seed.deepCopy();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        data = seed.deepCopy();
        log.clear();
    }

    /** The section of an area, created empty when the seed has none. */
    public synchronized JsonObject section(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** An array of a section, created empty when absent. */
    public synchronized JsonArray array(String section, String name) {
        JsonObject object = section(section);
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    /** The user ("auth" section, "users") whose token this is, or null. */
    public synchronized JsonObject userByToken(String token) {
        if (token == null) return null;
        return Json.find(array("auth", "users"), "token", token);
    }

    /** The user with this user_id, or null. */
    public synchronized JsonObject userById(String userId) {
        if (userId == null) return null;
        return Json.find(array("auth", "users"), "user_id", userId);
    }

    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[backend] " + line);
    }

    public List<String> logs() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** A copy of an element, so handlers can shape answers without touching the state. */
    public static JsonElement copy(JsonElement element) {
        return element == null ? null : element.deepCopy();
    }
}
