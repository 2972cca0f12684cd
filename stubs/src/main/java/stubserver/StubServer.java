/*
 * Stand-in for the app's server, which cannot be had here. A small HTTP server on 127.0.0.1 that
 * speaks the app's protocol: POST los/zuche-intf-<module>.<name> with the OutMessage envelope
 * (reqData plain or AES-encrypted with the session key), answered by the InMessage envelope
 * {responseCode, responseMsg, model} signed in the "shths" header; the session key arrives
 * RSA-encrypted with updateSession. Answers come from, and changes go to, a small World loaded from
 * stubserver/world.json. GET serves uploaded files, downloads and a tiny page for H5 links.
 *
 * start() sets the system property app.server.url, which the app's Network reads, and app.ocr.url,
 * which OcrClient2 reads: the risk-OCR paths (risk/api/ocr/...) are answered by RiskOcr. POST collect
 * takes the statistics tracker's events into the world.
 * By hand: java -cp stubs/target/classes:<gson jar> stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String URL_PROPERTY = "app.server.url";
    static final String SESSION_COOKIE = "UFO-SESSION-ID";

    private final HttpServer http;
    private final World world = new World();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** One client's state: the AES session key it sent and the user it logged in as. */
    static class Session {
        String aesKey;
        JsonObject user;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    /** Starts on a free port and points the app at it. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        System.setProperty(URL_PROPERTY, server.url());
        System.setProperty("app.ocr.url", server.url());
        return server;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public World world() {
        return world;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.contains(".")
                    && !path.endsWith(".html") && !path.endsWith(".htm")) {
                // los/zuche-intf-<module>.<name>, where the name may hold dots (wallet.bankCard.query)
                int intf = path.indexOf("zuche-intf-");
                answerApi(ex, intf >= 0 ? path.substring(intf + 11) : path.substring(path.lastIndexOf('.') + 1));
            } else if (path.startsWith("/risk/api/ocr/")) {
                // the risk-OCR service's form POST of a card picture
                String answer = RiskOcr.answer(path.substring(14), form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && "/collect".equals(path)) {
                // the app's statistics tracker: one event a post, plain JSON
                world.collect(ex.getRequestBody().readAllBytes());
                send(ex, 200, "application/json; charset=UTF-8", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/randomdoor/") && world.isPortal(path.substring(12))) {
                // the partner-app portal: plain JSON, no envelope
                JsonElement answer = world.portal(path.substring(12), ex.getRequestURI().getRawQuery(),
                        ex.getRequestBody().readAllBytes(), url());
                send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                World.Download file = world.download(path.substring(1));
                if (file != null) {
                    send(ex, 200, file.contentType, file.bytes);
                } else if ("GET".equals(ex.getRequestMethod())) {
                    String query = ex.getRequestURI().getRawQuery();
                    String page = "<html><head><title>" + path + "</title></head><body><h1>" + path
                            + "</h1><p>" + (query == null ? "" : query) + "</p></body></html>";
                    send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", ("no such resource " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answerApi(HttpExchange ex, String name) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Session session = session(ex);
        JsonObject answer = new JsonObject();
        try {
            String signature = ex.getRequestHeaders().getFirst("shths");
            if (signature != null && !signature.equals(Crypto.md5(body))) {
                throw new World.Failure("sign.error", "签名校验失败");
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonElement reqData;
            if (contentType.startsWith("multipart/")) {
                reqData = world.upload(Multipart.parse(contentType, body), url());
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                reqData = form(new String(body, StandardCharsets.UTF_8));
            } else {
                reqData = readReqData(body, session);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null && reqData.isJsonObject() && !contentType.startsWith("multipart/")) {
                // fields sent as query parameters (e.g. YzmService's otpType and phone)
                form(query).entrySet().forEach(e -> reqData.getAsJsonObject().add(e.getKey(), e.getValue()));
            }
            World.Call call = new World.Call(name, reqData, session, this);
            JsonElement model = world.answer(call);
            answer.addProperty("responseCode", "000000");
            answer.addProperty("responseMsg", "成功");
            if (model != null) {
                // The new session key proves itself: its answer is encrypted with the key just sent.
                answer.add("model", name.endsWith("updateSession") && session.aesKey != null
                        ? new com.google.gson.JsonPrimitive(Crypto.aesEncrypt(model.toString(), session.aesKey))
                        : model);
            }
        } catch (World.Failure f) {
            answer.addProperty("responseCode", f.code);
            answer.addProperty("responseMsg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.addProperty("responseCode", "decrypt.error");
            answer.addProperty("responseMsg", "请求数据无法解析");
        }
        if (name.startsWith("fszl.")) {
            // the time-share module's own HTTP layer reads {success, code, msg, data}
            JsonObject fszl = new JsonObject();
            boolean success = "000000".equals(answer.get("responseCode").getAsString());
            fszl.addProperty("success", success);
            // a failure's own small code (e.g. 3, 4) is passed on, any other is -1; an answer may carry its own msg
            String code = answer.get("responseCode").getAsString();
            fszl.addProperty("code", success ? 0 : code.matches("-?\\d{1,2}") ? Integer.parseInt(code) : -1);
            JsonElement model = answer.get("model");
            fszl.add("msg", model != null && model.isJsonObject() && model.getAsJsonObject().has("msg")
                    ? model.getAsJsonObject().get("msg") : answer.get("responseMsg"));
            if (answer.has("model")) {
                fszl.add("data", answer.get("model"));
            }
            answer = fszl;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("shths", Crypto.md5(out));
        send(ex, 200, "application/json; charset=UTF-8", out);
    }

    /** reqData of the OutMessage envelope: an object, a plain string, or the object AES-encrypted. */
    private JsonElement readReqData(byte[] body, Session session) throws Exception {
        if (body.length == 0) {
            return new JsonObject();
        }
        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!json.isJsonObject() || !json.getAsJsonObject().has("reqData")) {
            return json;
        }
        JsonElement reqData = json.getAsJsonObject().get("reqData");
        if (reqData.isJsonPrimitive() && session.aesKey != null) {
            String text = reqData.getAsString();
            try {
                JsonElement plain = JsonParser.parseString(Crypto.aesDecrypt(text, session.aesKey));
                if (plain.isJsonObject() || plain.isJsonArray()) {
                    return plain;
                }
            } catch (Exception notEncrypted) {
                // a plain string value, such as the RSA-encrypted key of updateSession
            }
        }
        return reqData;
    }

    static JsonObject form(String body) {
        JsonObject json = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                json.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return json;
    }

    private Session session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && SESSION_COOKIE.equals(kv[0]) && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        sessions.put(id, session);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
        return session;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("app server stand-in at " + server.url() + " (set -D" + URL_PROPERTY + "=" + server.url() + ")");
    }
}
