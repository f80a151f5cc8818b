/*
 * Stand-in for the app's REST API (stops, trips, checkins, locations), whose real server can't be
 * reached here. It computes its answers from a small network in a text file (see network.txt beside
 * this file) and keeps the check-ins and location records it receives in memory.
 *
 * JDK only (com.sun.net.httpserver), one source file, so it runs with the single-file launcher:
 *   java stubs/server/apistub/ApiServer.java [port] [dataFile]
 * (defaults: port 8089, data file stubs/server/apistub/network.txt relative to the working
 * directory). Tests start it in-process with ApiServer.start(port, dataFile) and stop it with stop().
 * It listens on the loopback address only and logs one line per request: method, path?query, status.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class ApiServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA_FILE = "stubs/server/apistub/network.txt";

    /** Trips returned when the query has no items parameter (the app's default search size). */
    private static final int DEFAULT_ITEMS = 7;
    private static final int MAX_ITEMS = 100;

    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    /** A check-in received on POST checkins; position fields are null when not sent. */
    public record Checkin(String tripId, int segment, int density, String userToken,
                          Double latitude, Double longitude, Double altitude,
                          Double accuracy, Double speed, Double bearing, long receivedAtMillis) {
    }

    /** One record of a POST locations body; optional fields sent as "null" are null here. */
    public record LocationRecord(String userToken, long time, double longitude, double latitude,
                                 Double accuracy, Double bearing, Double speed, Double altitude) {
    }

    // ---------------------------------------------------------------- network

    private record Station(String id, String name, double latitude, double longitude, String uic, String tr3a) {
    }

    private static final class Line {
        final String shortName;
        final String color;
        final String longName;
        final int first;      // minutes after midnight, at the origin of each direction
        final int last;
        final int interval;
        final List<Station> stations = new ArrayList<>();
        final List<Integer> minutes = new ArrayList<>();
        final Map<String, Integer> late = new HashMap<>();   // "out|HH:mm" -> minutes late
        final Set<String> cancelled = new HashSet<>();        // "back|HH:mm"

        Line(String shortName, String color, String longName, int first, int last, int interval) {
            this.shortName = shortName;
            this.color = color;
            this.longName = longName;
            this.first = first;
            this.last = last;
            this.interval = interval;
        }

        boolean runsAt(int departure) {
            return departure >= first && departure <= last && (departure - first) % interval == 0;
        }
    }

    /** One run of a line: a direction ("out" = listed order, "back" = reverse) and day. */
    private record Run(Line line, LocalDate day, boolean out, int departure) {

        String id() {
            return line.shortName + "-" + DAY.format(day) + "-" + (out ? "out" : "back") + "-"
                    + String.format("%02d%02d", departure / 60, departure % 60);
        }

        String key() {
            return (out ? "out" : "back") + "|" + hhmm(departure);
        }

        int size() {
            return line.stations.size();
        }

        Station station(int i) {
            return line.stations.get(out ? i : size() - 1 - i);
        }

        int offset(int i) {
            return out ? line.minutes.get(i) : line.minutes.get(size() - 1) - line.minutes.get(size() - 1 - i);
        }

        int index(Station s) {
            for (int i = 0; i < size(); i++) {
                if (station(i).id().equals(s.id())) return i;
            }
            return -1;
        }

        int delay() {
            return line.late.getOrDefault(key(), 0);
        }

        boolean canceled() {
            return line.cancelled.contains(key());
        }

        LocalDateTime theoretical(int i) {
            return day.atStartOfDay().plusMinutes(departure + offset(i));
        }

        LocalDateTime actual(int i) {
            return theoretical(i).plusMinutes(delay());
        }
    }

    /** A run served from station index {@code from} to {@code to} (inclusive, direction order). */
    private record Match(Run run, int from, int to) {
        LocalDateTime departs() {
            return run.actual(from);
        }
    }

    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------- state

    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final String etag;
    private final List<Checkin> checkins = new CopyOnWriteArrayList<>();
    private final List<LocationRecord> locations = new CopyOnWriteArrayList<>();
    private final Map<String, Checkin> latestCheckin = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private ApiServer(int port, String dataFile) throws IOException {
        List<String> text = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        load(text, dataFile);
        etag = Integer.toHexString(String.join("\n", text).hashCode());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see {@link #port()}) with the given data file. */
    public static ApiServer start(int port, String dataFile) throws IOException {
        return new ApiServer(port, dataFile);
    }

    /** Starts a server with the default data file (relative to the working directory). */
    public static ApiServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA_FILE);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually listened on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Check-ins received so far, oldest first (a snapshot). */
    public List<Checkin> checkins() {
        return Collections.unmodifiableList(new ArrayList<>(checkins));
    }

    /** Location records received so far, oldest first (a snapshot). */
    public List<LocationRecord> locations() {
        return Collections.unmodifiableList(new ArrayList<>(locations));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA_FILE;
        ApiServer s = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("apistub: listening on http://127.0.0.1:" + s.port() + "/ (" + s.stations.size()
                + " stations, " + s.lines.size() + " lines from " + dataFile + ")");
    }

    // ---------------------------------------------------------------- data file

    private void load(List<String> text, String file) {
        for (int n = 0; n < text.size(); n++) {
            String raw = text.get(n).trim();
            if (raw.isEmpty() || raw.startsWith("#")) continue;
            String[] f = raw.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            String where = file + ":" + (n + 1) + ": ";
            try {
                switch (f[0]) {
                    case "station" -> {
                        need(f, 7);
                        if (stations.containsKey(f[1])) throw new IllegalArgumentException("duplicate station " + f[1]);
                        stations.put(f[1], new Station(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5], f[6]));
                    }
                    case "line" -> {
                        need(f, 7);
                        if (!f[2].matches("#[0-9A-Fa-f]{6}")) throw new IllegalArgumentException("bad colour " + f[2]);
                        int interval = Integer.parseInt(f[6]);
                        if (interval <= 0) throw new IllegalArgumentException("bad interval " + f[6]);
                        lines.put(f[1], new Line(f[1], f[2], f[3], minutes(f[4]), minutes(f[5]), interval));
                    }
                    case "stop" -> {
                        need(f, 4);
                        Line line = line(f[1]);
                        Station st = stations.get(f[2]);
                        if (st == null) throw new IllegalArgumentException("unknown station " + f[2]);
                        int m = Integer.parseInt(f[3]);
                        if (!line.minutes.isEmpty() && m <= line.minutes.get(line.minutes.size() - 1))
                            throw new IllegalArgumentException("minutes must increase along the line");
                        line.stations.add(st);
                        line.minutes.add(m);
                    }
                    case "late", "cancel" -> {
                        need(f, f[0].equals("late") ? 5 : 4);
                        Line line = line(f[1]);
                        if (!f[2].equals("out") && !f[2].equals("back")) throw new IllegalArgumentException("direction must be out or back");
                        int dep = minutes(f[3]);
                        if (!line.runsAt(dep)) throw new IllegalArgumentException("no departure at " + f[3]);
                        String key = f[2] + "|" + hhmm(dep);
                        if (f[0].equals("late")) line.late.put(key, Integer.parseInt(f[4]));
                        else line.cancelled.add(key);
                    }
                    default -> throw new IllegalArgumentException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(where + e.getMessage(), e);
            }
        }
        for (Line l : lines.values()) {
            if (l.stations.size() < 2) throw new IllegalArgumentException(file + ": line " + l.shortName + " has fewer than 2 stops");
        }
    }

    private static void need(String[] f, int n) {
        if (f.length != n) throw new IllegalArgumentException(f[0] + " needs " + n + " fields, has " + f.length);
    }

    private Line line(String name) {
        Line l = lines.get(name);
        if (l == null) throw new IllegalArgumentException("unknown line " + name);
        return l;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        if (p.length != 2) throw new IllegalArgumentException("bad time " + hhmm);
        int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
        if (h < 0 || h > 23 || m < 0 || m > 59) throw new IllegalArgumentException("bad time " + hhmm);
        return h * 60 + m;
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        long start = System.currentTimeMillis();
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String target = path + (rawQuery != null ? "?" + rawQuery : "");
        int status;
        String body;
        String endpoint = path.replaceAll("/+$", "");
        endpoint = endpoint.substring(endpoint.lastIndexOf('/') + 1);
        try {
            Map<String, String> query = parseForm(rawQuery);
            Map<String, String> form = "POST".equals(method) ? readForm(ex) : Map.of();
            String expected = switch (endpoint) {
                case "stops", "trips" -> "GET";
                case "checkins", "locations" -> "POST";
                default -> null;
            };
            if (expected == null) {
                status = 404;
                body = error(path, method, start, "no such endpoint");
            } else if (!expected.equals(method)) {
                status = 405;
                body = error(path, method, start, "use " + expected);
            } else if (empty(param(query, form, "userToken")) || empty(param(query, form, "userLifetimeToken"))) {
                status = 400;
                body = error(path, method, start, "userToken and userLifetimeToken are required");
            } else {
                body = switch (endpoint) {
                    case "stops" -> stops(path, method, start);
                    case "trips" -> trips(query, path, method, start);
                    case "checkins" -> checkin(query, form, path, method, start);
                    default -> locations(query, form, path, method, start);
                };
                status = 200;
            }
        } catch (BadRequest e) {
            status = 400;
            body = error(path, method, start, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(path, method, start, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        System.out.println(method + " " + target + " " + status);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String param(Map<String, String> query, Map<String, String> form, String key) {
        String v = query.get(key);
        return v != null ? v : form.get(key);
    }

    private static Map<String, String> parseForm(String raw) throws BadRequest {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        try {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequest("malformed url encoding: " + e.getMessage());
        }
        return out;
    }

    /** POST body: form fields when url-encoded (or untyped); any other content type counts as the "body" field. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException, BadRequest {
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().contains("application/x-www-form-urlencoded")) return parseForm(text);
        return text.isEmpty() ? Map.of() : Map.of("body", text);
    }

    // ---------------------------------------------------------------- JSON

    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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
        return b.append('"').toString();
    }

    private String meta(String path, String method, long start, boolean success, int size) {
        long now = System.currentTimeMillis();
        return "{\"framework\":\"apistub\",\"path\":" + q(path) + ",\"etag\":" + q(etag)
                + ",\"success\":" + success + ",\"responseSize\":" + size + ",\"method\":" + q(method)
                + ",\"duration\":" + (now - start) + ",\"startTime\":" + start + "}";
    }

    private String error(String path, String method, long start, String message) {
        return "{\"meta\":" + meta(path, method, start, false, 0) + ",\"error\":" + q(message) + "}";
    }

    // ---------------------------------------------------------------- GET stops

    private String stops(String path, String method, long start) {
        StringBuilder b = new StringBuilder("[");
        for (Station s : stations.values()) {
            Set<String> reachable = new LinkedHashSet<>();
            for (Line l : lines.values()) {
                if (!l.stations.contains(s)) continue;
                for (Station o : l.stations) if (!o.id().equals(s.id())) reachable.add(o.id());
            }
            if (b.length() > 1) b.append(',');
            b.append("{\"stopId\":").append(q(s.id())).append(",\"name\":").append(q(s.name()))
                    .append(",\"latitude\":").append(s.latitude()).append(",\"longitude\":").append(s.longitude())
                    .append(",\"uic\":").append(q(s.uic())).append(",\"tr3a\":").append(q(s.tr3a()))
                    .append(",\"reachableStops\":[");
            boolean first = true;
            for (String id : reachable) {
                if (!first) b.append(',');
                b.append(q(id));
                first = false;
            }
            b.append("]}");
        }
        b.append(']');
        return "{\"meta\":" + meta(path, method, start, true, stations.size()) + ",\"response\":" + b + "}";
    }

    // ---------------------------------------------------------------- GET trips

    private String trips(Map<String, String> query, String path, String method, long start) throws BadRequest {
        Station from = stations.get(query.getOrDefault("departureStopId", ""));
        if (from == null) throw new BadRequest("unknown departureStopId");
        String destId = query.get("destinationStopId");
        Station to = null;
        if (!empty(destId)) {
            to = stations.get(destId);
            if (to == null) throw new BadRequest("unknown destinationStopId");
        }
        LocalDateTime date;
        String rawDate = query.get("departureDate");
        if (empty(rawDate)) {
            date = LocalDateTime.now().withNano(0);
        } else {
            try {
                date = LocalDateTime.parse(rawDate, DATE_TIME);
            } catch (DateTimeParseException e) {
                throw new BadRequest("bad departureDate, expected yyyy-MM-dd HH:mm:ss");
            }
        }
        int items = DEFAULT_ITEMS;
        String rawItems = query.get("items");
        if (!empty(rawItems)) {
            try {
                items = Integer.parseInt(rawItems);
            } catch (NumberFormatException e) {
                throw new BadRequest("bad items");
            }
        }
        boolean after = items >= 0;
        int count = Math.min(Math.abs(items), MAX_ITEMS);

        // Every run of every line serving both stations in travel order, over the days around the date.
        List<Match> found = new ArrayList<>();
        LocalDate day0 = date.toLocalDate();
        for (int d = after ? -1 : -8; d <= (after ? 8 : 1); d++) {
            LocalDate day = day0.plusDays(d);
            for (Line line : lines.values()) {
                for (boolean out : new boolean[]{true, false}) {
                    for (int dep = line.first; dep <= line.last; dep += line.interval) {
                        Run run = new Run(line, day, out, dep);
                        int i = run.index(from);
                        if (i < 0 || i == run.size() - 1) break;  // same for every departure of this direction
                        int j = run.size() - 1;
                        if (to != null) {
                            j = run.index(to);
                            if (j <= i) break;
                        }
                        Match m = new Match(run, i, j);
                        if (after ? m.departs().isAfter(date) : m.departs().isBefore(date)) found.add(m);
                    }
                }
            }
        }
        found.sort(Comparator.comparing(Match::departs).thenComparing(m -> m.run().line().shortName));
        List<Match> chosen = after
                ? found.subList(0, Math.min(count, found.size()))
                : found.subList(Math.max(0, found.size() - count), found.size());

        StringBuilder b = new StringBuilder("[");
        for (Match m : chosen) {
            if (b.length() > 1) b.append(',');
            trip(b, m);
        }
        b.append(']');
        return "{\"meta\":" + meta(path, method, start, true, chosen.size()) + ",\"response\":" + b + "}";
    }

    private void trip(StringBuilder b, Match m) {
        Run r = m.run();
        Line l = r.line();
        Station origin = r.station(0), terminus = r.station(r.size() - 1);
        Checkin latest = latestCheckin.get(r.id());
        b.append("{\"tripId\":").append(q(r.id()))
                .append(",\"headsign\":").append(q(terminus.tr3a()))
                .append(",\"routeShortName\":").append(q(l.shortName))
                .append(",\"routeLongName\":").append(q(l.longName))
                .append(",\"routeColor\":").append(q(l.color))
                .append(",\"routeTerminus\":").append(q(terminus.name()))
                .append(",\"routeDeparture\":").append(q(origin.name()))
                .append(",\"serviceId\":").append(DAY.format(r.day()))
                .append(",\"isDelayed\":").append(r.delay() > 0)
                .append(",\"isCanceled\":").append(r.canceled())
                .append(",\"stops\":[");
        for (int i = m.from(); i <= m.to(); i++) {
            Station s = r.station(i);
            String when = DATE_TIME.format(r.actual(i));
            int density = latest != null ? latest.density() : estimate(r.theoretical(i).getHour());
            if (i > m.from()) b.append(',');
            b.append("{\"stopId\":").append(q(s.id()))
                    .append(",\"stopName\":").append(q(s.name()))
                    .append(",\"stopParentStationId\":").append(q(s.id()))
                    .append(",\"stopArrivalDateTime\":").append(q(when))
                    .append(",\"stopDepartureDateTime\":").append(q(when))
                    .append(",\"stopTheoreticalDepartureDateTime\":").append(q(DATE_TIME.format(r.theoretical(i))))
                    .append(",\"load\":{\"density\":").append(density).append("}}");
        }
        b.append("]}");
    }

    /** Load by hour of day: 2 in the rush hours, 1 on their shoulders, 0 otherwise. */
    private static int estimate(int hour) {
        return switch (hour) {
            case 7, 8, 17, 18 -> 2;
            case 6, 9, 16, 19 -> 1;
            default -> 0;
        };
    }

    /** The run a trip id names, or null when no such run exists in the timetable. */
    private Run run(String tripId) {
        if (tripId == null) return null;
        String[] p = tripId.split("-");
        if (p.length < 4) return null;
        String lineName = String.join("-", java.util.Arrays.copyOf(p, p.length - 3));
        Line line = lines.get(lineName);
        String day = p[p.length - 3], dir = p[p.length - 2], time = p[p.length - 1];
        if (line == null || !(dir.equals("out") || dir.equals("back")) || !time.matches("\\d{4}")) return null;
        LocalDate date;
        try {
            date = LocalDate.parse(day, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
        int h = Integer.parseInt(time.substring(0, 2)), mm = Integer.parseInt(time.substring(2));
        if (h > 23 || mm > 59 || !line.runsAt(h * 60 + mm)) return null;
        return new Run(line, date, dir.equals("out"), h * 60 + mm);
    }

    // ---------------------------------------------------------------- POST checkins

    private String checkin(Map<String, String> query, Map<String, String> form, String path, String method, long start)
            throws BadRequest {
        String tripId = param(query, form, "tripId");
        Run r = run(tripId);
        if (r == null) throw new BadRequest("unknown tripId");
        int segment = level(param(query, form, "segment"), "segment");
        int density = level(param(query, form, "density"), "density");
        Checkin c = new Checkin(r.id(), segment, density, param(query, form, "userToken"),
                number(param(query, form, "userLat"), "userLat"),
                number(param(query, form, "userLon"), "userLon"),
                number(param(query, form, "userAltitude"), "userAltitude"),
                number(param(query, form, "userLocationUncertainty"), "userLocationUncertainty"),
                number(param(query, form, "userSpeed"), "userSpeed"),
                number(param(query, form, "userBearing"), "userBearing"),
                System.currentTimeMillis());
        checkins.add(c);
        latestCheckin.put(c.tripId(), c);
        return "{\"meta\":" + meta(path, method, start, true, 1) + ",\"response\":{\"tripId\":" + q(c.tripId())
                + ",\"segment\":" + segment + ",\"density\":" + density + "}}";
    }

    private static int level(String v, String name) throws BadRequest {
        try {
            int n = Integer.parseInt(v == null ? "" : v.trim());
            if (n >= 0 && n <= 2) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new BadRequest(name + " must be 0, 1 or 2");
    }

    private static Double number(String v, String name) throws BadRequest {
        if (v == null || v.isEmpty() || v.equals("null")) return null;
        try {
            return Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("bad " + name);
        }
    }

    // ---------------------------------------------------------------- POST locations

    private static final Pattern RECORD_END = Pattern.compile(Pattern.quote("\\n"));

    private String locations(Map<String, String> query, Map<String, String> form, String path, String method, long start)
            throws BadRequest {
        String body = form.get("body");
        if (body == null) throw new BadRequest("missing body");
        String token = param(query, form, "userToken");
        String[] parts = RECORD_END.split(body.trim(), -1);
        if (!parts[parts.length - 1].isEmpty()) throw new BadRequest("record not ended by \\n: " + parts[parts.length - 1]);
        List<LocationRecord> records = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++) {
            String[] f = parts[i].split(",", -1);
            if (f.length != 7) throw new BadRequest("record " + (i + 1) + " needs 7 fields");
            try {
                long time = Long.parseLong(f[0].trim());
                double lon = Double.parseDouble(f[1].trim()), lat = Double.parseDouble(f[2].trim());
                if (Math.abs(lon) > 180 || Math.abs(lat) > 90 || Double.isNaN(lon) || Double.isNaN(lat))
                    throw new NumberFormatException("out of range");
                records.add(new LocationRecord(token, time, lon, lat, optional(f[3]), optional(f[4]), optional(f[5]), optional(f[6])));
            } catch (NumberFormatException e) {
                throw new BadRequest("record " + (i + 1) + " is malformed: " + parts[i]);
            }
        }
        locations.addAll(records);
        return "{\"meta\":" + meta(path, method, start, true, 0) + "}";
    }

    private static Double optional(String v) {
        String t = v.trim();
        return t.equals("null") ? null : Double.valueOf(t);
    }
}
