/*
 * Serves the app's calls on a loopback HttpServer from a JSON data file, keeping every change in
 * memory. handle checks the token and secret headers (not for pass downloads), and answer routes
 * on method plus path, with numeric segments read as {id}. Replies go out as a results envelope,
 * or as an i18nMessage carrying a Fail's status, or 400 for other runtime errors. A transfer needs
 * a stored quote first: store checks its amount and source balance, then POST /v1/transfers
 * executes it once, moving minor units with fee and fxRates conversion and prepending a
 * transaction. answer and pass synchronize on the server.
 */
package com.tallatia.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the platform's REST server: serves the app's Retrofit paths on loopback from the
 * sample data of a JSON file, read afresh at each start; changes stay in memory. Every request but
 * a pass download needs the data's token and secret in the X-Auth-Token and X-Auth-Secret headers.
 */
public final class PlatformServer {
    private static final Gson GSON = new Gson();
    private static final String WALLET = "WALLET";
    private static final String CARD = "CARD";

    private final HttpServer server;
    private final JsonObject data;
    private final String walletNumber;
    /** The wallet as a transfer side. */
    private final JsonObject walletSide = obj("accountType", WALLET);
    /** Wallet balances in minor units, by currency code. */
    private final Map<String, Long> wallet = new TreeMap<>();
    private final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> quotes = new HashMap<>();
    private final Set<Long> executed = new HashSet<>();
    /** The card account of each issued pass, by serial number. */
    private final Map<String, JsonObject> passes = new HashMap<>();
    /** Newest first. */
    private final List<JsonObject> transactions = new ArrayList<>();
    /** Next id of a quote, transfer or pass; above the data's transaction ids. */
    private long nextId = 1;

    private PlatformServer(int port, JsonObject data) throws IOException {
        this.data = data;
        walletNumber = str(data, "walletNumber");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("wallet").entrySet()) {
            wallet.put(e.getKey(), e.getValue().getAsLong());
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            accounts.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("transactions")) {
            transactions.add(e.getAsJsonObject());
            nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsLong() + 1);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback port (0 for a free one) with the data of the file. */
    public static PlatformServer start(int port, File dataFile) throws IOException {
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new PlatformServer(port, new JsonParser().parse(json).getAsJsonObject());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server on its own: {@code <port> <dataFile>}. */
    public static void main(String[] args) {
        try {
            PlatformServer s = start(Integer.parseInt(args[0]), new File(args[1]));
            System.out.println("Platform stand-in at http://localhost:" + s.getPort());
        } catch (IOException | RuntimeException e) {
            System.err.println("Usage: PlatformServer <port> <dataFile>; " + e);
            System.exit(1);
        }
    }

    /** An error answer: its HTTP status and readable message. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        boolean passFile = "GET".equals(method) && path.startsWith("/v1/passes/");
        int status = 200;
        String body;
        try {
            Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String in = scanner.hasNext() ? scanner.next() : "";
            Headers h = ex.getRequestHeaders();
            if (!passFile && !(str(data, "token").equals(h.getFirst("X-Auth-Token"))
                    && str(data, "secret").equals(h.getFirst("X-Auth-Secret")))) {
                throw new Fail(403, "Invalid credentials");
            }
            body = passFile ? pass(path.substring(11)) : answer(method, path, params(ex.getRequestURI().getRawQuery()), in);
        } catch (Fail f) {
            status = f.status;
            body = obj("i18nMessage", f.getMessage()).toString();
        } catch (RuntimeException e) {
            status = 400;
            body = obj("i18nMessage", "Bad request").toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                passFile && status == 200 ? "application/vnd.apple.pkpass" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Routes an authenticated request and wraps its results in the response envelope. */
    private synchronized String answer(String method, String path, Map<String, String> query, String in)
            throws IOException {
        String[] parts = path.split("/");
        JsonArray results = new JsonArray();
        switch (method + " " + path.replaceAll("/\\d+(?=/|$)", "/{id}")) {
            case "GET /v1/configuration":
                results.add(data.get("configuration"));
                break;
            case "GET /v1/accounts":
                for (JsonObject a : accounts.values()) {
                    if (!"true".equals(query.get("onlyCards")) || CARD.equals(str(a, "accountType"))) {
                        JsonObject r = copy(a);
                        r.remove("balance");
                        r.addProperty("walletNumber", walletNumber);
                        results.add(r);
                    }
                }
                break;
            case "GET /v1/accounts/balances":
                JsonArray walletBalances = new JsonArray();
                for (Map.Entry<String, Long> e : wallet.entrySet()) {
                    walletBalances.add(money(e.getKey(), e.getValue()));
                }
                results.add(obj("type", WALLET, "balances", walletBalances));
                for (JsonObject a : accounts.values()) {
                    boolean card = CARD.equals(str(a, "accountType"));
                    results.add(obj("type", a.get("accountType"), "subType", card ? a.get("cardType") : null,
                            "virtualCard", card ? a.get("virtualCard") : null,
                            "balances", arr(money(str(a, "currencyCode"), a.get("balance").getAsLong()))));
                }
                break;
            case "GET /v2/transactions":
                transactions(query, results);
                break;
            case "POST /v1/passes":
                results.add(issuePass(params(in).get("accountId")));
                break;
            case "POST /v1/transfers/quotes":
                JsonObject created = parse(in);
                created.addProperty("id", nextId++);
                results.add(store(created));
                break;
            case "PUT /v1/transfers/quotes/{id}":
                JsonObject q = copy(quote(parts[4]));
                JsonObject body = parse(in);
                q.getAsJsonObject("money").addProperty("amount", num(body.getAsJsonObject("money").get("amount")));
                if ("true".equals(query.get("updateContext"))) {
                    q.add("srcAcct", body.get("srcAcct"));
                    q.add("dstAcct", body.get("dstAcct"));
                }
                results.add(store(q));
                break;
            case "GET /v1/transfers/quotes/{id}/details":
                Deal d = new Deal(quote(parts[4]));
                results.add(obj("fee", money(d.ccy, d.fee)));
                break;
            case "GET /v1/transfers/quotes/{id}/fx":
                d = both(new Deal(quote(parts[4])));
                results.add(obj("srcMoney", money(d.srcCcy, d.srcAmount), "dstMoney", money(d.dstCcy, d.dstAmount),
                        "rate", d.rate()));
                break;
            case "POST /v1/transfers":
                results.add(execute(params(in).get("quoteId")));
                break;
            default:
                throw new Fail(404, "Unknown path");
        }
        return obj("results", results).toString();
    }

    /** One page of receipts; card and wallet pick the transactions touching those, none picks all. */
    private void transactions(Map<String, String> query, JsonArray results) {
        boolean card = "true".equals(query.get("card"));
        boolean inWallet = "true".equals(query.get("wallet"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        int seen = 0;
        for (JsonObject t : transactions) {
            if ((card || inWallet) && !(card && touches(t, CARD) || inWallet && touches(t, WALLET))
                    || seen++ < offset || results.size() >= limit) {
                continue;
            }
            JsonObject m = money(str(t, "currency"), t.get("amount").getAsLong());
            JsonArray details = arr(obj("label", "Date", "content", t.get("date")),
                    obj("label", "Description", "content", t.get("description")),
                    obj("label", "Amount", "content", m.get("amountStr")));
            if (t.has("details")) {
                for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("details").entrySet()) {
                    details.add(obj("label", e.getKey(), "content", e.getValue()));
                }
            }
            results.add(obj("id", t.get("id"), "date", t.get("date"), "description", t.get("description"),
                    "money", m, "details", details));
        }
    }

    /** Whether the transaction's account type (or one of a transfer's) is the given one. */
    private static boolean touches(JsonObject transaction, String type) {
        JsonElement e = transaction.get("accountType");
        JsonPrimitive p = new JsonPrimitive(type);
        return e.isJsonArray() ? e.getAsJsonArray().contains(p) : e.equals(p);
    }

    private JsonObject issuePass(String accountId) {
        JsonObject a = accountId == null ? null : accounts.get(Long.valueOf(accountId));
        if (a == null) {
            throw new Fail(404, "Unknown account");
        }
        if (!CARD.equals(str(a, "accountType"))) {
            throw new Fail(400, "Passes are issued for cards only");
        }
        String serial = "P-" + a.get("id").getAsLong() + "-" + nextId++;
        passes.put(serial, a);
        return obj("serialNumber", serial);
    }

    /** The body of an issued pass file, showing the card's current balance. */
    private synchronized String pass(String serial) {
        JsonObject a = passes.get(serial);
        if (a == null) {
            throw new Fail(404, "Unknown pass");
        }
        return obj("serialNumber", serial, "displayName", a.get("displayName"),
                "balance", amountStr(str(a, "currencyCode"), a.get("balance").getAsLong())).toString();
    }

    /** Checks a new or updated quote's accounts, amount and balance, then keeps it. */
    private JsonObject store(JsonObject q) {
        Deal d = new Deal(q);
        if (d.amount < 0) {
            throw new Fail(400, "The amount must not be negative");
        }
        if (d.src != null && d.srcAmount + d.srcFee > balance(d.src, d.srcCcy)) {
            throw new Fail(400, "The amount exceeds the available balance");
        }
        q.getAsJsonObject("money").addProperty("currencyCode", d.ccy);
        quotes.put(q.get("id").getAsLong(), q);
        JsonObject r = copy(q);
        r.add("money", money(d.ccy, d.amount));
        return r;
    }

    /** Moves the quote's money, records the transaction at the top and returns the transfer. */
    private JsonObject execute(String quoteId) {
        JsonObject q = quote(quoteId);
        Deal d = new Deal(q);
        if (executed.contains(d.id)) {
            throw new Fail(400, "The quote was already executed");
        }
        both(d);
        if (d.amount == 0) {
            throw new Fail(400, "Enter an amount");
        }
        if (d.srcAmount + d.srcFee > balance(d.src, d.srcCcy)) {
            throw new Fail(400, "The amount exceeds the available balance");
        }
        credit(d.src, d.srcCcy, -d.srcAmount - d.srcFee);
        credit(d.dst, d.dstCcy, d.dstAmount);
        executed.add(d.id);
        long id = nextId++;
        transactions.add(0, obj("id", id,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()),
                "description", "Transfer from " + name(d.src) + " to " + name(d.dst),
                "accountType", arr(d.src.get("accountType"), d.dst.get("accountType")),
                "currency", d.srcCcy, "amount", -d.srcAmount,
                "details", obj("From", name(d.src), "To", name(d.dst), "Fee", amountStr(d.srcCcy, d.srcFee),
                        "Rate", d.rate())));
        return obj("id", id, "status", "COMPLETED");
    }

    private static Deal both(Deal d) {
        if (d.src == null || d.dst == null) {
            throw new Fail(400, "Choose both accounts");
        }
        return d;
    }

    /**
     * A quote's sides (account, wallet or null) and its money and fee, also in each side's currency:
     * the wallet's is the money's, and money without one takes an account side's.
     */
    private final class Deal {
        final long id, amount, fee, srcAmount, srcFee, dstAmount;
        final JsonObject src, dst;
        final String ccy, srcCcy, dstCcy;

        Deal(JsonObject q) {
            id = q.get("id").getAsLong();
            src = side(q.get("srcAcct"));
            dst = side(q.get("dstAcct"));
            JsonObject m = q.getAsJsonObject("money");
            String c = str(m, "currencyCode");
            ccy = c != null ? c : own(src) != null ? own(src) : own(dst);
            amount = num(m.get("amount"));
            fee = Math.round(amount * data.get("feePercent").getAsDouble() / 100);
            srcCcy = src == walletSide ? ccy : own(src);
            dstCcy = dst == walletSide ? ccy : own(dst);
            srcAmount = src == null ? 0 : convert(amount, ccy, srcCcy);
            srcFee = src == null ? 0 : convert(fee, ccy, srcCcy);
            dstAmount = dst == null ? 0 : convert(amount, ccy, dstCcy);
        }

        /** Units of the destination's currency per unit of the source's, with 4 decimals. */
        String rate() {
            return String.format(Locale.US, "%.4f", usdValue(srcCcy) / usdValue(dstCcy));
        }
    }

    /** The account or wallet that a transfer side names; null when absent. */
    private JsonObject side(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        JsonObject s = e.getAsJsonObject();
        JsonObject found = WALLET.equals(str(s, "accountType"))
                ? (walletNumber.equals(str(s, "walletNumber")) ? walletSide : null)
                : accounts.get(num(s.get("id")));
        if (found == null) {
            throw new Fail(404, "Unknown account");
        }
        return found;
    }

    /** The currency of an account side; null for the wallet or an absent side. */
    private String own(JsonObject side) {
        return side == null || side == walletSide ? null : str(side, "currencyCode");
    }

    private String name(JsonObject side) {
        return side == walletSide ? "Wallet " + walletNumber : str(side, "displayName");
    }

    private long balance(JsonObject side, String ccy) {
        return side == walletSide ? wallet.getOrDefault(ccy, 0L) : side.get("balance").getAsLong();
    }

    private void credit(JsonObject side, String ccy, long delta) {
        if (side == walletSide) {
            wallet.put(ccy, balance(side, ccy) + delta);
        } else {
            side.addProperty("balance", balance(side, ccy) + delta);
        }
    }

    private double usdValue(String ccy) {
        return data.getAsJsonObject("fxRates").get(ccy).getAsDouble();
    }

    private long convert(long amount, String from, String to) {
        return from.equals(to) ? amount : Math.round(amount * usdValue(from) / usdValue(to));
    }

    private JsonObject quote(String id) {
        JsonObject q = id == null ? null : quotes.get(Long.valueOf(id));
        if (q == null) {
            throw new Fail(404, "Unknown quote");
        }
        return q;
    }

    private static JsonObject money(String ccy, long amount) {
        return obj("currencyCode", ccy, "amount", amount, "amountStr", amountStr(ccy, amount));
    }

    /** The currency code, a space and the minor units as an amount with two decimals. */
    private static String amountStr(String ccy, long amount) {
        return ccy + " " + BigDecimal.valueOf(amount, 2).toPlainString();
    }

    /** A JSON object of the name/value pairs; values are JSON elements, strings, numbers or null. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(Object... items) {
        return GSON.toJsonTree(Arrays.asList(items)).getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonObject copy(JsonObject o) {
        return parse(o.toString());
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The pairs of a query string or form body, decoded. */
    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }
}
