/*
 * Stands in for the vendor's backend (service.vendor.example, the rescue file host, the WeChat
 * order host) and the car-brand data host. Serves on 127.0.0.1 at a free port, from the
 * data files in stubs/server/data (an overlay folder given to start() is searched first). Every
 * answer is computed from the request and the data files, read afresh on each request.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.download.AppUrls;

public class BackendServer {
    /** Default data folder, relative to the project directory (the working directory of runs). */
    public static final File DATA = new File("stubs/server/data");

    private final HttpServer server;
    private final File overlay;
    /** One line per request: "METHOD path auth=<header> <body>", for tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** How long each answer's body comes after its headers (as on a slow network); 0: at once. */
    public volatile long bodyDelayMillis;

    private BackendServer(File overlay) throws IOException {
        this.overlay = overlay;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public static BackendServer start() throws IOException {
        return start(null);
    }

    /** Files in overlay (may be null) take the place of the same files in DATA. */
    public static BackendServer start(File overlay) throws IOException {
        return new BackendServer(overlay);
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points AppUrls' URL settings at this server. */
    public BackendServer pointAppUrls() {
        String b = baseUrl();
        AppUrls.HOT_BRANDS_URL = b + "/cars/hotbrands.json";
        AppUrls.BRAND_LIST_URL = b + "/cars/brands.json";
        AppUrls.SERIES_URL_FORMAT = b + "/cars/series-b%d.json";
        AppUrls.RESCUE_FLAG_URL = b + "/rescue/rescue_flag.json";
        AppUrls.RESCUE_SERVICES_URL = b + "/rescue/rescue_services.json";
        AppUrls.RESCUE_STORE_URL = b + "/rescue/rescue_store.json";
        AppUrls.BRANCH_OFFICES_URL = b + "/basic/org/branchOffices";
        AppUrls.APP_VERSION_CHECK_URL = b + "/basic/appVersion/check";
        AppUrls.WX_ORDER_URL = b + "/basic/pay/wx/prepareOrder";
        return this;
    }

    /** A data file: the overlay's copy when it has one, else the default one. */
    public File data(String name) {
        File f = overlay == null ? null : new File(overlay, name);
        return f != null && f.exists() ? f : new File(DATA, name);
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("auth");
        requests.add(ex.getRequestMethod() + " " + path + " auth=" + auth + " " + body);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host : baseUrl();
        if (path.contains("..")) {
            send(ex, 400, "text/plain", new byte[0]);
        } else if (path.equals("/basic/org/branchOffices")) {
            if (auth == null || auth.trim().isEmpty()) {
                json(ex, 401, "{\"message\":\"no auth\"}");
            } else {
                json(ex, 200, branchOffices(JSON.parseObject(body)));
            }
        } else if (path.equals("/basic/appVersion/check")) {
            String answer = versionCheck(JSON.parseObject(body), base);
            if (answer == null) {
                send(ex, 204, null, null);
            } else {
                json(ex, 200, answer);
            }
        } else if (path.equals("/basic/pay/wx/prepareOrder")) {
            wxOrder(ex, ex.getRequestURI().getRawQuery());
        } else if (path.startsWith("/h5/") && path.endsWith(".zip")) {
            String name = path.substring(4, path.length() - 4);
            File dir = data("h5/" + name);
            if (dir.isDirectory()) {
                send(ex, 200, "application/zip", zip(dir, name));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else {
            // the brand, rescue and download files; the other data files are not served as they are
            File f = data(path.substring(1));
            if (!path.matches("/(cars|rescue|files)/.+") || !f.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (path.endsWith(".json")) {
                json(ex, 200, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", base));
            } else {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            }
        }
    }

    /**
     * CityNetQuestEvent in, CitySelectEvent out: the cities of cities.json whose timestamp is
     * after the asked one (for timestamp 0, the full list, only the AVAILABLE and UPDATE ones),
     * grouped by the first letter of their pinyin, groups in letter order, the asked page (from 1)
     * of pageSize groups.
     */
    private String branchOffices(JSONObject q) throws IOException {
        long since = q.getLongValue("timestamp");
        int page = Math.max(1, q.getIntValue("page"));
        int size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 20;
        TreeMap<String, JSONArray> groups = new TreeMap<>();
        for (Object o : readJson("cities.json", JSONArray.class)) {
            JSONObject c = (JSONObject) o;
            String status = c.getString("orgStatus");
            // A full list (timestamp 0) holds the cities that exist; later lists every change.
            if (c.getLongValue("timestamp") > since && (since > 0 || "AVAILABLE".equals(status) || "UPDATE".equals(status))) {
                String index = c.getString("cityPY").substring(0, 1).toUpperCase();
                if (!groups.containsKey(index)) {
                    groups.put(index, new JSONArray());
                }
                groups.get(index).add(c);
            }
        }
        JSONArray all = new JSONArray();
        for (String index : groups.keySet()) {
            JSONObject g = new JSONObject(true);
            g.put("index", index);
            g.put("list", groups.get(index));
            all.add(g);
        }
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject out = new JSONObject(true);
        out.put("content", new JSONArray(all.subList(from, to)));
        out.put("number", page);
        out.put("size", size);
        out.put("totalElements", all.size());
        out.put("totalPages", (all.size() + size - 1) / size);
        out.put("first", page == 1);
        out.put("last", to >= all.size());
        return out.toJSONString();
    }

    /**
     * RequestVersionModel in (code, innerVer); the newest release of releases.json for that code
     * with a higher innerVersion, as a CheckAppModel, or null when there is none. The url points
     * at this server; md5 (and zipMd5 for an H5 package) is the md5 of what that url serves.
     */
    private String versionCheck(JSONObject q, String base) throws IOException {
        JSONObject best = null;
        for (Object o : readJson("releases.json", JSONArray.class)) {
            JSONObject r = (JSONObject) o;
            if (r.getString("code").equals(q.getString("code")) && r.getIntValue("innerVersion") > q.getIntValue("innerVer")
                    && (best == null || r.getIntValue("innerVersion") > best.getIntValue("innerVersion"))) {
                best = r;
            }
        }
        if (best == null) {
            return null;
        }
        JSONObject m = new JSONObject(true);
        for (String k : Arrays.asList("type", "desc", "detail", "mandatory", "innerVersion")) {
            m.put(k, best.get(k));
        }
        String h5 = best.getString("h5");
        if (h5 != null) {
            m.put("url", base + "/h5/" + h5 + ".zip");
            m.put("zipMd5", md5(zip(data("h5/" + h5), h5)));
            m.put("md5", m.get("zipMd5"));
            m.put("indexFileName", best.getString("indexFileName"));
        } else {
            String file = best.getString("file");
            m.put("url", base + "/files/" + file);
            m.put("md5", md5(Files.readAllBytes(data("files/" + file).toPath())));
        }
        return m.toJSONString();
    }

    /**
     * WxPayActivity2's order preparation: query outTradeNo, totalFee, feeType, attach, body; answers
     * {"result": "<pay params json>"} with the fields the PayReq is built from, signed as WeChat
     * pay signs them (MD5 of the sorted key=value pairs and the merchant key of wxpay.json).
     */
    private void wxOrder(HttpExchange ex, String query) throws Exception {
        TreeMap<String, String> in = new TreeMap<>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                in.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        if (in.get("outTradeNo") == null || in.get("totalFee") == null) {
            json(ex, 400, "{\"retmsg\":\"outTradeNo and totalFee are required\"}");
            return;
        }
        JSONObject merchant = readJson("wxpay.json", JSONObject.class);
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", merchant.getString("appid"));
        pay.put("partnerid", merchant.getString("partnerid"));
        pay.put("prepayid", "wx" + md5((merchant.getString("partnerid") + in.get("outTradeNo") + in.get("totalFee")).getBytes(StandardCharsets.UTF_8)));
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (String k : pay.keySet()) {
            s.append(k).append('=').append(pay.get(k)).append('&');
        }
        s.append("key=").append(merchant.getString("key"));
        pay.put("sign", md5(s.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        JSONObject out = new JSONObject();
        out.put("result", JSON.toJSONString(pay));
        json(ex, 200, out.toJSONString());
    }

    /** The folder zipped with the folder itself, named name, at the top; fixed order and times. */
    static byte[] zip(File dir, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, dir, name + "/");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        ZipEntry folder = new ZipEntry(prefix);
        folder.setTime(0);
        zip.putNextEntry(folder);
        zip.closeEntry();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                ZipEntry e = new ZipEntry(prefix + f.getName());
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                s.append(String.format("%02x", b & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> T readJson(String name, Class<T> type) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8), type);
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void json(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try {
                Thread.sleep(bodyDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
