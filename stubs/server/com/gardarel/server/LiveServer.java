package com.gardarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Replacement, on this machine, of the app's API server and chat socket, which can't be had here.
 * Its state starts from live-data.json beside it (anchors, viewers, rooms) and changes with the
 * requests; every answer is computed from that state and the request.
 * Run it from the project's root: LiveServer [apiPort] [chatPort].
 */
public class LiveServer {
    private static final String DATA = "stubs/server/live-data.json";

    private JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, WebSocket> clients = new HashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, JsonObject> members = new HashMap<>();
    private int clientSeq;
    /** Each API request that came in, as its query parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** The client ids whose "pong" came in. */
    public final List<String> pongs = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final WebSocketServer chat;
    private final CountDownLatch started = new CountDownLatch(1);

    public LiveServer(int apiPort, int chatPort) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        http.createContext("/index.php", this::handle);
        http.start();
        chat = new Chat(new InetSocketAddress("127.0.0.1", chatPort));
        chat.setReuseAddr(true);
        chat.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::ping, 30, 30, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws Exception {
        LiveServer server = new LiveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("-Dgardarel.api.scheme=http:// -Dgardarel.api.domain=" + server.apiDomain()
                + " -Dgardarel.chat.url=" + server.chatUrl()
                + " -Dgardarel.test.url=http://" + server.apiDomain() + "/index.php?g=home&m=test&a=test");
    }

    /** Back to the data file's state: no sessions, no chat clients, no requests. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        for (WebSocket conn : clients.values()) {
            conn.close();
        }
        bindings.clear();
        members.clear();
        requests.clear();
        pongs.clear();
    }

    public String apiDomain() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String chatUrl() {
        return "ws://127.0.0.1:" + chat.getPort();
    }

    public synchronized JsonObject room(String id) {
        return find("rooms", "id", id);
    }

    /** The viewer of the data file with that account, as chat frames show a sender. */
    public synchronized JsonObject member(String account) {
        return find("members", "account", account);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Binds a socket client to a room as that member, and tells the room. */
    public synchronized boolean chatLogin(String clientId, String liveId, JsonObject member) {
        if (!clients.containsKey(clientId) || room(liveId) == null) {
            return false;
        }
        bindings.put(clientId, liveId);
        members.put(clientId, member);
        JsonObject frame = frame("login", clientId);
        frame.addProperty("online_num", online(liveId));
        frame.add("from_memberDetail", member);
        sendRoom(liveId, frame);
        return true;
    }

    /** Pings every socket client; the timer does it every 30 seconds. */
    public synchronized void ping() {
        for (WebSocket conn : clients.values()) {
            conn.send("{\"type\":\"ping\"}");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        requests.add(q);
        String sid = null;
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("sid=")) {
                    sid = part.trim().substring(4);
                }
            }
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer((q.get("g") + "/" + q.get("m") + "/" + q.get("a")).toLowerCase(), q, sid, ex);
        }
        StringBuilder body = new StringBuilder();
        for (char c : reply.toString().toCharArray()) {
            body.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JsonObject answer(String route, Map<String, String> q, String sid, HttpExchange ex) {
        JsonObject anchor = sid == null ? null : sessions.get(sid);
        switch (route) {
            case "gardarel/public/checklogin":
                return anchor == null ? fail("请先登录") : ok(account(anchor));
            case "gardarel/public/login":
            case "gardarel/auth/dowxloginforapp":
                boolean byAccount = route.endsWith("/login");
                for (JsonElement e : data.getAsJsonArray("anchors")) {
                    JsonObject a = e.getAsJsonObject();
                    if (byAccount ? same(a, "mobile", q) && same(a, "password", q)
                            : same(a, "openid", q) || same(a, "unionid", q)) {
                        String newSid = UUID.randomUUID().toString();
                        sessions.put(newSid, a);
                        ex.getResponseHeaders().add("Set-Cookie", "sid=" + newSid + "; Path=/");
                        return ok(account(a));
                    }
                }
                return fail(byAccount ? "手机号或密码错误" : "该微信没有绑定主播");
            case "gardarel/public/logout":
                sessions.remove(sid);
                return ok(null);
            case "gardarel/home/getliveinfo": {
                JsonObject room = room(q.get("id"));
                return room == null ? fail("直播不存在") : ok(room);
            }
            case "gardarel/home/doaddwxsharerecord": {
                JsonObject room = room(q.get("obj_id"));
                if (room == null) {
                    return fail("直播不存在");
                }
                room.addProperty("share_count", num(room, "share_count") + 1);
                return ok(null);
            }
            case "home/test/test": {
                JsonObject test = new JsonObject();
                test.addProperty("author", q.get("username"));
                test.addProperty("cid", 1);
                test.addProperty("id", 1);
                test.addProperty("title", q.get("password"));
                JsonArray list = new JsonArray();
                list.add(test);
                JsonObject reply = ok(null);
                reply.add("list", list);
                return reply;
            }
            default:
                break;
        }
        if (anchor == null) {
            return fail("请先登录");
        }
        switch (route) {
            case "gardarel/index/getlivelist": {
                List<JsonObject> rooms = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("rooms")) {
                    JsonObject room = e.getAsJsonObject();
                    if (str(room, "anchor_id").equals(str(anchor, "id"))
                            && ("|" + q.get("live_status") + "|").contains("|" + str(room, "live_status") + "|")) {
                        rooms.add(0, room);
                    }
                }
                int size = Integer.parseInt(q.get("pageSize"));
                int from = (Integer.parseInt(q.get("pageIndex")) - 1) * size;
                JsonArray list = new JsonArray();
                for (JsonObject room : rooms.subList(Math.min(from, rooms.size()), Math.min(from + size, rooms.size()))) {
                    list.add(room);
                }
                JsonObject reply = ok(null);
                reply.add("list", list);
                reply.addProperty("totalPage", (rooms.size() + size - 1) / size);
                return reply;
            }
            case "gardarel/index/dosavelive": {
                JsonObject room;
                if (q.containsKey("id")) {
                    room = room(q.get("id"));
                    if (room == null || !str(room, "anchor_id").equals(str(anchor, "id"))) {
                        return fail("直播不存在");
                    }
                } else {
                    JsonArray rooms = data.getAsJsonArray("rooms");
                    int id = 0;
                    for (JsonElement e : rooms) {
                        id = Math.max(id, num(e.getAsJsonObject(), "id"));
                    }
                    room = data.getAsJsonObject("defaults").deepCopy();
                    room.addProperty("id", String.valueOf(id + 1));
                    room.addProperty("anchor_id", str(anchor, "id"));
                    room.addProperty("live_status", 0);
                    room.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    room.addProperty("push_url", "rtmp://live.camhost.example/camera/" + (id + 1) + "_"
                            + UUID.randomUUID().toString().substring(0, 8));
                    rooms.add(room);
                }
                for (Map.Entry<String, String> param : q.entrySet()) {
                    if (!param.getKey().matches("g|m|a|id")) {
                        room.addProperty(param.getKey(), param.getValue());
                    }
                }
                return ok(room);
            }
            case "gardarel/index/chatlogin": {
                JsonObject member = new JsonObject();
                member.addProperty("nickname", str(anchor, "nickname"));
                member.addProperty("headimgurl", str(anchor, "headimgurl"));
                member.addProperty("mobile_is_active", str(anchor, "mobile_is_active"));
                member.addProperty("account", str(anchor, "mobile"));
                return chatLogin(q.get("client_id"), q.get("live_id"), member) ? ok(null) : fail("聊天室登录失败");
            }
            default:
                return fail("未知的接口");
        }
    }

    private int online(String liveId) {
        int count = 0;
        for (String room : bindings.values()) {
            count += room.equals(liveId) ? 1 : 0;
        }
        return count;
    }

    private void sendRoom(String liveId, JsonObject frame) {
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            if (binding.getValue().equals(liveId)) {
                clients.get(binding.getKey()).send(frame.toString());
            }
        }
    }

    private static JsonObject frame(String type, String clientId) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("from_client_id", clientId);
        frame.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return frame;
    }

    private static JsonObject account(JsonObject anchor) {
        JsonObject copy = anchor.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static boolean same(JsonObject o, String key, Map<String, String> q) {
        String value = q.get(key);
        return value != null && !value.isEmpty() && value.equals(str(o, key));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("info", "");
        if (payload != null) {
            reply.add("data", payload);
        }
        return reply;
    }

    private static JsonObject fail(String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("info", info);
        return reply;
    }

    private class Chat extends WebSocketServer {
        Chat(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            synchronized (LiveServer.this) {
                String id = String.valueOf(++clientSeq);
                conn.setAttachment(id);
                clients.put(id, conn);
                JsonObject init = new JsonObject();
                init.addProperty("type", "init");
                init.addProperty("client_id", id);
                conn.send(init.toString());
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            synchronized (LiveServer.this) {
                String id = conn.getAttachment();
                JsonObject in = JsonParser.parseString(message).getAsJsonObject();
                String type = str(in, "type");
                if (type.equals("pong")) {
                    pongs.add(id);
                } else if (bindings.containsKey(id) && type.matches("say|liveSendPresent")) {
                    JsonObject out = in.deepCopy();
                    for (Map.Entry<String, JsonElement> e : frame(type, id).entrySet()) {
                        out.add(e.getKey(), e.getValue());
                    }
                    out.addProperty("to_client_id", in.has("to_client_id") ? str(in, "to_client_id") : "all");
                    out.add("from_memberDetail", members.get(id));
                    sendRoom(bindings.get(id), out);
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (LiveServer.this) {
                String id = conn.getAttachment();
                clients.remove(id);
                String room = bindings.remove(id);
                members.remove(id);
                if (room != null) {
                    JsonObject frame = frame("logout", id);
                    frame.addProperty("online_num", online(room));
                    sendRoom(room, frame);
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
