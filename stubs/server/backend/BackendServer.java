/* Stand-in for the game's backend (a game's server, not rebuilt): login, order and balance check on localhost, answered from their input. */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer */
public class BackendServer {
    /** The port of zsdk_config.json's zsdkurl. */
    public static final int PORT = 18080;
    /** The orders made, by order id: the form fields each came with. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** What the order reply carries as exchange_rate; null leaves it out. */
    public volatile String exchangeRate = "10";
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicLong lastOrder = new AtomicLong();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/order", exchange -> reply(exchange, order(form(exchange),
                "http://" + exchange.getRequestHeaders().getFirst("Host") + "/balance")));
        server.createContext("/balance", exchange -> reply(exchange, balance(form(exchange))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new BackendServer(port);
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject login(Map<String, String> form) {
        if (isEmpty(form.get("b")) || isEmpty(form.get("c"))) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", "u" + form.get("a") + "_" + form.get("b"));
        data.addProperty("token", UUID.randomUUID().toString());
        return data;
    }

    private JsonObject order(Map<String, String> form, String balanceUrl) {
        if (isEmpty(form.get("uid")) || !form.getOrDefault("amount", "").matches("[1-9][0-9]*")) {
            return null;
        }
        String orderId = "ZO" + lastOrder.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
        orders.put(orderId, form);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("url", balanceUrl);
        if (exchangeRate != null) {
            data.add("exchange_rate", JsonParser.parseString(exchangeRate));
        }
        return data;
    }

    /** balance=0 confirms a payment; balance=1 asks, before paying, whether the order is paid. */
    private JsonObject balance(Map<String, String> form) {
        String billNo = form.get("billno");
        Map<String, String> order = billNo == null ? null : orders.get(billNo);
        if (order == null || !order.get("amount").equals(form.get("amt"))) {
            return null;
        }
        if ("0".equals(form.get("balance"))) {
            paid.add(billNo);
            return new JsonObject();
        }
        return "1".equals(form.get("balance")) && paid.contains(billNo) ? new JsonObject() : null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", data == null ? 0 : 1);
        body.addProperty("msg", data == null ? "failed" : "ok");
        if (data != null) {
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
