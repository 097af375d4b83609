/*
 * Stand-in for the SDK's own server: a small HTTP server on 127.0.0.1 (JDK HttpServer + Gson) that
 * answers the SDK's JSON POSTs with Base64 JSON {state:{code,msg},data:{...}} computed from a data
 * file (stubs/server/apps.json) and the request.
 */
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkServer implements HttpHandler {

    private static final String[] COMMON = {"appId", "appKey", "deviceId", "netType", "packageName"};

    private final HttpServer server;
    private JsonObject apps;
    private JsonObject sites;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Set<String> reqIds = new HashSet<>();
    private int counter = 0;

    public static void main(String[] args) throws Exception {
        SdkServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/apps.json");
        System.out.println("SDK server stand-in listens on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the apps and sites of dataFile. */
    public static SdkServer start(int port, String dataFile) throws IOException {
        SdkServer s = new SdkServer(port);
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("{port}", String.valueOf(s.port()))).getAsJsonObject();
        s.apps = data.getAsJsonObject("apps");
        s.sites = data.getAsJsonObject("sites");
        s.server.start();
        return s;
    }

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The decoded JSON bodies that reached an endpoint ("sdk/ad/listSub/", root = ""), in order. */
    public synchronized List<JsonObject> received(String endpoint) {
        List<JsonObject> list = received.get(endpoint);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** The orders made by sdk/pay/createOrder/, in order. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String body = read(ex.getRequestBody());
        int status = 200;
        String type = "text/plain";
        String out;
        if (path.startsWith("pay/order/")) {
            // The page of an order (its url in the createOrder reply); WebPayApi POSTs a form to it.
            out = orderPage(path.substring("pay/order/".length()));
            type = "text/html; charset=utf-8";
            if (out == null) {
                status = 404;
                out = "no such order";
            }
        } else if (!"POST".equals(ex.getRequestMethod())) {
            status = 404;
            out = "not found";
        } else {
            out = Base64.getEncoder().encodeToString(answer(path, body).toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private synchronized JsonObject answer(String path, String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return log(path, new JsonObject(), reply(0, "request body is not a JSON object", new JsonObject()));
        }
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<JsonObject>());
        }
        received.get(path).add(req);
        JsonObject app = apps.has(str(req, "appId")) ? apps.getAsJsonObject(str(req, "appId")) : null;
        if (app == null || !str(app, "appKey").equals(str(req, "appKey"))) {
            return log(path, req, reply(0, "unknown appId or wrong appKey", new JsonObject()));
        }
        return log(path, req, endpoint(path, req, app));
    }

    private JsonObject endpoint(String path, JsonObject req, JsonObject app) {
        switch (path) {
            case "sdk/ad/begin/":
                return reply(1, "ok", begin(app));
            case "sdk/ad/sourceList/":
                if (!sites.has(str(req, "siteId"))) {
                    return reply(0, "unknown ad site: " + str(req, "siteId"), new JsonObject());
                }
                return reply(1, "ok", sourceList(str(req, "siteId")));
            case "sdk/ad/adShowNotify/":
            case "sdk/ad/adClickNotify/":
            case "sdk/ad/adWatchedNotify/":
                if (!reqIds.contains(str(req, "reqId"))) {
                    return reply(0, "unknown reqId: " + str(req, "reqId"), new JsonObject());
                }
                return reply(1, "ok", new JsonObject());
            case "sdk/ad/listSub/":
            case "sdk/user/heartbeat/":
            case "buoy/event/click/":
                return reply(1, "ok", new JsonObject());
            case "sdk/pay/channel/":
                if (money(req) <= 0) {
                    return reply(0, "money must be positive", new JsonObject());
                }
                return reply(1, "ok", app.getAsJsonObject("payChannel").deepCopy());
            case "sdk/pay/createOrder/":
                if (money(req) <= 0) {
                    return reply(0, "money must be positive", new JsonObject());
                }
                return reply(1, "ok", createOrder(req));
            case "":
                JsonObject points = new JsonObject();
                points.addProperty("point", str(app, "point"));
                points.addProperty("xp_game_num", str(app, "xp_game_num"));
                return reply(1, "ok", points);
            default:
                return reply(0, "unknown endpoint: " + path, new JsonObject());
        }
    }

    /** The init reply: the keys bean.Data reads, from the app's data. */
    private JsonObject begin(JsonObject app) {
        JsonObject d = new JsonObject();
        d.addProperty("gameName", str(app, "gameName"));
        d.add("adPlatAppId", app.get("adPlatAppId").deepCopy());
        JsonObject reward = sourceList(str(app, "rewardSite"));
        JsonObject full = sourceList(str(app, "fullSite"));
        JsonObject video = new JsonObject();
        video.add("rewardVideo", reward.get("adList"));
        video.add("fullVideo", full.get("adList"));
        d.add("adVideoAdId", video);
        d.addProperty("rewardListId", str(reward, "listId"));
        d.addProperty("fullListId", str(full, "listId"));
        for (String key : new String[]{"tuneStr", "editionContent", "newVersion", "isMandatoryUpdate", "buoyState"}) {
            d.addProperty(key, str(app, key));
        }
        d.addProperty("buoyConfig", app.has("buoy") ? app.get("buoy").toString() : "");
        return d;
    }

    /** A site's sources as {listId, adList}, each entry with a fresh reqId and the site's typeId. */
    private JsonObject sourceList(String siteId) {
        JsonObject site = sites.getAsJsonObject(siteId);
        JsonArray list = new JsonArray();
        for (JsonElement e : site.getAsJsonArray("sources")) {
            JsonObject source = e.getAsJsonObject().deepCopy();
            String reqId = "req-" + (++counter);
            reqIds.add(reqId);
            source.addProperty("reqId", reqId);
            source.addProperty("typeId", str(site, "typeId"));
            list.add(source);
        }
        JsonObject d = new JsonObject();
        d.addProperty("listId", siteId + "-" + (++counter));
        d.add("adList", list);
        return d;
    }

    private JsonObject createOrder(JsonObject req) {
        JsonObject order = req.deepCopy();
        order.remove("appKey");
        order.addProperty("orderId", "order-" + (++counter));
        orders.add(order);
        JsonObject d = new JsonObject();
        d.addProperty("orderId", str(order, "orderId"));
        d.addProperty("url", "http://127.0.0.1:" + port() + "/pay/order/" + str(order, "orderId"));
        d.addProperty("payData", order.toString());
        return d;
    }

    private synchronized String orderPage(String orderId) {
        for (JsonObject order : orders) {
            if (str(order, "orderId").equals(orderId)) {
                return "<html><body><h1>Order " + orderId + "</h1><p>" + str(order, "goodsName")
                        + ", money " + str(order, "money") + "</p></body></html>";
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        state.addProperty("msg", msg);
        JsonObject r = new JsonObject();
        r.add("state", state);
        r.add("data", data);
        return r;
    }

    /** Prints one line: endpoint, app, the caller's own fields, the code and the reply's plain values. */
    private static JsonObject log(String path, JsonObject req, JsonObject reply) {
        JsonObject fields = req.deepCopy();
        for (String key : COMMON) {
            fields.remove(key);
        }
        StringBuilder line = new StringBuilder("[sdk-server] /" + path + " appId=" + str(req, "appId") + " " + fields
                + " -> code " + reply.getAsJsonObject("state").get("code") + " " + reply.getAsJsonObject("state").get("msg"));
        for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("data").entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                line.append(" ").append(e.getKey()).append("=").append(e.getValue().getAsString());
            }
        }
        System.out.println(line);
        return reply;
    }

    private static double money(JsonObject req) {
        try {
            return req.get("money").getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
