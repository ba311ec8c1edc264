// Replacement for the app's HTTP API server: a small in-memory server on 127.0.0.1 answering the paths of me.garlenex.apis.ApiClient.
package garlenex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every path is a POST form (multipart for uploads, file field "file"), the session is the cookie "u=uid; s=token"
 * that sign-in returns, and every reply is {"errno":0,"message":"","data":...}; errno 401 when a path needs a
 * signed-in account and has none. Uploaded files are kept in memory and served back by GET /files/{id}/{name}.
 * One handler per path, registered by the *Api classes of this package; the state is in {@link Store}.
 */
public class ApiServer {

    /** One path's work: returns the reply's data (null for none) or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** An error reply: errno (not 0) and its message. */
    public static class ApiError extends Exception {
        final int errno;

        public ApiError(int errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** One uploaded file of a multipart request. */
    public static class Upload {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request: its form fields, its file, and the account of its session. */
    public static class Call {
        final Map<String, String> params;
        final Upload file;
        final Store.Member member;
        final String token;

        Call(Map<String, String> params, Upload file, Store.Member member, String token) {
            this.params = params;
            this.file = file;
            this.member = member;
            this.token = token;
        }

        /** The signed-in account; 401 if there is none. */
        Store.Member me() throws ApiError {
            if (member == null) {
                throw new ApiError(401, "Please sign in");
            }
            return member;
        }

        String str(String key) {
            String value = params.get(key);
            return value == null ? null : value.trim();
        }

        boolean has(String key) {
            String value = str(key);
            return value != null && !value.isEmpty();
        }

        int num(String key, int fallback) {
            try {
                return has(key) ? (int) Double.parseDouble(str(key)) : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double dbl(String key, double fallback) {
            try {
                return has(key) ? Double.parseDouble(str(key)) : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A required text field; 400 if it is missing. */
        String need(String key) throws ApiError {
            if (!has(key)) {
                throw new ApiError(400, "Missing parameter: " + key);
            }
            return str(key);
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Store store = new Store(this);
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private HttpServer server;

    public ApiServer() {
        AccountApi.register(this);
        MomentApi.register(this);
        ChatApi.register(this);
        WealthApi.register(this);
        TopicApi.register(this);
        RoomApi.register(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free port). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(null);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last sign-in code sent to an email address, or to a phone as country_code + cellphone; null if none. */
    public String lastCodeFor(String emailOrPhone) {
        synchronized (store) {
            return store.codes.get(Store.identity(emailOrPhone));
        }
    }

    /** Makes a topic circle as the service's staff do (no path of the app makes one); memberAllow 1: only members post. Returns its id. */
    public int addTopic(String title, int memberAllow) {
        synchronized (store) {
            return TopicApi.addCircle(store, title, memberAllow);
        }
    }

    /** Makes a topic circle as {@link #addTopic(String, int)}, with a member as its creator: the admin of its posts. */
    public int addTopic(String title, int memberAllow, int creator) {
        synchronized (store) {
            int id = TopicApi.addCircle(store, title, memberAllow);
            store.circles.get(id).creator = creator;
            return id;
        }
    }

    /** Sets a switch of the app's configuration as the service's staff do (1 on, 0 off). */
    public void setConfig(String key, int value) {
        synchronized (store) {
            store.config.put(key, value);
        }
    }

    /** Makes the account of an email address, or a phone as country_code + cellphone, a paying member of that many stars. */
    public void setStar(String emailOrPhone, int star) {
        synchronized (store) {
            store.members.get(store.logins.get(Store.identity(emailOrPhone))).star = star;
        }
    }

    /**
     * Puts an expression pack in the store as the service's staff do (no path of the app makes one): its cover image
     * and its zip (a folder named localName holding config.json and the pictures). Returns its id.
     */
    public int addExpression(String name, String localName, byte[] icon, byte[] zip) {
        synchronized (store) {
            int id = store.nextId();
            store.files.put(id + "i", new Upload("icon.png", "image/png", icon));
            store.files.put(id + "z", new Upload(localName + ".zip", "application/zip", zip));
            store.expressions.add(Store.map("id", id, "icon", getBaseUrl() + "/files/" + id + "i/icon.png", "name", name,
                    "name_en", name, "desc", name, "desc_en", name, "zip_name", getBaseUrl() + "/files/" + id + "z/" + localName + ".zip",
                    "local_name", localName));
            return id;
        }
    }

    /** Puts a chat background picture on offer as the service's staff do (no path of the app makes one). Returns its URL. */
    public String addChatBackground(byte[] picture) {
        synchronized (store) {
            int id = store.nextId();
            store.files.put(id + "b", new Upload("background.png", "image/png", picture));
            String url = getBaseUrl() + "/files/" + id + "b/background.png";
            store.chatBackgrounds.add(Store.map("id", id, "url", url));
            return url;
        }
    }

    /** How many reports of this kind ("topic", "user", ...) and id the server has received. */
    public int reportsOf(String what, int id) {
        synchronized (store) {
            int count = 0;
            for (Map<String, Object> report : store.reports) if (what.equals(report.get("what")) && Integer.valueOf(id).equals(report.get("id"))) count++;
            return count;
        }
    }

    /** The last report of this kind and id as "type: content" (a deleted account's: its reason ids and words); null if none. */
    public String lastReportOf(String what, int id) {
        synchronized (store) {
            String last = null;
            for (Map<String, Object> report : store.reports) {
                if (what.equals(report.get("what")) && Integer.valueOf(id).equals(report.get("id"))) last = report.get("type") + ": " + report.get("content");
            }
            return last;
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer();
        apiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server listening on " + apiServer.getBaseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            Handler handler = routes.get(path);
            if (handler == null) {
                reply.put("errno", 404);
                reply.put("message", "No such path: " + path);
            } else {
                try {
                    Object data;
                    synchronized (store) {
                        data = handler.handle(parse(exchange, body));
                    }
                    reply.put("errno", 0);
                    reply.put("message", "");
                    if (data != null) {
                        reply.put("data", data);
                    }
                } catch (ApiError e) {
                    reply.put("errno", e.errno);
                    reply.put("message", e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply.put("errno", 500);
                    reply.put("message", String.valueOf(e));
                }
            }
            // the video chat match reply is read with the key "msg"
            reply.put("msg", reply.get("message"));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Upload upload;
        synchronized (store) {
            String rest = path.substring("/files/".length());
            int slash = rest.indexOf('/');
            upload = store.files.get(slash < 0 ? rest : rest.substring(0, slash));
        }
        if (upload == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
        } else {
            send(exchange, 200, upload.contentType, upload.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Call parse(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new HashMap<String, String>();
        Upload file = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else {
            parseForm(new String(body, UTF8), params);
        }
        String uid = null;
        String token = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("u")) uid = kv[1];
                if (kv.length == 2 && kv[0].equals("s")) token = kv[1];
            }
        }
        return new Call(params, file, store.session(uid, token), token);
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
    }

    /** Reads the text parts into params and returns the file part, if any. */
    private static Upload parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, LATIN1); // one char per byte: indexes are byte offsets
        String delimiter = "--" + boundary;
        Upload file = null;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (filename != null) {
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) contentType = line.substring(13).trim();
                }
                file = new Upload(new String(filename.getBytes(LATIN1), UTF8), contentType, content);
            } else if (name != null) {
                params.put(name, new String(content, UTF8));
            }
            at = next + 2;
        }
        return file;
    }

    private static String headerParam(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) marker = ";" + key + "=\"";
        i = headers.indexOf(marker);
        if (i < 0) return null;
        int from = i + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }
}
