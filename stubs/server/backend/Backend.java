/*
 * A small working replacement for the app's backend server, which can't be had here. It answers
 * every path that the app's engines call (under /ysxy/api/, for both of the app's hosts), serves
 * uploaded images under /thumbs/ysxy/resource/ and a stand-in file as the latest client's package
 * at its download path, keeping all of its state in memory. It speaks HTTPS only, with a
 * self-signed certificate that it makes at each start. Written from
 * the app's own calls; it is not the real server. Start: `java backend.Backend PORT [seed.json]`,
 * or new Backend(0).start() in a test. Console lines: see Operator.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

    static final String API = "/ysxy/api/";
    static final String IMAGES = "/thumbs/ysxy/resource/";
    /** A token lives this long; the app stores expiresIn seconds from now. */
    static final long TOKEN_SECONDS = 7 * 24 * 3600;

    /** A failed call: its HTTP status and the "error" text that the app shows. */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }

        ApiError(String message) {
            this(400, message);
        }
    }

    /** One request as the handlers see it. */
    static class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JSONObject body = new JSONObject();
        Map<String, String> form = new HashMap<>();
        byte[] file;
        String fileName;
        /** The caller's user, or null without a valid token. */
        JSONObject user;
        String token;
        /** The Host header, the address under which the app reached this server. */
        String host;

        String param(String name) throws ApiError {
            String value = query.containsKey(name) ? query.get(name) : form.get(name);
            if (value == null) throw new ApiError("缺少参数" + name);
            return value;
        }

        String param(String name, String fallback) {
            String value = query.containsKey(name) ? query.get(name) : form.get(name);
            return value == null ? fallback : value;
        }

        long longParam(String name) throws ApiError {
            try {
                return Long.parseLong(param(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数有误:" + name);
            }
        }

        int intParam(String name, int fallback) throws ApiError {
            String value = param(name, null);
            if (value == null || value.isEmpty()) return fallback;
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("参数有误:" + name);
            }
        }

        long userId() {
            return user.getLongValue("id");
        }
    }

    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    private static class Route {
        final boolean needsUser;
        final Handler handler;

        Route(boolean needsUser, Handler handler) {
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    // ---- state: every table is id -> record, records keep the JSON keys the app reads ----
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<String, long[]> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    final Map<Long, JSONObject> bankCards = new LinkedHashMap<>();
    final Map<Long, JSONObject> finance = new LinkedHashMap<>();
    final Map<Long, JSONObject> verifications = new LinkedHashMap<>();
    final Map<Long, JSONObject> artists = new LinkedHashMap<>();
    final Map<Long, JSONObject> arts = new LinkedHashMap<>();
    final Map<Long, JSONObject> auctions = new LinkedHashMap<>();
    final Map<Long, JSONObject> procurements = new LinkedHashMap<>();
    final Map<Long, JSONObject> offers = new LinkedHashMap<>();
    final Map<Long, JSONObject> topics = new LinkedHashMap<>();
    final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    final Map<Long, JSONObject> images = new LinkedHashMap<>();
    final Map<Long, byte[]> imageBytes = new HashMap<>();
    /** Follows: "art:userId:artId", "author:…", "topic:…". */
    final java.util.Set<String> follows = new java.util.HashSet<>();
    final List<String> reminders = new ArrayList<>();
    JSONObject dictionary = new JSONObject();
    JSONObject lastClient = new JSONObject();

    private long nextId = 1;
    /** Added to the clock, so a test or the operator can move time on (auctions end by it). */
    private long clockOffset;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    /** Trusts this server's own certificate: what its clients (the tests and the start) connect with. */
    private final SSLContext clientContext;

    /** Serves HTTPS, as the app's fixed servers do, with a new self-signed certificate for 127.0.0.1. */
    public Backend(int port) throws IOException {
        KeyStore keys = selfSignedKeyStore();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS");
            serverContext.init(keyManagers.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trustManagers.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server = https;
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        loadData(Backend.class.getResourceAsStream("data.json"));
        AccountApi.register(this);
        CatalogApi.register(this);
        TradeApi.register(this);
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public SSLContext clientContext() {
        return clientContext;
    }

    private static final char[] KEY_PASSWORD = "backend".toCharArray();

    /** A new key pair and self-signed certificate for 127.0.0.1 and localhost, made by the JDK's keytool. */
    private static KeyStore selfSignedKeyStore() throws IOException {
        Path file = Files.createTempFile("backend", ".p12");
        Files.delete(file);
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "EC", "-validity", "365", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", file.toString(),
                    "-storepass", new String(KEY_PASSWORD)).redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, KEY_PASSWORD);
            }
            return keys;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /** host:port, the value of the app's ysxy.server setting. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    void route(String path, boolean needsUser, Handler handler) {
        routes.put(path, new Route(needsUser, handler));
    }

    synchronized long newId() {
        return nextId++;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock on, for auctions that end. */
    public synchronized void advance(long millis) {
        clockOffset += millis;
    }

    String newCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(purpose + ":" + phone, code);
        }
        System.out.println("[code] " + purpose + " " + phone + " " + code);
        return code;
    }

    /** The last code made for that purpose and phone (no SMS can be sent, so a test reads it here). */
    public String code(String purpose, String phone) {
        synchronized (codes) {
            return codes.get(purpose + ":" + phone);
        }
    }

    void checkCode(String purpose, String phone, String code) throws ApiError {
        synchronized (codes) {
            String expected = codes.get(purpose + ":" + phone);
            if (expected == null || !expected.equals(code)) throw new ApiError("验证码错误");
            codes.remove(purpose + ":" + phone);
        }
    }

    String newToken(long userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        synchronized (tokens) {
            tokens.put(token.toString(), new long[]{userId, now() + TOKEN_SECONDS * 1000});
        }
        return token.toString();
    }

    /** Ends every session, as if each token had run out. */
    public void expireTokens() {
        synchronized (tokens) {
            tokens.clear();
        }
    }

    /** The operator marks an order paid (the app has no payment call). */
    public synchronized void pay(long orderId) throws ApiError {
        TradeApi.pay(this, orderId);
    }

    /** The gallery application that the operator reviews, as JSON: what the user last sent to verifyIdentity. */
    public synchronized String application(long userId) {
        return JSON.toJSONString(verifications.get(userId));
    }

    /** The operator's review of a gallery application: certification 1 approved, 2 refused. */
    public synchronized void review(long userId, boolean approved) throws ApiError {
        JSONObject user = find(users, userId, "用户");
        if (user.getIntValue("certificationStatus") != 0) throw new ApiError("该用户没有待审核的申请");
        user.put("certificationStatus", approved ? 1 : 2);
    }

    // ---- HTTP ----
    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(IMAGES)) {
                out = CatalogApi.image(this, path.substring(IMAGES.length()));
                type = "image/png";
            } else if (path.equals(lastClient.getString("downloadPath"))) {
                // No built package of the latest client exists here: a small stand-in file names it.
                out = ("ysxy " + lastClient.getString("clientVersion")).getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                Req req = parse(exchange);
                Object answer;
                synchronized (this) {
                    TradeApi.settleAuctions(this);
                    answer = dispatch(req);
                }
                out = (answer == null ? "{}" : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JSONObject error = new JSONObject();
            error.put("error", e.getMessage());
            out = error.toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JSONObject error = new JSONObject();
            error.put("error", "服务器错误");
            out = error.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req req) throws ApiError {
        if (!req.path.startsWith(API)) throw new ApiError(404, "请求地址有误");
        String name = req.path.substring(API.length());
        if (name.startsWith("art/")) {
            req.query.put("id", name.substring(4));
            name = "art/{id}";
        }
        Route route = routes.get(name);
        if (route == null) throw new ApiError(404, "请求地址有误");
        if (route.needsUser && req.user == null) throw new ApiError(401, "会话已失效,请重新登录");
        return route.handler.handle(req);
    }

    private Req parse(HttpExchange exchange) throws IOException, ApiError {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        decodeForm(exchange.getRequestURI().getRawQuery(), req.query);
        req.host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, req);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    req.body = JSON.parseObject(text);
                } catch (RuntimeException e) {
                    throw new ApiError("请求格式有误");
                }
            } else {
                decodeForm(text, req.form);
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            req.token = auth.substring(7).trim();
            synchronized (tokens) {
                long[] session = tokens.get(req.token);
                if (session != null && session[1] > now()) req.user = users.get(session[0]);
            }
        }
        return req;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    // ---- shared helpers ----
    /** One page of a list, with the keys of the app's PagingList; page is 0-based. */
    static JSONObject page(List<?> all, int page, int size) {
        if (size <= 0) size = 20;
        if (page < 0) page = 0;
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        JSONObject result = new JSONObject();
        result.put("content", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        result.put("first", page == 0);
        result.put("last", to >= all.size());
        result.put("totalElements", all.size());
        return result;
    }

    static JSONObject page(List<?> all, Req req, String sizeName) throws ApiError {
        return page(all, req.intParam("page", 0), req.intParam(sizeName, 20));
    }

    static List<JSONObject> select(Collection<JSONObject> table, Predicate<JSONObject> test) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : table) if (test.test(row)) result.add(row);
        return result;
    }

    static JSONObject find(Map<Long, JSONObject> table, long id, String what) throws ApiError {
        JSONObject row = table.get(id);
        if (row == null) throw new ApiError(what + "不存在");
        return row;
    }

    boolean follows(String kind, Req req, long id) {
        return req.user != null && follows.contains(kind + ":" + req.userId() + ":" + id);
    }

    int followers(String kind, long id) {
        int count = 0;
        for (String follow : follows) if (follow.startsWith(kind + ":") && follow.endsWith(":" + id)) count++;
        return count;
    }

    /** Sets or clears a follow: type 0 follows, 1 unfollows (the app sends whether it is followed now). */
    Object toggleFollow(String kind, Req req, Map<Long, JSONObject> table) throws ApiError {
        long id = req.body.getLongValue("id");
        find(table, id, "关注对象");
        String key = kind + ":" + req.userId() + ":" + id;
        if (req.body.getIntValue("type") == 0) follows.add(key);
        else follows.remove(key);
        return null;
    }

    /** Keeps an image; its answer {id, url} names the path it is served under. */
    JSONObject storeImage(byte[] bytes) {
        long id = newId();
        JSONObject image = new JSONObject();
        image.put("id", id);
        image.put("url", "upload/" + id);
        images.put(id, image);
        imageBytes.put(id, bytes);
        return image;
    }

    String imagePath(Long imageId) {
        if (imageId == null) return null;
        JSONObject image = images.get(imageId);
        return image == null ? null : image.getString("url");
    }

    // ---- data ----
    void loadData(InputStream in) throws IOException {
        JSONObject data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        dictionary = data.getJSONObject("dictionary");
        lastClient = data.getJSONObject("lastclient");
    }

    /** Forgets everything that was stored, as a freshly started server. */
    public synchronized void clear() {
        for (Map<?, ?> table : java.util.Arrays.asList(users, tokens, codes, addresses, bankCards, finance,
                verifications, artists, arts, auctions, procurements, offers, topics, orders, images, imageBytes)) {
            table.clear();
        }
        follows.clear();
        reminders.clear();
        nextId = 1;
        clockOffset = 0;
    }

    /** Loads sample data from a seed file (see Seed). */
    public synchronized void seed(InputStream in) throws IOException, ApiError {
        Seed.load(this, JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) backend.seed(Files.newInputStream(Paths.get(args[1])));
        backend.start();
        System.out.println("backend listening on " + backend.address());
        new Operator(backend).run(System.in);
    }
}
