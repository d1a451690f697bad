/*
 * Backend stand-in: routing. Routes are "METHOD pattern" where the pattern is the path the app's
 * Retrofit interfaces name (no leading slash), "{name}" matching one segment, e.g.
 * router.get("channels/{id}/seasons", req -> ...). A literal segment wins over a "{name}" one.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    public interface Handler {
        Reply handle(Request request);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Path parameters if the path matches, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }

        int literals() {
            int n = 0;
            for (String segment : segments) if (!segment.startsWith("{")) n++;
            return n;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public synchronized Router add(String method, String pattern, Handler handler) {
        for (Route route : routes) {
            if (route.method.equals(method) && String.join("/", route.segments).equals(String.join("/", split(pattern)))) {
                throw new IllegalStateException("route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    Reply dispatch(Request request) {
        String[] path = split(request.path);
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            if (best == null || route.literals() > best.literals()) {
                best = route;
                bestParams = params;
            }
        }
        if (best == null) {
            return pathKnown
                    ? Reply.error(405, "Method " + request.method + " not allowed on /" + request.path)
                    : Reply.error(404, "No endpoint " + request.method + " /" + request.path);
        }
        request.pathParams.putAll(bestParams);
        return best.handler.handle(request);
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+", "").replaceAll("/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
