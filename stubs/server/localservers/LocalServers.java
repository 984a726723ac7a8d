/*
 * Stands in for every outside server the app talks to (GUIDE §5, §6), on one port of 127.0.0.1:
 * - the IPTV server: /player_api.php (sign-in and actions), /get.php (M3U), /live/, /movie/, /series/ streams;
 * - the app's panel: /api/app.php?route=..., /api/thefulltv_pagamentos.json, /api/img/, /api/app.apk, /qrcode.php,
 *   /logo.php;
 * - TMDB: /tmdb/3/... and images /tmdb/t/p/<size>/<file>; weather: /ipwho/ and /weather/v1/forecast;
 * - sports: /sports/jogos and /sports/classification/<slug>; EPG name search: /epg?channel=<name>;
 * - the P2P node that p2p_config names: /health?proof=... (key_match only for the proof of that config's node key).
 * It answers from the data files in stubs/data (the string {base} in them becomes http://127.0.0.1:PORT) and from
 * each request. Licence questions are always refused; payments stay unpaid unless a test calls setPaid; a device is
 * blocked only while a test's setBlocked holds it.
 * Every request is recorded (requests()).
 * Start: java stubs/server/localservers/LocalServers.java [port] [dataDir]   (port 0 or none: a free port)
 * Tests: LocalServers s = LocalServers.start(0); s.port(); s.settings(); s.requests(); s.stop();
 */
package localservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServers {

    /** One request as the app sent it. */
    public record Recorded(String method, String path, String query, String body) {}

    private record Reply(int status, String type, byte[] bytes) {}

    private static final String JSON = "application/json; charset=utf-8";

    private final Path data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Object> iptv, panel, tmdb, sports, weather;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    private final Map<String, byte[]> profileImages = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> payments = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> pairingCodes = new ConcurrentHashMap<>();
    private final Set<String> pendingMacs = ConcurrentHashMap.newKeySet();
    private final Map<String, String> blockedMacs = new ConcurrentHashMap<>();
    private final Set<String> ackedMessages = ConcurrentHashMap.newKeySet();
    private final AtomicInteger paymentCounter = new AtomicInteger(1000);

    private LocalServers(int port, Path data) throws IOException {
        this.data = data;
        iptv = load("iptv.json");
        panel = load("panel.json");
        tmdb = load("tmdb.json");
        sports = load("sports.json");
        weather = load("weather.json");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static LocalServers start(int port) throws IOException {
        return start(port, Path.of("stubs", "data"));
    }

    public static LocalServers start(int port, Path dataDir) throws IOException {
        return new LocalServers(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The app.json keys that point the app at this server. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        String b = baseUrl();
        m.put("panel_base_url", b);
        m.put("tmdb_api_url", b + "/tmdb/3");
        m.put("tmdb_image_url", b + "/tmdb/t/p");
        m.put("geoip_url", b + "/ipwho/");
        m.put("weather_url", b + "/weather/v1/forecast");
        m.put("sports_games_url", b + "/sports/jogos");
        m.put("sports_standings_url", b + "/sports");
        m.put("epg_api_url", b);
        m.put("epg_search_url", b);
        return m;
    }

    /** The IPTV account of the data file: username and password. */
    public String[] account() {
        Map<String, Object> acc = obj(iptv.get("account"));
        return new String[] {str(acc.get("username")), str(acc.get("password"))};
    }

    /** Another IPTV account of the data file (other_accounts[i]): username and password. */
    public String[] otherAccount(int i) {
        Map<String, Object> acc = obj(arr(iptv.get("other_accounts")).get(i));
        return new String[] {str(acc.get("username")), str(acc.get("password"))};
    }

    /** A test's own call: marks a payment paid. No HTTP route reaches this. */
    public void setPaid(String paymentId) {
        Map<String, Object> p = payments.get(paymentId);
        if (p == null) throw new IllegalArgumentException("unknown payment " + paymentId);
        p.put("status", "approved");
    }

    /** A test's own call: the panel blocks a device's MAC (true) or releases it (false). No HTTP route reaches this. */
    public void setBlocked(String mac, boolean blocked) {
        setBlocked(mac, blocked ? "tv_blocked" : null);
    }

    /** A test's own call: the panel blocks a device's MAC with a block_reason ("maintenance" for maintenance), or releases it (null). */
    public void setBlocked(String mac, String reason) {
        if (reason != null) blockedMacs.put(mac.trim().toUpperCase(), reason);
        else blockedMacs.remove(mac.trim().toUpperCase());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LocalServers s = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        String[] acc = s.account();
        System.out.println("Local servers on " + s.baseUrl() + " (IPTV account " + acc[0] + " / " + acc[1] + ")");
        System.out.println("app.json settings: " + write(s.settings()));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            requests.add(new Recorded(ex.getRequestMethod(), path, query == null ? "" : query,
                    new String(body, StandardCharsets.UTF_8)));
            Map<String, String> p = new LinkedHashMap<>();
            decodeForm(query, p);
            Map<String, byte[]> files = new HashMap<>();
            Object jsonBody = null;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), p);
            } else if (type.startsWith("multipart/form-data")) {
                decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
            } else if (type.startsWith("application/json") && body.length > 0) {
                jsonBody = parse(new String(body, StandardCharsets.UTF_8));
            }
            String remote = ex.getRemoteAddress().getAddress().getHostAddress();
            reply = route(path, p, files, jsonBody, remote);
        } catch (Exception e) {
            reply = json(500, map("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.status() == 200 && ex.getRequestURI().getPath().matches("/live/.*\\.ts")) {
            liveStream(ex, reply.bytes());
            return;
        }
        ex.sendResponseHeaders(reply.status(), reply.bytes().length == 0 ? -1 : reply.bytes().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes());
        }
    }

    /** A live channel does not end: the TS sample again and again (about 100 KB/s) until the client leaves, 30 s at most. */
    private static void liveStream(HttpExchange ex, byte[] sample) throws IOException {
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (int tick = 0; tick < 300; tick++) {
                out.write(sample);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream, or the server stopped
        }
    }

    private Reply route(String path, Map<String, String> p, Map<String, byte[]> files, Object jsonBody, String remote)
            throws IOException {
        if (path.equals("/player_api.php")) return playerApi(p);
        if (path.equals("/get.php")) return playlist(p);
        if (path.matches("/(live|movie|series)/[^/]+/[^/]+/[^/]+")) return stream(path);
        if (path.equals("/api/app.php")) return panelRoute(p, files, jsonBody);
        if (path.equals("/api/thefulltv_pagamentos.json")) return paymentList();
        if (path.equals("/api/img/fundo.png")) return file("img/fundo.png");
        if (path.equals("/api/app.apk")) return file("app.apk");
        if (path.equals("/api/img/logo.png") || path.equals("/logo.php")) return file("img/logo.png");
        if (path.startsWith("/api/img/profile/")) return profileImage(path.substring(17).replace(".jpg", ""));
        if (path.equals("/qrcode.php")) {
            return p.containsKey("app_config") ? json(200, panel.get("qrcode_config")) : file("img/qrcode.png");
        }
        if (path.startsWith("/img/")) return file("img/" + path.substring(5));
        if (path.startsWith("/tmdb/t/p/")) return file("img/" + path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/tmdb/3/")) return tmdbApi(path.substring(8), p);
        if (path.equals("/ipwho/") || path.equals("/ipwho")) return ipLocation(remote);
        if (path.equals("/weather/v1/forecast")) return forecast(p);
        if (path.equals("/sports/jogos")) return games();
        if (path.startsWith("/sports/classification/")) return standings(path.substring(23));
        if (path.equals("/epg")) return epgSearch(p.getOrDefault("channel", ""));
        if (path.equals("/health")) return nodeHealth(p.getOrDefault("proof", ""));
        return json(404, map("error", "not found"));
    }

    // ---------------------------------------------------------------- P2P node

    /** The node's health: the proof is the first 32 hex characters of SHA-256 of "health:" + the panel's node key
     *  (trimmed; a key under 24 characters or with blanks is none, and gives an empty proof). */
    private Reply nodeHealth(String proof) {
        String key = str(obj(panel.get("p2p_config")).get("p2p_node_key")).trim();
        if (key.length() < 24 || key.matches(".*\\s.*")) key = "";
        String expected = "";
        if (!key.isEmpty()) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(("health:" + key).getBytes(StandardCharsets.UTF_8));
                expected = HexFormat.of().formatHex(digest).substring(0, 32);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return json(200, map("status", "ok", "key_match", proof.equals(expected)));
    }

    // ---------------------------------------------------------------- IPTV server

    private boolean signedIn(String user, String pass) {
        String[] acc = account();
        if (acc[0].equals(user) && acc[1].equals(pass)) return true;
        for (Object o : arr(iptv.get("other_accounts"))) {
            if (str(obj(o).get("username")).equals(user) && str(obj(o).get("password")).equals(pass)) return true;
        }
        return false;
    }

    private Reply playerApi(Map<String, String> p) {
        if (!signedIn(p.get("username"), p.get("password"))) {
            return json(200, map("user_info", map("auth", 0)));
        }
        String action = p.getOrDefault("action", "");
        long now = System.currentTimeMillis() / 1000;
        switch (action) {
            case "": {
                Map<String, Object> acc = obj(iptv.get("account"));
                Map<String, Object> user = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : acc.entrySet()) {
                    if (!e.getKey().endsWith("_days")) user.put(e.getKey(), e.getValue());
                }
                user.put("username", p.get("username"));
                user.put("password", p.get("password"));
                user.put("auth", 1);
                user.put("exp_date", String.valueOf(now + num(acc.get("exp_days")) * 86400L));
                user.put("created_at", String.valueOf(now + num(acc.get("created_days")) * 86400L));
                ZonedDateTime t = ZonedDateTime.now(zone(iptv));
                Map<String, Object> server = map("url", "127.0.0.1", "port", String.valueOf(port()),
                        "https_port", "", "server_protocol", "http", "rtmp_port", "",
                        "timezone", zone(iptv).getId(), "timestamp_now", now,
                        "time_now", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                return json(200, map("user_info", user, "server_info", server));
            }
            case "get_live_categories": return json(200, iptv.get("live_categories"));
            case "get_vod_categories": return json(200, iptv.get("vod_categories"));
            case "get_series_categories": return json(200, iptv.get("series_categories"));
            case "get_live_streams": return json(200, streams("live_streams", "live", p.get("category_id")));
            case "get_vod_streams": return json(200, streams("vod_streams", "movie", p.get("category_id")));
            case "get_series": return json(200, streams("series", "series", p.get("category_id")));
            case "get_vod_info": return json(200, vodInfo(p.get("vod_id")));
            case "get_series_info": return json(200, seriesInfo(p.get("series_id")));
            case "get_short_epg":
            case "get_simple_data_table": {
                Map<String, Object> live = find(iptv.get("live_streams"), "stream_id", p.get("stream_id"));
                int limit = action.equals("get_short_epg") ? (int) num(p.getOrDefault("limit", "4")) : Integer.MAX_VALUE;
                List<Object> out = new ArrayList<>();
                if (live != null) {
                    String channel = str(live.get("epg_channel_id"));
                    DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    for (long[] slot : schedule(channel)) {
                        if (out.size() >= limit) break;
                        Map<String, Object> prog = obj(arr(obj(iptv.get("epg")).get(channel)).get((int) slot[2]));
                        out.add(map("id", live.get("stream_id") + "_" + slot[0], "epg_id", String.valueOf(slot[2]),
                                "title", b64(str(prog.get("title"))), "lang", "pt",
                                "start", ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(slot[0]), zone(iptv)).format(f),
                                "end", ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(slot[1]), zone(iptv)).format(f),
                                "description", b64(str(prog.get("description"))), "channel_id", channel,
                                "start_timestamp", String.valueOf(slot[0]), "stop_timestamp", String.valueOf(slot[1]),
                                "now_playing", slot[0] <= now && now < slot[1] ? 1 : 0));
                    }
                }
                return json(200, map("epg_listings", out));
            }
            default:
                return json(200, List.of());
        }
    }

    /** The items of one list of the data file, filtered by category, shaped like the server's own lists. */
    private List<Object> streams(String key, String type, String categoryId) {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Object o : arr(iptv.get(key))) {
            Map<String, Object> item = obj(o);
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(item.get("category_id")))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("num", out.size() + 1);
            for (Map.Entry<String, Object> e : item.entrySet()) {
                if (!e.getKey().equals("seasons") && !e.getKey().endsWith("_days")) row.put(e.getKey(), e.getValue());
            }
            if (!type.equals("series")) row.put("stream_type", type);
            row.put("added", String.valueOf(now + num(item.get("added_days")) * 86400L));
            if (item.containsKey("rating")) row.put("rating_5based", Math.round(dbl(item.get("rating")) * 5) / 10.0);
            if (type.equals("series")) row.put("last_modified", row.get("added"));
            row.put("custom_sid", "");
            row.put("direct_source", "");
            out.add(row);
        }
        return out;
    }

    private Object vodInfo(String vodId) {
        Map<String, Object> vod = find(iptv.get("vod_streams"), "stream_id", vodId);
        if (vod == null) return map("info", List.of(), "movie_data", List.of());
        Map<String, Object> info = new LinkedHashMap<>(vod);
        info.remove("added_days");
        info.put("movie_image", vod.get("stream_icon"));
        info.put("cover_big", vod.get("stream_icon"));
        info.put("duration", clock(num(vod.get("duration_secs"))));
        Map<String, Object> movie = map("stream_id", vod.get("stream_id"), "name", vod.get("name"),
                "added", String.valueOf(System.currentTimeMillis() / 1000 + num(vod.get("added_days")) * 86400L),
                "category_id", vod.get("category_id"), "container_extension", vod.get("container_extension"),
                "custom_sid", "", "direct_source", "");
        return map("info", info, "movie_data", movie);
    }

    private Object seriesInfo(String seriesId) {
        Map<String, Object> series = find(iptv.get("series"), "series_id", seriesId);
        if (series == null) return map("seasons", List.of(), "info", List.of(), "episodes", List.of());
        Map<String, Object> info = new LinkedHashMap<>(series);
        info.remove("seasons");
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Object s : arr(series.get("seasons"))) {
            Map<String, Object> season = obj(s);
            long n = num(season.get("season_number"));
            List<Object> eps = new ArrayList<>();
            for (Object e : arr(season.get("episodes"))) {
                Map<String, Object> ep = obj(e);
                eps.add(map("id", ep.get("id"), "episode_num", eps.size() + 1, "title", ep.get("title"),
                        "container_extension", str(series.get("container_extension")), "season", n,
                        "custom_sid", "", "direct_source", "", "added", "",
                        "info", map("movie_image", series.get("cover"), "plot", ep.get("plot"),
                                "duration_secs", ep.get("duration_secs"), "duration", clock(num(ep.get("duration_secs"))))));
            }
            seasons.add(map("season_number", n, "name", "Temporada " + n, "episode_count", eps.size(),
                    "cover", series.get("cover"), "air_date", series.get("releaseDate")));
            episodes.put(String.valueOf(n), eps);
        }
        return map("seasons", seasons, "info", info, "episodes", episodes);
    }

    /** get.php: the whole catalogue as an M3U playlist with the account's stream URLs. */
    private Reply playlist(Map<String, String> p) {
        String user = p.get("username"), pass = p.get("password");
        if (!signedIn(user, pass)) return new Reply(401, "text/plain", new byte[0]);
        boolean plus = "m3u_plus".equals(p.get("type"));
        String liveExt = p.getOrDefault("output", "ts").matches("m3u8|hls") ? "m3u8" : "ts";
        String prefix = baseUrl() + "/%s/" + user + "/" + pass + "/";
        StringBuilder m3u = new StringBuilder("#EXTM3U\n");
        for (Object o : arr(iptv.get("live_streams"))) {
            Map<String, Object> s = obj(o);
            entry(m3u, plus, str(s.get("name")), str(s.get("epg_channel_id")), str(s.get("stream_icon")),
                    categoryName("live_categories", s), String.format(prefix, "live") + s.get("stream_id") + "." + liveExt);
        }
        for (Object o : arr(iptv.get("vod_streams"))) {
            Map<String, Object> s = obj(o);
            entry(m3u, plus, str(s.get("name")), "", str(s.get("stream_icon")), categoryName("vod_categories", s),
                    String.format(prefix, "movie") + s.get("stream_id") + "." + s.get("container_extension"));
        }
        for (Object o : arr(iptv.get("series"))) {
            Map<String, Object> s = obj(o);
            for (Object se : arr(s.get("seasons"))) {
                long n = num(obj(se).get("season_number"));
                int e = 0;
                for (Object ep : arr(obj(se).get("episodes"))) {
                    String name = String.format("%s S%02d E%02d", s.get("name"), n, ++e);
                    entry(m3u, plus, name, "", str(s.get("cover")), categoryName("series_categories", s),
                            String.format(prefix, "series") + obj(ep).get("id") + "." + s.get("container_extension"));
                }
            }
        }
        return new Reply(200, "audio/x-mpegurl; charset=utf-8", withBase(m3u.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void entry(StringBuilder m3u, boolean plus, String name, String epg, String logo, String group, String url) {
        m3u.append("#EXTINF:-1");
        if (plus) {
            m3u.append(" tvg-id=\"").append(epg).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                    .append("\" group-title=\"").append(group).append('"');
        }
        m3u.append(',').append(name).append('\n').append(url).append('\n');
    }

    private String categoryName(String key, Map<String, Object> item) {
        Map<String, Object> c = find(iptv.get(key), "category_id", str(item.get("category_id")));
        return c == null ? "" : str(c.get("category_name"));
    }

    /** /live|movie|series/user/pass/id.ext: the tiny TS file (live .ts: streamed on, liveStream), or for live .m3u8 a one-segment playlist. */
    private Reply stream(String path) throws IOException {
        String[] part = path.split("/");
        if (!signedIn(part[2], part[3])) return new Reply(401, "text/plain", new byte[0]);
        int dot = part[4].lastIndexOf('.');
        String id = dot < 0 ? part[4] : part[4].substring(0, dot);
        String ext = dot < 0 ? "ts" : part[4].substring(dot + 1);
        boolean known = switch (part[1]) {
            case "live" -> find(iptv.get("live_streams"), "stream_id", id) != null;
            case "movie" -> find(iptv.get("vod_streams"), "stream_id", id) != null;
            default -> episodeExists(id);
        };
        if (!known) return new Reply(404, "text/plain", new byte[0]);
        if (ext.equals("m3u8")) {
            String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\n"
                    + id + ".ts\n" + (part[1].equals("live") ? "" : "#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", hls.getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "video/mp2t", Files.readAllBytes(data.resolve("media/sample.ts")));
    }

    private boolean episodeExists(String id) {
        for (Object s : arr(iptv.get("series"))) {
            for (Object se : arr(obj(s).get("seasons"))) {
                if (find(obj(se).get("episodes"), "id", id) != null) return true;
            }
        }
        return false;
    }

    /** The day's schedule of one EPG channel, today and tomorrow, as {start, end, index} in epoch seconds, from now on. */
    private List<long[]> schedule(String channel) {
        List<long[]> out = new ArrayList<>();
        List<Object> progs = arr(obj(iptv.get("epg")).get(channel));
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now(zone(iptv));
        for (int day = 0; day < 2; day++) {
            for (int i = 0; i < progs.size(); i++) {
                Map<String, Object> prog = obj(progs.get(i));
                long start = epoch(today.plusDays(day), str(prog.get("start")));
                long end = epoch(today.plusDays(day), str(prog.get("end")));
                if (end <= start) end += 86400;
                if (end > now) out.add(new long[] {start, end, i});
            }
        }
        out.sort(Comparator.comparingLong(s -> s[0]));
        return out;
    }

    private long epoch(LocalDate day, String hhmm) {
        String[] hm = hhmm.split(":");
        int h = Integer.parseInt(hm[0]);
        return day.plusDays(h / 24).atTime(LocalTime.of(h % 24, Integer.parseInt(hm[1]))).atZone(zone(iptv)).toEpochSecond();
    }

    /** EPG name search: the channel whose name matches (normalised), its programmes from now on. */
    private Reply epgSearch(String name) {
        String q = fold(name);
        Map<String, Object> hit = null;
        for (Object o : arr(iptv.get("live_streams"))) {
            String n = fold(str(obj(o).get("name")));
            if (!q.isEmpty() && n.equals(q)) { hit = obj(o); break; }
            if (hit == null && !q.isEmpty() && (n.contains(q) || q.contains(n))) hit = obj(o);
        }
        List<Object> items = new ArrayList<>();
        if (hit != null) {
            String channel = str(hit.get("epg_channel_id"));
            for (long[] slot : schedule(channel)) {
                Map<String, Object> prog = obj(arr(obj(iptv.get("epg")).get(channel)).get((int) slot[2]));
                items.add(map("channel", hit.get("name"), "title", prog.get("title"), "description", prog.get("description"),
                        "start", slot[0], "end", slot[1]));
            }
        }
        return json(200, map("channel", name, "items", items));
    }

    // ---------------------------------------------------------------- panel

    private Reply panelRoute(Map<String, String> p, Map<String, byte[]> files, Object jsonBody) {
        String route = p.getOrDefault("route", "");
        String mac = p.getOrDefault("mac", "").trim().toUpperCase();
        switch (route) {
            case "users":
            case "pairing":
                return panelUsers(p.getOrDefault("api_action", ""), mac, p.getOrDefault("code", ""));
            case "get_usuario":
                return json(200, map("status", "pending", "message", "Dispositivo não ativo.", "vencimento", ""));
            case "check_mac":
            case "get_config":
                return json(200, map("active", false, "status", "pending", "message", "MAC não ativo."));
            case "app_config": {
                Map<String, Object> config = new LinkedHashMap<>(obj(panel.get("login_config")));
                config.put("status", "ok");
                config.put("mac_registered", pendingMacs.contains(mac));
                config.put("mac_has_credentials", false);
                config.put("can_auto_trial", false);
                config.put("revendedor_id", panel.get("revendedor_id"));
                return json(200, config);
            }
            case "get_theme":
                return json(200, map("status", "ok", "theme", panel.get("theme")));
            case "get_profile":
                return json(200, map("status", "ok", "msg", "", "data", profile(mac)));
            case "update_profile": {
                if (mac.isEmpty()) return json(200, map("status", "error", "msg", "MAC obrigatório"));
                Map<String, Object> prof = profiles.computeIfAbsent(mac, k -> new LinkedHashMap<>());
                // A client's name is never blanked.
                if (p.containsKey("nome_cliente") && p.get("nome_cliente").isBlank() && !str(prof.get("nome_cliente")).isBlank()) {
                    return json(200, map("status", "error", "msg", "Nome obrigatório"));
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("route") && !e.getKey().startsWith("app_") && !e.getKey().equals("mac")) {
                        prof.put(e.getKey(), e.getValue());
                    }
                }
                if (files.containsKey("profile_image")) profileImages.put(fold(mac), files.get("profile_image"));
                if ("1".equals(p.get("delete_profile_image"))) profileImages.remove(fold(mac));
                prof.put("profile_updated_at", System.currentTimeMillis() / 1000);
                return json(200, map("status", "ok", "msg", "Perfil atualizado", "data", profile(mac)));
            }
            case "check_update":
                return json(200, panel.get("update"));
            case "get_mac_message": {
                for (Object o : arr(panel.get("messages"))) {
                    Map<String, Object> m = obj(o);
                    boolean forMac = "*".equals(m.get("mac")) || mac.equalsIgnoreCase(str(m.get("mac")));
                    boolean acked = ackedMessages.contains(mac + "|" + m.get("message_id"));
                    if (forMac && !(acked && !Boolean.FALSE.equals(m.get("shown_once")))) {
                        Map<String, Object> out = new LinkedHashMap<>(m);
                        out.remove("mac");
                        out.put("show_message", true);
                        return json(200, out);
                    }
                }
                return json(200, map("show_message", false));
            }
            case "ack_mac_message":
                ackedMessages.add(mac + "|" + p.getOrDefault("message_id", ""));
                return json(200, map("status", "ok"));
            case "get_access_rules":
                return json(200, panel.get("access_rules"));
            case "general_config":
                return json(200, map("status", "ok", "data", panel.get("general_config")));
            case "p2p_config": { // the app reads the success flag inside "data"
                Map<String, Object> config = new LinkedHashMap<>(obj(panel.get("p2p_config")));
                config.put("ok", true);
                return json(200, map("ok", true, "data", config));
            }
            case "planos":
                return json(200, panel.get("plans"));
            case "acmeplay_gerar_pix":
            case "thefulltv_gerar_pix":
                return createPayment(obj(jsonBody));
            case "thefulltv_webhook": {
                Map<String, Object> pay = payments.get(p.getOrDefault("payment_id", ""));
                if (pay == null) return json(200, map("success", false, "error", "Pagamento não encontrado"));
                Map<String, Object> out = map("success", true, "consulta", map("status", pay.get("status"), "payment_id", pay.get("payment_id")));
                if ("approved".equals(pay.get("status"))) out.put("baixa", map("status", "approved"));
                return json(200, out);
            }
            case "heartbeat":
                return json(200, map("status", "ok"));
            default:
                return json(404, map("status", "error", "error_code", "route_not_found", "message", "rota_invalida"));
        }
    }

    /** users/pairing api_action: every licence question is refused; pairing codes are issued but never claimed. */
    private Reply panelUsers(String action, String mac, String code) {
        switch (action) {
            case "device_pulse":
                return json(200, map("status", "pending", "mac_pending", true, "mac_has_credentials", false,
                        "reason", "not_active", "message", "Dispositivo aguardando ativação no painel."));
            case "mac_lookup":
                if (blockedMacs.containsKey(mac)) {
                    return json(200, map("status", "blocked", "blocked", true, "block_reason", blockedMacs.get(mac),
                            "block_message", "Este aparelho está bloqueado pelo painel."));
                }
                return json(200, map("status", "pending", "mac_registered", pendingMacs.contains(mac), "mac_pending", true,
                        "mac_has_credentials", false, "message", "Dispositivo aguardando ativação no painel."));
            case "register_pending_device":
                if (!mac.isEmpty()) pendingMacs.add(mac);
                return json(200, map("status", "pending", "mac_pending", true));
            case "clear_mac_credentials":
                return json(200, map("status", "ok"));
            case "pairing_create": {
                if (mac.isEmpty()) return json(200, map("status", "error", "message", "MAC obrigatório"));
                String newCode = Integer.toString(Math.floorMod((mac + System.nanoTime()).hashCode(), 1679616 - 46656) + 46656, 36).toUpperCase();
                pairingCodes.put(newCode, mac);
                return json(200, map("status", "ok", "code", newCode, "expires_in", 300));
            }
            case "pairing_status":
                return json(200, map("status", pairingCodes.containsKey(code) ? "pending" : "error", "code", code,
                        "claimed", false, "access_ready", false, "message", "Código ainda não confirmado."));
            case "pairing_complete":
                return json(200, map("status", "error", "claimed", false, "access_ready", false,
                        "message", "Código não confirmado no painel."));
            case "pairing_cancel":
                pairingCodes.remove(code);
                return json(200, map("status", "ok"));
            default:
                return json(404, map("status", "error", "error_code", "route_not_found", "message", "rota_invalida"));
        }
    }

    private Map<String, Object> profile(String mac) {
        Map<String, Object> prof = profiles.getOrDefault(mac, Map.of());
        return map("nome_cliente", str(prof.get("nome_cliente")), "whatsapp", str(prof.get("whatsapp")),
                "profile_updated_at", prof.containsKey("profile_updated_at") ? prof.get("profile_updated_at") : 0,
                "profile_image_url", profileImages.containsKey(fold(mac)) ? baseUrl() + "/api/img/profile/" + fold(mac) + ".jpg" : "");
    }

    private Reply profileImage(String mac) {
        byte[] image = profileImages.get(mac);
        return image == null ? json(404, map("error", "not found")) : new Reply(200, "image/jpeg", image);
    }

    /** PIX/PayPal creation: the plan must be one of the panel's and the total its price; the payment starts pending. */
    private Reply createPayment(Map<String, Object> body) {
        Map<String, Object> product = obj(body.get("produtos"));
        Map<String, Object> plan = find(panel.get("plans"), "nome", str(product.get("nome")));
        if (str(body.get("nome")).isBlank() || plan == null) {
            return json(200, map("success", false, "error", "Dados incompletos", "detalhes", "nome e produtos são obrigatórios"));
        }
        if (Math.abs(dbl(plan.get("valor")) - dbl(body.get("total"))) > 0.001) {
            return json(200, map("success", false, "error", "Valor inválido", "detalhes", "total difere do plano"));
        }
        String id = String.valueOf(paymentCounter.incrementAndGet());
        Map<String, Object> pay = map("payment_id", id, "status", "pending", "valor", plan.get("valor"),
                "plano", plan.get("nome"), "mac", str(body.get("mac")));
        payments.put(id, pay);
        Map<String, Object> conf = obj(panel.get("payment"));
        long gateway = num(conf.get("gateway"));
        Map<String, Object> out = map("success", true, "payment_id", id, "gateway", gateway);
        if (gateway == 3) {
            out.put("approve_url", baseUrl() + "/paypal/approve?payment_id=" + id);
        } else {
            try {
                out.put("qr_code_base64", Base64.getEncoder().encodeToString(Files.readAllBytes(data.resolve("img/qrcode.png"))));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            out.put("qr_code", "PIX|" + conf.get("pix_key") + "|" + conf.get("merchant") + "|" + id + "|"
                    + String.format(java.util.Locale.US, "%.2f", dbl(plan.get("valor"))));
        }
        return json(200, out);
    }

    private Reply paymentList() {
        List<Object> list;
        synchronized (payments) {
            list = new ArrayList<>();
            for (Map<String, Object> pay : payments.values()) list.add(map("payment_id", pay.get("payment_id"), "status", pay.get("status")));
        }
        return json(200, map("pagamentos", list));
    }

    // ---------------------------------------------------------------- TMDB

    private Reply tmdbApi(String path, Map<String, String> p) {
        if (p.getOrDefault("api_key", "").isBlank()) {
            return json(401, map("status_code", 7, "status_message", "Invalid API key: You must be granted a valid key.", "success", false));
        }
        String[] part = path.split("/");
        List<Object> found = null;
        switch (part[0] + "/" + (part.length > 1 ? part[1] : "")) {
            case "search/movie" -> found = search("movies", "title", p.get("query"));
            case "search/tv" -> found = search("tv", "name", p.get("query"));
            case "trending/movie" -> found = listOf("movies", null, p);
            case "trending/tv" -> found = listOf("tv", null, p);
            case "movie/now_playing" -> found = listOf("movies", "now_playing", p);
            case "movie/popular", "discover/movie" -> found = listOf("movies", null, p);
            case "tv/on_the_air" -> found = listOf("tv", "on_the_air", p);
            case "discover/tv" -> found = listOf("tv", null, p);
            default -> { }
        }
        if (found != null) {
            List<Object> results = new ArrayList<>();
            for (Object o : found) results.add(summary(obj(o), part[0].equals("trending") ? part[1] : null));
            return json(200, map("page", 1, "results", results, "total_pages", 1, "total_results", results.size()));
        }
        if (part.length >= 2 && (part[0].equals("movie") || part[0].equals("tv"))) {
            Map<String, Object> item = find(tmdb.get(part[0].equals("movie") ? "movies" : "tv"), "id", part[1]);
            if (item == null) {
                return json(404, map("status_code", 34, "status_message", "The resource you requested could not be found.", "success", false));
            }
            if (part.length == 3 && part[2].equals("images")) {
                String langs = "," + p.getOrDefault("include_image_language", "") + ",";
                List<Object> logos = new ArrayList<>();
                for (Object l : arr(item.get("logos"))) {
                    Object lang = obj(l).get("iso_639_1");
                    if (langs.equals(",,") || langs.contains("," + (lang == null ? "null" : lang) + ",")) logos.add(l);
                }
                return json(200, map("id", item.get("id"), "logos", logos,
                        "backdrops", List.of(map("file_path", item.get("backdrop_path"), "iso_639_1", null)),
                        "posters", List.of(map("file_path", item.get("poster_path"), "iso_639_1", null))));
            }
            if (part.length == 3 && part[2].equals("videos")) return json(200, map("id", item.get("id"), "results", item.get("videos")));
            Map<String, Object> details = summary(item, null);
            List<Object> genres = new ArrayList<>();
            for (Object g : arr(item.get("genre_ids"))) genres.add(map("id", g, "name", obj(tmdb.get("genres")).get(str(g))));
            details.put("genres", genres);
            if (item.containsKey("runtime")) details.put("runtime", item.get("runtime"));
            if (p.getOrDefault("append_to_response", "").contains("videos")) details.put("videos", map("results", item.get("videos")));
            return json(200, details);
        }
        return json(404, map("status_code", 34, "status_message", "The resource you requested could not be found.", "success", false));
    }

    private List<Object> search(String key, String field, String query) {
        String q = fold(query == null ? "" : query);
        List<Object> out = new ArrayList<>();
        for (Object o : arr(tmdb.get(key))) {
            Map<String, Object> item = obj(o);
            String original = str(item.get(field.equals("title") ? "original_title" : "original_name"));
            if (!q.isEmpty() && (fold(str(item.get(field))).contains(q) || fold(original).contains(q))) out.add(item);
        }
        return out;
    }

    /** A list filtered by a flag and by with_genres / with_keywords, most popular first. */
    private List<Object> listOf(String key, String flag, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Object o : arr(tmdb.get(key))) {
            Map<String, Object> item = obj(o);
            if (flag != null && !Boolean.TRUE.equals(item.get(flag))) continue;
            if (!anyOf(p.get("with_genres"), item.get("genre_ids")) || !anyOf(p.get("with_keywords"), item.get("keywords"))) continue;
            out.add(item);
        }
        out.sort(Comparator.comparingDouble(o -> -dbl(obj(o).get("popularity"))));
        return out;
    }

    private static boolean anyOf(String wanted, Object have) {
        if (wanted == null || wanted.isBlank()) return true;
        for (String w : wanted.split("[,|]")) {
            for (Object h : arr(have)) if (str(h).equals(w.trim())) return true;
        }
        return false;
    }

    private static Map<String, Object> summary(Map<String, Object> item, String mediaType) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            if (!Set.of("now_playing", "on_the_air", "keywords", "logos", "videos", "runtime").contains(e.getKey())) out.put(e.getKey(), e.getValue());
        }
        if (mediaType != null) out.put("media_type", mediaType);
        return out;
    }

    // ---------------------------------------------------------------- weather, sports

    private Reply ipLocation(String remote) {
        List<Object> locations = arr(weather.get("locations"));
        Map<String, Object> loc = find(locations, "ip", remote);
        if (loc == null) loc = obj(locations.get(0));
        return json(200, map("ip", remote, "success", true, "city", loc.get("city"), "region", loc.get("region"),
                "region_code", loc.get("region_code"), "country", loc.get("country"), "country_code", loc.get("country_code"),
                "latitude", loc.get("latitude"), "longitude", loc.get("longitude"), "timezone", map("id", loc.get("timezone"))));
    }

    private Reply forecast(Map<String, String> p) {
        if (!p.containsKey("latitude") || !p.containsKey("longitude")) {
            return json(400, map("error", true, "reason", "Parameter 'latitude' and 'longitude' must have the same number of elements"));
        }
        double lat = Double.parseDouble(p.get("latitude")), lon = Double.parseDouble(p.get("longitude"));
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : arr(weather.get("locations"))) {
            Map<String, Object> loc = obj(o);
            double d = Math.hypot(dbl(loc.get("latitude")) - lat, dbl(loc.get("longitude")) - lon);
            if (d < bestDistance) { bestDistance = d; best = loc; }
        }
        ZonedDateTime local = ZonedDateTime.now(ZoneId.of(str(best.get("timezone"))));
        int hour = local.getHour();
        return json(200, map("latitude", lat, "longitude", lon, "timezone", best.get("timezone"),
                "current_units", map("temperature_2m", "°C", "weather_code", "wmo code", "is_day", ""),
                "current", map("time", local.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:00")), "interval", 900,
                        "temperature_2m", best.get("temperature_2m"), "weather_code", best.get("weather_code"),
                        "is_day", hour >= 6 && hour < 18 ? 1 : 0)));
    }

    /** Games by section, dated today plus the section's day; status and score follow the clock (2 h a game). */
    private Reply games() {
        ZoneId zone = zone(sports);
        ZonedDateTime now = ZonedDateTime.now(zone);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> sec : obj(sports.get("sections")).entrySet()) {
            LocalDate day = now.toLocalDate().plusDays(num(obj(sec.getValue()).get("dia")));
            List<Object> list = new ArrayList<>();
            for (Object o : arr(sports.get("games"))) {
                Map<String, Object> g = obj(o);
                if (!sec.getKey().equals(g.get("secao"))) continue;
                ZonedDateTime start = day.atTime(LocalTime.parse(str(g.get("hora")))).atZone(zone);
                String status = now.isBefore(start) ? "agendado" : now.isBefore(start.plusHours(2)) ? "ao_vivo" : "encerrado";
                Map<String, Object> game = new LinkedHashMap<>(g);
                game.remove("secao");
                game.put("data", day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                game.put("status", status);
                if (status.equals("agendado")) { game.put("placar_casa", ""); game.put("placar_fora", ""); }
                list.add(game);
            }
            out.put(sec.getKey(), map("titulo", obj(sec.getValue()).get("titulo"),
                    "data", day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "jogos", list));
        }
        return json(200, out);
    }

    /** The table of a competition, computed from its results: 3 points a win, 1 a draw. */
    private Reply standings(String slug) {
        Map<String, Object> comp = obj(obj(sports.get("competitions")).get(slug));
        if (comp.isEmpty()) return json(404, map("error", "Campeonato não encontrado"));
        Map<String, long[]> rows = new LinkedHashMap<>(); // played, won, drawn, lost, goals for, goals against
        for (Object o : arr(comp.get("results"))) {
            List<Object> r = arr(o);
            long hg = num(r.get(1)), ag = num(r.get(2));
            tally(rows, str(r.get(0)), hg, ag);
            tally(rows, str(r.get(3)), ag, hg);
        }
        List<Map.Entry<String, long[]>> table = new ArrayList<>(rows.entrySet());
        table.sort(Comparator.<Map.Entry<String, long[]>>comparingLong(e -> -(3 * e.getValue()[1] + e.getValue()[2]))
                .thenComparingLong(e -> -e.getValue()[1])
                .thenComparingLong(e -> -(e.getValue()[4] - e.getValue()[5]))
                .thenComparingLong(e -> -e.getValue()[4])
                .thenComparing(Map.Entry::getKey));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, long[]> e : table) {
            long[] v = e.getValue();
            out.add(map("posicao", out.size() + 1, "time", e.getKey(), "escudo", comp.get("escudo"), "pontos", 3 * v[1] + v[2],
                    "jogos", v[0], "vitorias", v[1], "empates", v[2], "derrotas", v[3], "gols_pro", v[4],
                    "gols_contra", v[5], "saldo_gols", v[4] - v[5]));
        }
        return json(200, map("campeonato", comp.get("nome"), "tabela", out));
    }

    private static void tally(Map<String, long[]> rows, String team, long goalsFor, long goalsAgainst) {
        long[] v = rows.computeIfAbsent(team, k -> new long[6]);
        v[0]++;
        v[goalsFor > goalsAgainst ? 1 : goalsFor == goalsAgainst ? 2 : 3]++;
        v[4] += goalsFor;
        v[5] += goalsAgainst;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> load(String name) throws IOException {
        return obj(parse(Files.readString(data.resolve(name))));
    }

    private Reply file(String relative) throws IOException {
        Path f = data.resolve(relative);
        if (relative.contains("..") || !Files.isRegularFile(f)) return json(404, map("error", "not found"));
        return new Reply(200, relative.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
    }

    private Reply json(int status, Object value) {
        return new Reply(status, JSON, withBase(write(value)).getBytes(StandardCharsets.UTF_8));
    }

    private String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    private static ZoneId zone(Map<String, Object> source) {
        Object tz = source.containsKey("server_info") ? obj(source.get("server_info")).get("timezone") : source.get("timezone");
        return ZoneId.of(str(tz));
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower case, accents and punctuation dropped: "Canal Notícias 24 HD" -> "canalnoticias24hd". */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    private static Map<String, Object> find(Object list, String key, String value) {
        if (value == null) return null;
        for (Object o : arr(list)) {
            if (value.equals(str(obj(o).get(key)))) return obj(o);
        }
        return null;
    }

    private static void decodeForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into params, file parts (those with a filename) into files. */
    private static void decodeMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- JSON (maps, lists, strings, numbers, booleans, null)

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> arr(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
        return String.valueOf(o);
    }

    private static long num(Object o) {
        return o instanceof Number n ? n.longValue() : str(o).isBlank() ? 0 : (long) Double.parseDouble(str(o).trim());
    }

    private static double dbl(Object o) {
        return o instanceof Number n ? n.doubleValue() : str(o).isBlank() ? 0 : Double.parseDouble(str(o).trim());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Object parse(String text) {
        int[] at = {0};
        Object v = value(text, at);
        return v;
    }

    private static Object value(String s, int[] at) {
        skip(s, at);
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == '}') { at[0]++; return m; }
            while (true) {
                skip(s, at);
                String key = (String) value(s, at);
                skip(s, at);
                at[0]++; // ':'
                m.put(key, value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == '}') return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            skip(s, at);
            if (s.charAt(at[0]) == ']') { at[0]++; return l; }
            while (true) {
                l.add(value(s, at));
                skip(s, at);
                if (s.charAt(at[0]++) == ']') return l;
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
                char ch = s.charAt(at[0]);
                if (ch == '\\') {
                    char e = s.charAt(++at[0]);
                    switch (e) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> { b.append((char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16)); at[0] += 4; }
                        default -> b.append(e);
                    }
                } else {
                    b.append(ch);
                }
            }
            at[0]++;
            return b.toString();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, at[0])) {
                at[0] += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = at[0];
        while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
        String n = s.substring(start, at[0]);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private static void skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map<?, ?> m) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (String.valueOf(e.getKey()).startsWith("_")) continue;
                if (!first) b.append(',');
                first = false;
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) b.append(',');
                write(l.get(i), b);
            }
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    default -> {
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                    }
                }
            }
            b.append('"');
        } else {
            b.append(o);
        }
    }
}
