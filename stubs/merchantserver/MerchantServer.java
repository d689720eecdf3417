/*
 * Stand-in for the merchant server, which can't be had: a small working HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 at a free port, with an in-memory Store seeded from
 * stubs/merchantserver/data/*.json. It checks passwords and tokens, pages lists and keeps edits.
 *
 * The app's hosts are path prefixes of base(): /passport (URLUtils.APP_URL), /seller
 * (APP_URL_SELLER), /seller/washcarBusiness (APP_URL_WASHCAR), /chebao (BASEURL_APP),
 * /push/jpush/report (PUSH_MESSAGE), /pay (pay server).
 * Routes under /chebao are the loopj route and answer {"error":"0","message":"","data":...}; an
 * expired token there is HTTP 401 {"error":"65535",...}. All other routes answer
 * {"code":0,"msg":"success","data":...}; an expired token is {"code":1001,...}.
 * Page numbers are 1-based, as every list screen of the app starts at page 1.
 */
package merchantserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MerchantServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: return it (or throw it) from a handler. Code is numeric for xUtils routes. */
    public static class Fail extends RuntimeException {
        public final String code;
        public int status = 200;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A handler's answer sent as it is (a page or a file), not wrapped in the JSON shape. */
    public static class Raw {
        final String type;
        final byte[] body;
        public int status = 200;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Missing or unknown token. */
    public static class Expired extends Exception {
        public Expired() {
            super("登录已过期，请重新登录");
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

    private MerchantServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        // One daemon thread: requests are served one at a time, so handlers need no locking.
        http.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "merchant-server");
                t.setDaemon(true);
                return t;
            }
        }));
    }

    /** Loads stubs/merchantserver/data (relative to the working directory), registers all routes, starts. */
    public static MerchantServer start() {
        try {
            MerchantServer s = new MerchantServer(Store.load(new File("stubs/merchantserver/data")));
            LoginRoutes.register(s);
            HomeRoutes.register(s);
            StoreRoutes.register(s);
            OrderRoutes.register(s);
            MoneyRoutes.register(s);
            BondRoutes.register(s);
            CardRoutes.register(s);
            StaffRoutes.register(s);
            SettingsRoutes.register(s);
            LegacyOrderRoutes.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** path may hold {name} segments, read back with Req.pathVar(name). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public static Fail fail(String code, String msg) {
        return new Fail(code, msg);
    }

    /** The plain PIN in a password the app encrypted with security.RSAUtils. */
    public static String decryptPin(String base64) throws Exception {
        return Pins.decrypt(base64);
    }

    /** Page 1 is the first page; a size of 0 or less gives the whole list. */
    public static JSONArray page(List<?> all, int page, int size) {
        JSONArray out = new JSONArray();
        if (size <= 0) {
            out.addAll(all);
            return out;
        }
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean loopj = path.startsWith("/chebao/");
        int status = 200;
        JSONObject out;
        try {
            Req r = new Req(this, ex, path);
            Handler h = match(path, r.vars);
            if (h == null) {
                status = 404;
                out = shape(loopj, "404", "no such route: " + path);
            } else {
                Object data;
                try {
                    data = h.handle(r);
                } catch (Fail f) {
                    data = f;
                }
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    ex.getResponseHeaders().set("Content-Type", raw.type);
                    ex.sendResponseHeaders(raw.status, raw.body.length);
                    ex.getResponseBody().write(raw.body);
                    ex.close();
                    return;
                }
                if (data instanceof Fail) {
                    Fail f = (Fail) data;
                    status = f.status;
                    out = shape(loopj, f.code, f.getMessage());
                } else {
                    out = shape(loopj, "0", loopj ? "" : "success");
                    out.put("data", data);
                }
            }
        } catch (Expired e) {
            status = loopj ? 401 : 200;
            out = shape(loopj, loopj ? "65535" : "1001", e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = shape(loopj, "500", String.valueOf(e));
        }
        byte[] body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static JSONObject shape(boolean loopj, String code, String msg) {
        JSONObject o = new JSONObject(true);
        if (loopj) {
            o.put("error", code);
            o.put("message", msg);
        } else {
            o.put("code", Integer.parseInt(code));
            o.put("msg", msg);
        }
        return o;
    }

    private Handler match(String path, Map<String, String> vars) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        String[] p = path.split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] t = e.getKey().split("/");
            if (t.length != p.length || !e.getKey().contains("{")) {
                continue;
            }
            Map<String, String> found = new HashMap<String, String>();
            int i = 0;
            for (; i < t.length; i++) {
                if (t[i].startsWith("{") && t[i].endsWith("}")) {
                    found.put(t[i].substring(1, t[i].length() - 1), p[i]);
                } else if (!t[i].equals(p[i])) {
                    break;
                }
            }
            if (i == t.length) {
                vars.putAll(found);
                return e.getValue();
            }
        }
        return null;
    }

    /** One request: parameters from the query string and the urlencoded form body (query first). */
    public static class Req {
        private final MerchantServer server;
        private final String path;
        private final Map<String, String> params = new HashMap<String, String>();
        final Map<String, String> vars = new HashMap<String, String>();

        Req(MerchantServer server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.path = path;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.contains("urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!params.containsKey(k)) {
                    params.put(k, v);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** def when the parameter is missing or empty. */
        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String pathVar(String name) {
            return vars.get(name);
        }

        public String path() {
            return path;
        }

        public JSONObject user() {
            return server.store.userByToken(param("token"));
        }

        public JSONObject requireUser() throws Expired {
            JSONObject u = user();
            if (u == null) {
                throw new Expired();
            }
            return u;
        }
    }
}
