package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the hospitals' backend: a small HTTP server on 127.0.0.1 that answers
 * POST /hosws/services/f/&lt;funcode&gt; in the app's envelope. The body is
 * {funcode, args, sign, captcha}; the answer is {code: "0" | error code, data, messageOut}.
 * Every funcode but 100102 needs a live token (captcha) from 100102, else it is answered "501".
 * The data lives in memory, seeded from stubs/backend/data.json; handlers are grouped by area.
 * GET /files/&lt;name&gt; serves what the app downloads: a plain square of one colour for
 * &lt;rrggbb&gt;.png (placeholder icons and pictures), a user's avatar under the name that 100205 gave it,
 * else the file of that name in stubs/backend/files.
 */
public class Backend {
    /** The system property that HospitalConfig.getBaseUrl() reads. */
    public static final String BASE_URL_PROPERTY = "hosws.baseUrl";
    /** The files that the stand-in serves by name. */
    public static final String FILES = "stubs/backend/files";

    /** A handler's answer other than success, with the data that it carries, if any. */
    public static class Fail extends Exception {
        final String code;
        final Object data;

        public Fail(String code, String message) {
            this(code, message, null);
        }

        public Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One funcode's work: the args in, the data out. */
    public interface Handler {
        Object handle(JSONObject args) throws Fail;
    }

    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private HttpServer server;
    private long tokenSeconds = 1800;

    public Backend(Store store) {
        this.store = store;
        on("100102", this::token);
        CoreHandlers.register(this);
        AccountHandlers.register(this);
        PatientHandlers.register(this);
        HistoryHandlers.register(this);
        MedicineHandlers.register(this);
        PhysicalHandlers.register(this);
        HomeHandlers.register(this);
        FamilyDoctorHandlers.register(this);
        CreditHandlers.register(this);
        BookingHandlers.register(this);
        ReportHandlers.register(this);
        InpatientHandlers.register(this);
        HospitalInfoHandlers.register(this);
        DoctorHandlers.register(this);
        PaymentHandlers.register(this);
    }

    /** Starts a backend on a free port with the seed data and points the app at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend(Store.seeded());
        backend.listen(0);
        System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
        // HospitalConfig.getGetUrl() reads it: the Baidu web API's stand-in, served here under /baidu/.
        System.setProperty("baidu.apiUrl", "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/baidu");
        return backend;
    }

    public void on(String funcode, Handler handler) {
        handlers.put(funcode, handler);
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hosws/services/f/", this::serve);
        server.createContext("/files/", this::file);
        server.createContext("/baidu/", HospitalInfoHandlers::baidu);
        server.createContext("/quickpay/", exchange -> PaymentHandlers.quickPay(store, exchange));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hosws/services/f/";
    }

    /** The address at which the stand-in serves a file (see file). */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes every token issued so far stale, as the passing of its timeout would. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String funcode = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = JSON.parseObject(read(exchange.getRequestBody()));
            JSONObject args = body.getJSONObject("args");
            if (args == null) {
                args = new JSONObject();
            }
            if (body.containsKey("sysCode") && !args.containsKey("sysCode")) {
                args.put("sysCode", body.get("sysCode"));
            }
            Handler handler = handlers.get(funcode);
            if (handler == null) {
                throw new Fail("0001", "未知的接口：" + funcode);
            }
            if (!"100102".equals(funcode) && !live(body.getString("captcha"))) {
                throw new Fail("501", "令牌已失效，请重新获取");
            }
            Object data;
            synchronized (store) {
                data = handler.handle(args);
            }
            answer.put("code", "0");
            answer.put("data", data);
            answer.put("messageOut", "成功");
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("data", f.data);
            answer.put("messageOut", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", "0002");
            answer.put("messageOut", "参数错误：" + e);
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        JSONObject avatar = store.find("users", "picture", fileUrl(name));
        byte[] out = null;
        if (name.matches("[0-9a-fA-F]{6}\\.png")) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Integer.parseInt(name.substring(0, 6), 16)));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
        } else if (avatar != null) {
            out = Base64.getMimeDecoder().decode(avatar.getString("img"));
        } else if (!name.contains("..") && Files.isRegularFile(Paths.get(FILES, name))) {
            out = Files.readAllBytes(Paths.get(FILES, name));
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized boolean live(String token) {
        Long until = token == null ? null : tokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    /** 100102: a token for a known sysCode and its password, Base64(MD5(MD5(authPsw))). */
    private Object token(JSONObject args) throws Fail {
        JSONObject system = store.find("systems", "sysCode", args.getString("authCode"));
        if (system == null || !Store.base64(Store.md5(Store.md5(system.getString("authPsw")))).equals(args.getString("password"))) {
            throw new Fail("0003", "系统鉴权失败");
        }
        String token = Store.md5(args.getString("authCode") + System.nanoTime());
        long now = System.currentTimeMillis();
        synchronized (this) {
            tokens.put(token, now + tokenSeconds * 1000);
        }
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("timeout", String.valueOf(tokenSeconds));
        data.put("connTime", String.valueOf(now));
        return data;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
