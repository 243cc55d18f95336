// Part of the server stand-in: the app's socket.io channel (netty-socketio), on 127.0.0.1 at the port of the system
// property "socket.port". The app emits "req" {en, data} and listens to "res"; each event name (en) has a handler that
// computes the answer from the store. Whoever asked is kept, per event and request data, so that publish(en) can send
// everyone the answer again once the store's data has changed (a live update); broadcast sends a message to all.
package com.lannoza.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketServer {
    public interface Handler {
        /** The "res" message for a request's data, or null to send nothing. */
        JSONObject handle(JSONObject data, Store store) throws Exception;
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static SocketServer running;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    private final java.util.Set<String> named = ConcurrentHashMap.newKeySet();
    private final Store store;
    private final SocketIOServer io;

    SocketServer(Store store, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addEventListener("req", Object.class, (client, data, ack) -> request(client, json(data)));
        on("GetScoreCard", LiveApi::scoreCard);
        io.start();
        running = this;
    }

    public void on(String event, Handler handler) {
        handlers.put(event, handler);
    }

    /** A socket event of its own name (the games' sockets): handled as a "req" of that name, answered under that name. */
    public void listen(String event, Handler handler) {
        on(event, handler);
        named.add(event);
        io.addEventListener(event, Object.class, (client, data, ack) -> request(client, json(data)));
    }

    /** The app emits a JSON object, or its text. */
    private static JSONObject json(Object data) throws Exception {
        return new JSONObject(data instanceof String ? (String) data : JSON.writeValueAsString(data));
    }

    /** Sends a "res" message to every connected client. */
    public static void broadcast(JSONObject message) throws Exception {
        if (running != null) running.io.getBroadcastOperations().sendEvent("res", JSON.readTree(message.toString()));
    }

    /** Sends everyone who asked for this event its answer again, from the store as it is now. */
    public void publish(String event) throws Exception {
        for (Map.Entry<String, JSONObject> room : rooms.entrySet()) {
            if (room.getKey().startsWith(event + "|")) send(room.getKey(), handlers.get(event).handle(room.getValue(), store));
        }
    }

    /** Sends everyone who asked for this event a message that follows from it (a push, such as an order book's change). */
    public void publish(String event, JSONObject message) throws Exception {
        for (String room : rooms.keySet()) {
            if (room.startsWith(event + "|")) send(room, message);
        }
    }

    private void request(SocketIOClient client, JSONObject request) throws Exception {
        String event = request.optString("en");
        Handler handler = handlers.get(event);
        if (handler == null) return;
        JSONObject data = request.optJSONObject("data") == null ? new JSONObject() : request.optJSONObject("data");
        String room = event + "|" + data;
        rooms.put(room, data);
        client.joinRoom(room);
        JSONObject answer = handler.handle(data, store);
        if (answer != null) client.sendEvent(named.contains(event) ? event : "res", JSON.readTree(answer.toString()));
    }

    private void send(String room, JSONObject answer) throws Exception {
        String event = room.substring(0, room.indexOf('|'));
        if (answer != null) io.getRoomOperations(room).sendEvent(named.contains(event) ? event : "res", JSON.readTree(answer.toString()));
    }
}
