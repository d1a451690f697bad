/*
 * Backend stand-in: JSON helpers over Gson trees (the state is kept as JSON).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

public final class Json {
    private Json() {
    }

    /** The elements of the array that pass the test, as a new array. */
    public static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) result.add(element);
        }
        return result;
    }

    /** The first element whose field equals the value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Whether the array holds the string (ignoring case). */
    public static boolean containsString(JsonArray array, String value) {
        if (array == null) return false;
        for (JsonElement element : array) {
            if (element.getAsString().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    public static String string(JsonObject object, String field) {
        JsonElement element = object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * One page (1-based) of the items: {"data":[...], "currentPage", "totalPages", "totalItems",
     * "hasPrevious", "hasNext"}.
     */
    public static JsonObject page(JsonArray items, int page, int size) {
        int total = items.size();
        int totalPages = Math.max(1, (total + size - 1) / size);
        int current = Math.max(1, page);
        JsonArray data = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++) {
            data.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("currentPage", current);
        result.addProperty("totalPages", totalPages);
        result.addProperty("totalItems", total);
        result.addProperty("hasPrevious", current > 1);
        result.addProperty("hasNext", current < totalPages);
        return result;
    }
}
