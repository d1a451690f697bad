/*
 * Backend stand-in: the mPaper API served in-process over loopback for tests and the start. A JDK
 * HttpServer on a free port of 127.0.0.1; requests are routed (Router) to the endpoints that each
 * area of the API registers (AuthArea, AccountArea, CommonArea, PublicationsArea, PodcastArea,
 * PaymentsArea, NotificationsArea, PromotionsArea), with real logic over in-memory state (State)
 * loaded from seed.json beside this file.
 *
 * Use: BackendServer server = BackendServer.shared();   // started once per class loader
 *      AppConstant.BASE_URL = server.baseUrl();           // "http://127.0.0.1:<port>/"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The areas of the API; each registers its own endpoints. */
    private static List<Area> areas() {
        return Arrays.asList(
                new AuthArea(),
                new AccountArea(),
                new CommonArea(),
                new PublicationsArea(),
                new PodcastArea(),
                new PaymentsArea(),
                new NotificationsArea(),
                new PromotionsArea());
    }

    private static BackendServer shared;

    private final State state = new State();
    private final Router router = new Router();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        for (Area area : areas()) {
            area.register(router, state);
        }
    }

    /** One stand-in shared by every test of this JVM (class loader): started on first use. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = new BackendServer();
            shared.start(0);
        }
        return shared;
    }

    /** Starts on the given loopback port (0: a free one). */
    public synchronized BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        state.log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    /** "METHOD /path status" of every request answered so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getRawPath();
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8), state);
            synchronized (state) {
                reply = router.dispatch(request);
            }
        } catch (Request.BadRequest e) {
            reply = Reply.error(400, e.getMessage());
        } catch (RuntimeException e) {
            state.log("error on " + path + ": " + e);
            reply = Reply.error(500, "Internal error: " + e.getMessage());
        }
        synchronized (requests) {
            requests.add(exchange.getRequestMethod() + " " + path + " " + reply.status);
        }
        byte[] bytes = reply.bytes();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Runs the stand-in alone: java backend.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
