// Stands in for the app's HTTP server (the PHP scripts behind R.string.get_product etc.), which
// can't be had here. JDK only; run from the project root with `java stubs/server/AppServer.java`.
// Data comes from stubs/server/data.txt (format in its first line) and images from stubs/server/img/.
// Every reply is "code\nfields\n": each field followed by "|", so that empty fields at the end
// still reach the app, and a newline inside a field written "!lp".
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AppServer {

    public static final int PORT = 18093;
    static final Path DATA = Paths.get("stubs", "server", "data.txt");
    static final Path IMG = Paths.get("stubs", "server", "img");
    static final int PAGE_SIZE = 10;
    static final String TEXT = "text/plain; charset=UTF-8";

    private static AppServer running;

    public volatile int newest_version;
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    final List<Row> rows = new ArrayList<>();
    final Map<String, String[]> offices = new LinkedHashMap<>();
    final List<String[]> banners = new ArrayList<>();
    private HttpServer http;

    /** One shop (type 1) or realty listing (type 2, or 3 for a direct deal). */
    static class Row {
        int idx, type, category, city, hit, office;
        String name, address, dong, premium, vip, lat, lon, grade, gradeCnt, price1, price2, phone, intro;
        List<String> images;
        String[] info;

        double distanceFrom(double lat0, double lon0) {
            double p1 = Math.toRadians(lat0), p2 = Math.toRadians(Double.parseDouble(lat));
            double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lon) - lon0);
            double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }

        /** The first 19 wire fields, or all 29 with info1..info10; a negative distance is sent as "0". */
        List<String> fields(double distance, boolean withInfo) {
            List<String> f = new ArrayList<>(Arrays.asList(
                    "" + idx, "" + type, "" + category, name, address, "" + city, dong, "" + hit, premium, vip,
                    images.isEmpty() ? "" : images.get(0), gradeCnt,
                    distance < 0 ? "0" : "" + Math.round(distance * 100) / 100.0,
                    type == 3 ? "1" : "0", lat, lon, grade, price1, price2));
            if (withInfo) {
                f.addAll(Arrays.asList(info));
            }
            return f;
        }
    }

    AppServer() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + DATA.toAbsolutePath() + " (run from the project root)", e);
        }
    }

    void load() throws IOException {
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\|", -1);
            switch (p[0]) {
                case "V" -> newest_version = Integer.parseInt(p[1]);
                case "O" -> offices.put(p[1], Arrays.copyOfRange(p, 1, 8));
                case "B" -> banners.add(Arrays.copyOfRange(p, 1, 6));
                case "S" -> rows.add(parseRow(Arrays.copyOf(p, 29)));
                default -> throw new IOException("unknown line in data.txt: " + line);
            }
        }
    }

    static Row parseRow(String[] p) {
        Row r = new Row();
        r.idx = Integer.parseInt(p[1]);
        r.type = Integer.parseInt(p[2]);
        r.category = Integer.parseInt(p[3]);
        r.name = p[4];
        r.address = p[5];
        String[] words = r.address.split(" ");
        r.city = words[0].startsWith("울산") ? 2 : 1;
        r.dong = words.length > 2 ? words[2] : "";
        r.lat = p[6];
        r.lon = p[7];
        r.hit = Integer.parseInt(p[8]);
        r.premium = p[9];
        r.vip = p[10];
        r.grade = p[11];
        r.gradeCnt = p[12];
        r.price1 = p[13];
        r.price2 = p[14];
        r.office = Integer.parseInt(p[15]);
        r.phone = p[16];
        r.images = p[17].isEmpty() ? List.of() : List.of(p[17].split(","));
        r.intro = p[18];
        r.info = new String[10];
        for (int i = 0; i < 10; i++) {
            r.info[i] = p[19 + i] == null ? "" : p[19 + i];
        }
        return r;
    }

    public static synchronized AppServer start() {
        if (running == null) {
            AppServer s = new AppServer();
            try {
                s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on port " + PORT, e);
            }
            s.http.createContext("/", s::handle);
            s.http.start();
            running = s;
        }
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (AppServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        AppServer s = start();
        System.out.println("AppServer on http://127.0.0.1:" + PORT + "/ (newest_version " + s.newest_version
                + ", " + s.rows.size() + " rows); Ctrl-C stops it");
    }

    // ----------------------------------------------------------------- requests

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/img/")) {
                serveImage(ex, path.substring(5));
                return;
            }
            if (!ex.getRequestMethod().equals("POST") || !path.endsWith(".php")) {
                send(ex, 404, TEXT, "not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reply;
            try {
                reply = answer(path, form);
            } catch (RuntimeException e) {
                reply = reply(-1, List.of("서버 오류: " + String.valueOf(e).replace("|", "/")));
            }
            if (reply == null) {
                send(ex, 404, TEXT, "not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            form.put("path", path);
            requests.add(form);
            send(ex, 200, TEXT, reply.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = IMG.resolve(name).normalize();
        if (name.isEmpty() || name.contains("..") || !file.startsWith(IMG) || !Files.isRegularFile(file)) {
            send(ex, 404, TEXT, "no such image\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            send(ex, 200, "image/png", in.readAllBytes());
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The reply text for a .php path, or null when the path is unknown. */
    String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/version.php":
                return reply(num(form, "version", 0) >= newest_version ? 1 : -4, List.of("" + newest_version));
            case "/get_ad.php":
                return getAd(form);
            case "/get_product.php":
                return page(form, select(form), true, true);
            case "/get_realty_product.php": {
                int office = num(form, "idx", 0), category = num(form, "select_category", 0);
                List<Row> list = filter(r -> r.type != 1 && r.office == office && (category == 0 || r.category == category));
                list.sort(DEFAULT_ORDER);
                return page(form, list, false, false);
            }
            case "/get_shop.php":
                return getShop(form);
            default:
                return null;
        }
    }

    static final Comparator<Row> DEFAULT_ORDER = Comparator.comparing((Row r) -> r.vip).reversed().thenComparingInt(r -> r.idx);

    static String reply(int code, List<String> fields) {
        return code + "\n" + (String.join("|", fields) + "|").replace("\n", "!lp") + "\n";
    }

    static int num(Map<String, String> form, String key, int otherwise) {
        String v = form.getOrDefault(key, "").trim();
        return v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    static double position(Map<String, String> form, String key) {
        String v = form.getOrDefault(key, "").trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    List<Row> filter(Predicate<Row> p) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows) {
            if (p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    static boolean typeMatches(Row r, int type) {
        return type == 1 ? r.type == 1 : r.type == 2 || r.type == 3;
    }

    /** get_product's rows: city, type, category and keyword filters, in the requested order. */
    List<Row> select(Map<String, String> form) {
        int city = num(form, "select_city", 1), type = num(form, "select_type", 1);
        int category = num(form, "select_category", 0), order = num(form, "select_order", 0);
        double lat = position(form, "latitude"), lon = position(form, "longitude");
        String keyword = form.getOrDefault("search_keyword", "").replace("%2B", "+").replace("%23", "#")
                .replace("%26", "&").replace("%2F", "/").replace("%5C", "\\").replace("%3F", "?").trim();
        List<Row> list = filter(r -> r.city == city && typeMatches(r, type)
                && (category == 0 || r.category == category)
                && (keyword.isEmpty() || r.name.contains(keyword) || r.address.contains(keyword))
                && (order != 2 || type == 1 || r.type == 3));
        if (order == 1) {
            list.sort(Comparator.comparingDouble((Row r) -> r.distanceFrom(lat, lon)).thenComparingInt(r -> r.idx));
        } else if (order == 2 && type == 1) {
            list.sort(Comparator.comparingInt((Row r) -> r.hit).reversed().thenComparingInt(r -> r.idx));
        } else if (order == 3) {
            list.sort(Comparator.comparingInt((Row r) -> r.idx).reversed());
        } else {
            list.sort(DEFAULT_ORDER);
        }
        return list;
    }

    /** One page of rows from the offset in "page": code = rows in the page, 0 and "end" when none is left. */
    String page(Map<String, String> form, List<Row> list, boolean withDistance, boolean withInfo) {
        int from = Math.max(0, num(form, "page", 0));
        double lat = position(form, "latitude"), lon = position(form, "longitude");
        List<String> fields = new ArrayList<>();
        int count = 0;
        for (int i = from; i < list.size() && count < PAGE_SIZE; i++, count++) {
            Row r = list.get(i);
            fields.addAll(r.fields(withDistance ? r.distanceFrom(lat, lon) : -1, withInfo));
        }
        return count == 0 ? reply(0, List.of("end")) : reply(count, fields);
    }

    String getAd(Map<String, String> form) {
        int city = num(form, "select_city", 1), type = num(form, "select_type", 1);
        int category = num(form, "select_category", 0);
        double lat = position(form, "latitude"), lon = position(form, "longitude");
        List<String> fields = new ArrayList<>();
        List<String[]> ads = new ArrayList<>();
        for (String[] b : banners) {
            if (b[1].equals("" + city) && b[2].equals("" + (type == 1 ? 1 : 2))) {
                ads.add(b);
            }
        }
        fields.add("" + ads.size());
        for (String[] b : ads) {
            fields.addAll(List.of(b[0], b[3], b[4]));
        }
        List<Row> premium = filter(r -> r.city == city && typeMatches(r, type) && r.premium.equals("1")
                && (category == 0 || r.category == category));
        premium.sort(DEFAULT_ORDER);
        fields.add("" + premium.size());
        for (Row r : premium) {
            fields.addAll(r.fields(r.distanceFrom(lat, lon), false));
        }
        return reply(1, fields);
    }

    String getShop(Map<String, String> form) {
        int idx = num(form, "idx", 0), type = num(form, "type", 0);
        List<Row> found = filter(r -> r.idx == idx && (type == 0 || typeMatches(r, type)));
        if (found.isEmpty()) {
            return reply(-1, List.of("존재하지 않는 업체입니다."));
        }
        Row r = found.get(0);
        List<String> fields = new ArrayList<>(List.of(r.name, r.address, r.phone, r.intro, r.price1, r.price2));
        for (int i = 0; i < 10; i++) {
            fields.add(i < r.images.size() ? r.images.get(i) : "");
        }
        String[] o = r.type == 1 ? null : offices.get("" + r.office);
        if (o == null) {
            o = new String[7];
            Arrays.fill(o, "");
        }
        // Data order is idx, name, ceo, address, biznum, phone, intro; the wire puts intro before phone.
        fields.addAll(List.of(o[0], o[1], o[2], o[3], o[4], o[6], o[5]));
        return reply(1, fields);
    }
}
