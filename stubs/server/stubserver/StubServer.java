// Stand-in for the app's backend server (not part of the app): HTTP routing, envelope, uploads, images, test API.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server. Every answer of /api/** is HTTP 200 with the envelope
 * {status, msg, results, timestamp}; status 200 is success, any other status carries the refusal in msg.
 * Paths are matched whatever host the request names.
 */
public class StubServer {

    /** One endpoint: returns the `results` value or throws {@link Fail}. */
    interface Endpoint {
        Object handle(Call call);
    }

    /** A refusal: answered as envelope status {@code status} with message {@code msg}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A success answer with its own message. */
    static class Reply {
        final String msg;
        final Object results;

        Reply(String msg, Object results) {
            this.msg = msg;
            this.results = results;
        }
    }

    /** One uploaded multipart file. */
    static class Upload {
        final String fileName;
        final byte[] bytes;
        /** What uploadImage was told about the picture (flag: kind of picture; applyId), set when it is kept. */
        String flag = "", applyId = "";

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A request as the endpoints see it. */
    static class Call {
        final String path;
        final String host;
        final JSONObject params;
        final Map<String, Upload> files;
        final String token;
        Store.User user;

        Call(String path, String host, JSONObject params, Map<String, Upload> files, String token) {
            this.path = path;
            this.host = host;
            this.params = params;
            this.files = files;
            this.token = token;
        }

        String str(String key) {
            String v = params.getString(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) throw new Fail(400, msg);
            return v;
        }

        /** An absolute URL on this server as the client reached it. */
        String url(String path) {
            return host + path;
        }
    }

    private static final class Route {
        final boolean needUser;
        final Endpoint endpoint;

        Route(boolean needUser, Endpoint endpoint) {
            this.needUser = needUser;
            this.endpoint = endpoint;
        }
    }

    final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService executor;

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json not on the class path");
        try {
            store = new Store(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AccountApi.register(this);
        ApplyApi.register(this);
        PayApi.register(this);
        InfoApi.register(this);
    }

    void on(String path, boolean needUser, Endpoint endpoint) {
        routes.put(path, new Route(needUser, endpoint));
    }

    // ---------------------------------------------------------------- test-facing API

    /** Starts a server on {@code port} (0 = a free port) bound to 127.0.0.1. */
    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.http.start();
        System.out.println("[stub-server] listening on " + s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last code "sent" by SMS to {@code mobile} (also after it was used), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** The last picture code an operator authorisation asked the owner of {@code mobile} to type, or null. */
    public String lastPictureCode(String mobile) {
        synchronized (store) {
            return store.lastPicCode.get(mobile);
        }
    }

    /** Changes the version the version endpoint announces. */
    public void setVersion(int versionsCode, String versionsName, int isUpdate) {
        synchronized (store) {
            store.version.put("versionsCode", versionsCode);
            store.version.put("versionsName", versionsName);
            store.version.put("isUpdate", isUpdate);
        }
    }

    /** The station till scans a member code: creates an unpaid fuel order for its owner; returns the order number. */
    public String tillScan(String memberCode, String amount) {
        synchronized (store) {
            return PayApi.tillScan(store, memberCode, amount).getString("xmbh");
        }
    }

    /** The member code last shown as QR image to the user of {@code mobile}, or null. */
    public String memberCode(String mobile) {
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            return u == null ? null : u.memberCode;
        }
    }

    /** The invite code of the user of {@code mobile} (what center/memberCode shows), or null. */
    public String inviteCode(String mobile) {
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            return u == null ? null : u.inviteCode;
        }
    }

    /** The back office audits an application of the user of {@code mobile}: 1 in audit, 2 passed, 3 amount too high, 4 refused. */
    public void audit(String mobile, String applyMainId, int status) {
        synchronized (store) {
            ApplyApi.audit(store, store.userOrFail(mobile), applyMainId, status);
        }
    }

    /** The bank collects the next unpaid repayment term of an activated application of the user of {@code mobile}. */
    public void repayTerm(String mobile, String applyMainId) {
        synchronized (store) {
            ApplyApi.repayTerm(store.userOrFail(mobile), applyMainId);
        }
    }

    /** Sets the fuel balance of a user (for tests of the payment rules). */
    public void setBalance(String mobile, String balance) {
        synchronized (store) {
            store.userOrFail(mobile).balance = Store.money(balance);
        }
    }

    /** The user as getBaseInfo answers it (a copy), or null when there is no such user. */
    public JSONObject userInfo(String mobile) {
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            return u == null ? null : store.userBean(u).clone();
        }
    }

    /** The flag and applyId a picture was uploaded with, for its URL ({flag, applyId}), or null when not uploaded. */
    public JSONObject upload(String url) {
        synchronized (store) {
            Upload u = url == null || !url.contains("/files/") ? null : store.files.get(url.substring(url.indexOf("/files/") + 7));
            return u == null ? null : Store.obj("flag", u.flag, "applyId", u.applyId);
        }
    }

    /** Paths requested so far, in order. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<String>(requestLog);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requestLog.add(path);
        try {
            String host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") || path.startsWith("/img/") || path.startsWith("/qr/")
                    || path.startsWith("/download/")) {
                serveBinary(ex, path);
                return;
            }
            if (path.startsWith("/protocol/")) {
                String html = InfoApi.protocolPage(store, path.substring("/protocol/".length()));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", envelope(404, "no such endpoint: " + path, null));
                return;
            }
            Map<String, Upload> files = new LinkedHashMap<String, Upload>();
            JSONObject raw = parseBody(ex, body, files);
            addQuery(raw, ex.getRequestURI().getRawQuery());
            String token = raw.getString("token");
            if (token == null) token = ex.getRequestHeaders().getFirst("token");
            Call call = new Call(path, host, params(raw), files, token);
            byte[] answer;
            synchronized (store) {
                try {
                    if (route.needUser) {
                        call.user = token == null ? null : store.userByToken(token);
                        if (call.user == null) throw new Fail(401, "登录已失效，请重新登录");
                    }
                    Object results = route.endpoint.handle(call);
                    answer = results instanceof Reply ? envelope(200, ((Reply) results).msg, ((Reply) results).results)
                            : envelope(200, "成功", results);
                } catch (Fail f) {
                    answer = envelope(f.status, f.getMessage(), null);
                }
            }
            System.out.println("[stub-server] " + path + " " + call.params + " -> " + new String(answer, StandardCharsets.UTF_8));
            send(ex, 200, "application/json; charset=utf-8", answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(500, "服务器错误: " + e, null));
        }
    }

    /**
     * The request parameters, from either body shape: the app's RequestDTO {"token":..,"userId":..,"data":{params}}
     * ("data" absent when there are none), or the parameters at the top level (form fields, tests, curl).
     */
    static JSONObject params(JSONObject raw) {
        JSONObject p = new JSONObject(true);
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            if (!"userId".equals(e.getKey()) && !"token".equals(e.getKey()) && !"data".equals(e.getKey())) {
                p.put(e.getKey(), e.getValue());
            }
        }
        if (raw.get("data") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) raw.get("data")).entrySet()) p.put(String.valueOf(e.getKey()), e.getValue());
        }
        return p;
    }

    private static JSONObject parseBody(HttpExchange ex, byte[] body, Map<String, Upload> files) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            return Multipart.parse(type, body, files);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject raw = new JSONObject(true);
        if (text.startsWith("{")) {
            raw.putAll(JSON.parseObject(text));
        } else if (!text.isEmpty()) {
            addQuery(raw, text);
        }
        return raw;
    }

    private static void addQuery(JSONObject into, String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!into.containsKey(k)) into.put(k, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void serveBinary(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type = "image/png";
        synchronized (store) {
            if (path.startsWith("/files/")) {
                Upload u = store.files.get(path.substring("/files/".length()));
                bytes = u == null ? null : u.bytes;
                type = bytes != null && bytes.length > 3 && (bytes[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/download/")) {
                // the package the URL names (/download/yhh-<versionsName>.apk), whatever version is announced now
                String name = path.substring("/download/".length());
                bytes = !name.matches("yhh-.+\\.apk") ? null : ("stand-in package of version "
                        + name.substring("yhh-".length(), name.length() - ".apk".length())).getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.png$", "");
                bytes = path.startsWith("/qr/") ? Images.qrPng(name) : Images.picturePng(name);
            }
        }
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, bytes);
    }

    static byte[] envelope(int status, String msg, Object results) {
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        e.put("msg", msg);
        e.put("results", results);
        e.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return JSON.toJSONString(e, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
