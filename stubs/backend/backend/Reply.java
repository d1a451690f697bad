/*
 * Backend stand-in: an answer. The app's shapes: a success is {"status":200,"message":...,
 * "data":...} (the models read "data"); an error is {"status":<code>,"error":<text>,
 * "message":<text>} with that HTTP status (the screens read "message", else "error").
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    public final int status;
    public final JsonElement body;
    final String contentType;
    private final byte[] raw;

    private Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
        this.contentType = "application/json; charset=utf-8";
        this.raw = null;
    }

    private Reply(String contentType, byte[] raw) {
        this.status = 200;
        this.body = null;
        this.contentType = contentType;
        this.raw = raw;
    }

    /** 200 with a file the stand-in makes itself (audio, PDF) as the body. */
    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(contentType, bytes);
    }

    /** Any JSON body with the given status. */
    public static Reply json(int status, JsonElement body) {
        return new Reply(status, body);
    }

    /** 200 {"status":200,"message":message,"data":data}. */
    public static Reply ok(String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return new Reply(200, body);
    }

    /** 200 with a page object (see Json.page) and status/message added to it. */
    public static Reply page(String message, JsonObject page) {
        JsonObject body = page.deepCopy();
        body.addProperty("status", 200);
        body.addProperty("message", message);
        return new Reply(200, body);
    }

    public static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("error", message);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    public static Reply notFound(String message) {
        return error(404, message);
    }

    public static Reply unauthorized() {
        return error(401, "Unauthorized: sign in again");
    }

    byte[] bytes() {
        if (raw != null) return raw;
        return body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
