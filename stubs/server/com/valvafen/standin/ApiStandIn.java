// Stand-in for the app's backend API server. It answers every address that the app's ApiUrls
// builds, computing each answer from the request and the data file stubs/api-data.json.
package com.valvafen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data file keys: latest_version, page_size, apk_bytes, live (the liveTv groups), epg (channel id
 * to daily schedule), vod (the VOD sections) and catalogue (route to items). Catalogue items keep
 * their detail answer under "info", plus optional "trailer" and "subtitles"; those three keys are
 * left out of list pages.
 */
public class ApiStandIn {
    public static final String PREFIX = "/api/v3.0/prolegacy/";
    public static final String APK_PATH = "download/orcaupdate.apk";
    private static final String JSON_TYPE = "application/json";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final DateTimeFormatter EPG_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> ITEM_EXTRAS = Arrays.asList("info", "trailer", "subtitles");

    private final JSONObject data;
    private volatile Clock clock = Clock.systemDefaultZone();
    private HttpServer server;
    private ExecutorService executor;

    /** One HTTP answer: status, content type and body bytes. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private interface Action {
        Reply run() throws JSONException;
    }

    public ApiStandIn(JSONObject data) {
        this.data = data;
    }

    public static JSONObject readData(File file) {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** The clock the EPG uses for "now"; the system clock unless a test sets another. */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/api-data.json");
        ApiStandIn standIn = new ApiStandIn(readData(file));
        standIn.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println(standIn.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + PREFIX;
            synchronized (data) {
                reply = !path.startsWith(PREFIX) ? error(404, "not found")
                        : dispatch(exchange.getRequestMethod(), path.substring(PREFIX.length()),
                                parseQuery(exchange.getRequestURI().getRawQuery()), parseBody(body),
                                exchange.getRequestHeaders().getFirst("Authorization"), base);
            }
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(String method, String path, Map<String, String> query, JSONObject body,
                           String authorization, String base) throws JSONException {
        switch (path) {
            case "checkMacAddr": return when(method, "POST", () -> checkMacAddr(body, base));
            case "checkActiveCode": return when(method, "POST", () -> checkActiveCode(body));
            case "refreshToken": return when(method, "POST", () -> error(401, "invalid refresh token"));
            case "live/epg": return when(method, "POST", () -> epg(body));
            case "checkupdate": return when(method, "POST", () -> checkUpdate(body, base));
            case APK_PATH: return when(method, "GET", this::apk);
            default: break;
        }
        String[] seg = path.split("/", -1);
        if (!seg[0].equals("liveTv") && !seg[0].equals("vod")) return error(404, "not found");
        // The app searches without a token; it sends "Bearer null" when it has none.
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        boolean search = seg.length == 2 && query.containsKey("keyword");
        if (!search && (token.isEmpty() || token.equals("null"))) {
            return error(401, "Unauthenticated.");
        }
        if (path.equals("liveTv")) return when(method, "GET,POST", this::liveTv);
        if (path.equals("vod")) return when(method, "GET,POST", () -> json(200, obj("data", data.optJSONArray("vod"))));
        JSONArray items = seg[0].equals("vod") ? catalogue().optJSONArray(seg[1]) : null;
        if (items == null || seg.length > 3) return error(404, "not found");
        if (seg.length == 2) return when(method, "GET,POST", () -> page(items, query));
        JSONObject item = find(items, query.get(seg[2].equals("trailler") ? "ytbid" : "id"));
        switch (seg[2]) {
            case "info": return when(method, "GET,POST", () -> info(item));
            case "trailler": return when(method, "GET,POST", () -> trailer(item));
            case "sub": return when(method, "GET,POST", () -> subtitles(item));
            default: return error(404, "not found");
        }
    }

    private static Reply when(String method, String allowed, Action action) throws JSONException {
        return Arrays.asList(allowed.split(",")).contains(method) ? action.run() : error(405, "method not allowed");
    }

    // ---- Login, token and update ----

    private Reply checkMacAddr(JSONObject body, String base) throws JSONException {
        String version = str(body, "version");
        String latest = latestVersion();
        if (compareVersions(version, latest) < 0) {
            String msg = (version.isEmpty() ? "This app version" : "Version " + version)
                    + " is out of date, please install version " + latest;
            return json(200, obj("result", 5).put("msg", msg).put("url_new_apk", base + APK_PATH));
        }
        String mac = str(body, "macaddress");
        String msg = (mac.isEmpty() ? "This device" : "The device with MAC address " + mac)
                + " is not activated";
        return json(200, obj("result", 0).put("msg", msg));
    }

    private Reply checkActiveCode(JSONObject body) throws JSONException {
        String code = str(body, "activeCode");
        String msg = code.isEmpty() ? "Please enter an activation code"
                : "The activation code " + code + " is not valid";
        return json(200, obj("result", 0).put("msg", msg));
    }

    private Reply checkUpdate(JSONObject body, String base) throws JSONException {
        String current = str(body, "current_version");
        String latest = latestVersion();
        boolean updated = compareVersions(current, latest) >= 0;
        JSONObject answer = obj("isUpdated", updated);
        if (updated) {
            answer.put("msg", "Version " + current + " is up to date");
        } else {
            answer.put("msg", "Version " + latest + " is available" + (current.isEmpty() ? "" : ", you have " + current));
            answer.put("url_new_version", base + APK_PATH);
        }
        return json(200, answer);
    }

    private Reply apk() {
        byte[] bytes = new byte[Math.max(0, data.optInt("apk_bytes", 0))];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + (i >>> 8));
        return new Reply(200, APK_TYPE, bytes);
    }

    private String latestVersion() {
        return data.optString("latest_version", "0");
    }

    /** Compares the dotted numbers before any '-'; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("-", 2)[0].split("\\.");
        String[] y = b.split("-", 2)[0].split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    // ---- Live TV and EPG ----

    /** The groups of the data, with security_code sent only for secure groups. */
    private Reply liveTv() throws JSONException {
        JSONArray groups = new JSONArray(String.valueOf(data.optJSONArray("live")));
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            if (!group.optBoolean("secure")) group.remove("security_code");
        }
        return json(200, obj("data", groups));
    }

    private Reply epg(JSONObject body) throws JSONException {
        String id = str(body, "channel_id");
        JSONObject all = data.optJSONObject("epg");
        JSONArray day = all == null ? null : all.optJSONArray(id);
        if (day == null || day.length() == 0) return error(404, "no epg");
        List<JSONObject> slots = new ArrayList<>();
        for (int i = 0; i < day.length(); i++) slots.add(day.getJSONObject(i));
        slots.sort((p, q) -> time(p, "start").compareTo(time(q, "start")));

        // The programme on now is the one that started last at or before the current time.
        LocalDateTime now = LocalDateTime.now(clock);
        int current = 0;
        LocalDateTime currentStart = null;
        for (int i = 0; i < slots.size(); i++) {
            LocalDateTime start = now.toLocalDate().atTime(time(slots.get(i), "start"));
            if (start.isAfter(now)) start = start.minusDays(1);
            if (currentStart == null || start.isAfter(currentStart)) {
                current = i;
                currentStart = start;
            }
        }
        JSONObject next = slots.get((current + 1) % slots.size());
        LocalDateTime nextStart = currentStart.toLocalDate().atTime(time(next, "start"));
        if (!nextStart.isAfter(currentStart)) nextStart = nextStart.plusDays(1);

        JSONObject answer = obj("channel_Id", id.matches("-?\\d{1,9}") ? Integer.parseInt(id) : 0);
        answer.put("channel_Name", channelName(id));
        answer.put("chanel_Program_Now", programme(slots.get(current), currentStart));
        answer.put("chanel_Program_Next", programme(next, nextStart));
        return json(200, answer);
    }

    private static JSONObject programme(JSONObject slot, LocalDateTime start) throws JSONException {
        int minutes = Math.floorMod(time(slot, "stop").toSecondOfDay() - time(slot, "start").toSecondOfDay(), 86400) / 60;
        LocalDateTime stop = start.plusMinutes(minutes == 0 ? 1440 : minutes);
        return obj("program_Start", EPG_FORMAT.format(start))
                .put("program_Stop", EPG_FORMAT.format(stop))
                .put("program_Name", slot.optString("name"))
                .put("program_Descriptio", slot.optString("description"));
    }

    private static LocalTime time(JSONObject slot, String key) {
        return LocalTime.parse(slot.optString(key, "00:00"));
    }

    private String channelName(String id) {
        JSONArray groups = data.optJSONArray("live");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray channels = group == null ? null : group.optJSONArray("channels");
            for (int j = 0; channels != null && j < channels.length(); j++) {
                JSONObject channel = channels.optJSONObject(j);
                if (channel != null && id.equals(str(channel, "channel_id"))) return str(channel, "channel_name");
            }
        }
        return "";
    }

    // ---- VOD catalogue ----

    private JSONObject catalogue() {
        JSONObject catalogue = data.optJSONObject("catalogue");
        return catalogue == null ? new JSONObject() : catalogue;
    }

    /** One page of the route's items matching every filter parameter and the keyword. */
    private Reply page(JSONArray items, Map<String, String> query) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (matches(item, query)) hits.add(listed(item));
        }
        int size = Math.max(1, data.optInt("page_size", 4));
        int page = Math.max(1, toInt(query.get("page"), 1));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) pageItems.put(hits.get(i));
        return json(200, obj("current_page", page)
                .put("last_page", Math.max(1, (hits.size() + size - 1) / size))
                .put("total", hits.size())
                .put("data", pageItems));
    }

    private static boolean matches(JSONObject item, Map<String, String> query) {
        for (Map.Entry<String, String> filter : query.entrySet()) {
            String key = filter.getKey();
            String value = filter.getValue().trim().toLowerCase(Locale.ROOT);
            if (key.equals("page") || value.isEmpty()) continue;
            if (key.equals("keyword")) {
                if (!str(item, "name").toLowerCase(Locale.ROOT).contains(value)) return false;
            } else if (ITEM_EXTRAS.contains(key) || !str(item, key).toLowerCase(Locale.ROOT).equals(value)) {
                return false;
            }
        }
        return true;
    }

    /** The item as list pages show it: without its detail keys. */
    private static JSONObject listed(JSONObject item) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        for (String key : ITEM_EXTRAS) copy.remove(key);
        return copy;
    }

    private static JSONObject find(JSONArray items, String id) {
        for (int i = 0; id != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && (id.equals(str(item, "id")) || id.equals(str(item, "id_serie")))) return item;
        }
        return null;
    }

    /** Movie: its info plus year, image and trailer; series: its info (the seasons). */
    private static Reply info(JSONObject item) throws JSONException {
        if (item == null) return error(404, "not found");
        JSONObject info = item.optJSONObject("info");
        JSONObject answer = new JSONObject(info == null ? "{}" : info.toString());
        if (item.has("id")) {
            answer.put("year", item.opt("year")).put("image", item.opt("image"));
            if (item.has("trailer")) answer.put("trailler", item.opt("trailer"));
        } else if (!answer.has("saisons")) {
            answer.put("saisons", new JSONArray());
        }
        return json(200, answer);
    }

    private static Reply trailer(JSONObject item) throws JSONException {
        if (item == null || str(item, "trailer").isEmpty()) return error(404, "not found");
        return json(200, obj("url", item.opt("trailer")));
    }

    private static Reply subtitles(JSONObject item) {
        JSONArray subs = item == null ? null : item.optJSONArray("subtitles");
        return json(200, subs == null ? new JSONArray() : subs);
    }

    // ---- Helpers ----

    private static Reply json(int status, Object json) {
        return new Reply(status, JSON_TYPE, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        try {
            return json(status, obj("error", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    /** The value as a trimmed string; "" when missing or JSON null. */
    private static String str(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString().trim();
    }

    private static int toInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject parseBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
