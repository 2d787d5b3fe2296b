/*
 * Stand-in for the app's API server (shared/API.md), which can't be had here: an HTTP server on
 * 127.0.0.1 answering every call from an in-memory store seeded from seed.json beside this file.
 * Start it alone with: mvn -q compile exec:java -Dexec.mainClass=apiserver.ApiServer -Dexec.args=PORT
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every request gets HTTP 200 and a JSON object holding an error code and message, with any result
 * under data and code "0" meaning success. The handler reads a form-encoded body whose data field
 * holds the JSON arguments and whose TOKEN field picks the member signed in by passport/login,
 * which maps a fresh UUID token to that member's store record. Paths under shop/ need no token;
 * other paths without a known token get error 101. Changes go straight into the in-memory store
 * and member records, one request at a time under the server's lock, and lists come back ten items
 * to a page.
 */
public class ApiServer {
    private static final int PAGE_SIZE = 10;
    /** The store: the seed's members, addrs, log, orders, shops, menus and comments. */
    public final JsonObject store;
    /** Uploaded faces by their file name. */
    public final Map<String, byte[]> faces = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final HttpServer http;
    private int nextId = 100;

    public ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            store = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in on http://127.0.0.1:" + new ApiServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = form.get("data");
        JsonObject in = data == null ? new JsonObject() : new JsonParser().parse(data).getAsJsonObject();
        JsonObject answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), in, tokens.get(form.get("TOKEN")));
        }
        if (!exchange.getRequestHeaders().containsKey("Cookie")) {
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String api, JsonObject in, JsonObject member) {
        if (api.equals("passport/login")) {
            for (JsonElement m : store.getAsJsonArray("members")) {
                JsonObject candidate = m.getAsJsonObject();
                if (text(candidate, "mobile").equals(text(in, "mobile")) && text(candidate, "passwd").equals(text(in, "passwd"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, candidate);
                    JsonObject data = copy(candidate, "uuid", "nickname", "mobile", "face", "wx_type", "rytoken");
                    data.addProperty("token", token);
                    return ok(data);
                }
            }
            return error("102", "手机号或密码错误");
        }
        if (api.startsWith("shop/")) {
            return shop(api, in);
        }
        if (member == null) {
            return error("101", "请先登录");
        }
        switch (api) {
            case "member/addr":
                return ok(page(store.getAsJsonArray("addrs"), in));
            case "member/addr/create": {
                JsonObject addr = copy(in, "contact", "mobile", "addr");
                addr.addProperty("addr_id", String.valueOf(nextId++));
                store.getAsJsonArray("addrs").add(addr);
                return ok(copy(addr, "addr_id"));
            }
            case "member/log/money": {
                JsonObject data = page(store.getAsJsonArray("log"), in);
                data.addProperty("money", text(member, "money"));
                return ok(data);
            }
            case "member/recharge":
                // A billing stand-in: no payment is ever made, so the balance never changes.
                return error("unpaid", "支付未完成，余额未变");
            case "member/updatename":
            case "member/updatemobile": {
                String field = api.endsWith("name") ? "nickname" : "mobile";
                member.addProperty(field, text(in, field));
                return ok(copy(member, field));
            }
            case "member/passwd":
                if (!text(member, "passwd").equals(text(in, "oldpasswd"))) {
                    return error("103", "原密码错误");
                }
                member.addProperty("passwd", text(in, "passwd"));
                return ok(new JsonObject());
            case "member/uploadface": {
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(text(in, "face"));
                } catch (IllegalArgumentException e) {
                    return error("104", "图片数据有误");
                }
                String name = "face_" + (nextId++) + ".png";
                faces.put(name, image);
                member.addProperty("face", name);
                return ok(copy(member, "face"));
            }
            case "member/unbindweixin":
                member.addProperty("wx_type", "0");
                return ok(new JsonObject());
            case "order/items": {
                JsonArray matched = new JsonArray();
                for (JsonElement o : store.getAsJsonArray("orders")) {
                    if (matches(o.getAsJsonObject(), in, "status") && matches(o.getAsJsonObject(), in, "pay_status")
                            && matches(o.getAsJsonObject(), in, "comment_status")) {
                        matched.add(o);
                    }
                }
                return ok(page(matched, in));
            }
            case "order/detail":
                JsonObject order = find("orders", "order_id", in);
                return order == null ? error("105", "订单不存在") : ok(order);
            default:
                return error("404", "未知接口 " + api);
        }
    }

    private JsonObject shop(String api, JsonObject in) {
        String shopId = text(in, "shop_id");
        switch (api) {
            case "shop/items":
                return ok(page(store.getAsJsonArray("shops"), in));
            case "shop/detail":
                JsonObject shop = find("shops", "shop_id", in);
                return shop == null ? error("106", "店铺不存在") : ok(shop);
            case "shop/products": {
                JsonObject data = new JsonObject();
                JsonArray menu = store.getAsJsonObject("menus").getAsJsonArray(shopId);
                data.add("items", menu == null ? new JsonArray() : menu);
                return ok(data);
            }
            case "shop/comments": {
                JsonArray comments = store.getAsJsonObject("comments").getAsJsonArray(shopId);
                return ok(page(comments == null ? new JsonArray() : comments, in));
            }
            default:
                return error("404", "未知接口 " + api);
        }
    }

    private JsonObject find(String table, String field, JsonObject in) {
        for (JsonElement record : store.getAsJsonArray(table)) {
            if (text(record.getAsJsonObject(), field).equals(text(in, field))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** A sent field that is absent matches every record; a present one must match exactly. */
    private static boolean matches(JsonObject record, JsonObject in, String field) {
        return !in.has(field) || text(record, field).equals(text(in, field));
    }

    /** The given page (from 1) of all, PAGE_SIZE items to a page, as data.items. */
    private static JsonObject page(JsonArray all, JsonObject in) {
        int page = in.has("page") ? in.get("page").getAsInt() : 1;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            to.addProperty(field, text(from, field));
        }
        return to;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = error("0", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("message", message);
        return answer;
    }
}
