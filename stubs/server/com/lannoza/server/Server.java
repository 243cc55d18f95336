// Stand-in for the app's server (a game's server: not part of this code). HTTP on 127.0.0.1, port from the
// system property "server.port"; answers each endpoint the app calls from the seed data in stubs/server/seed and
// keeps in memory what the app sends. Requests and answers are encrypted as MCrypt does, with the session key.
package com.lannoza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Server {
    public interface Handler {
        JSONObject handle(Request request, Store store) throws Exception;
    }

    private static Server running;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    public final Store store = new Store();
    private final HttpServer http;
    /** The socket.io channel (port from "socket.port", default 8781); areas add their socket events to it. */
    public final SocketServer socket = new SocketServer(store, Integer.getInteger("socket.port", 8781));

    private Server(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreApi.register(this);
        HomeApi.register(this);
        ContestApi.register(this);
        TeamApi.register(this);
        LiveApi.register(this);
        WalletApi.register(this);
        TradingApi.register(this);
        SocialApi.register(this);
        GamesApi.register(this);
        http.start();
    }

    /** Starts the server once per process (port from "server.port", default 8780); later calls reset its data. */
    public static synchronized Server start() throws Exception {
        if (running == null) running = new Server(Integer.getInteger("server.port", 8780));
        else running.store.reset();
        return running;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler registered for a path, or null: an area may answer part of another area's path. */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Request request = Request.read(exchange, readAll(exchange.getRequestBody()), store);
            Handler handler = handlers.get(path);
            JSONObject answer = handler == null
                    ? new JSONObject().put("status", false).put("msg", "Unknown endpoint " + path)
                    : store.check(request).orElse(null);
            if (answer == null) answer = handler.handle(request, store);
            String body = request.key != null ? Crypto.encrypt(answer.toString(), request.key) : answer.toString();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(handler == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
