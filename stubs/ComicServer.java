// Stand-in for the comic server, which cannot be had here: a small HTTP server on 127.0.0.1 that
// computes every answer to the app's /api/v1/series requests from a data file of series (one line
// a series, tab-separated: id, name, title, status, episodes, views, rating, created, updated, summary).
// Run: java stubs/ComicServer.java stubs/series.tsv PORT. The tests start it in-process.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;

public final class ComicServer {

    record Series(String id, String name, String title, String status, int booksCount, long views,
                  double rating, String created, String updated, String summary) {
        String toJson() {
            return "{\"id\":" + quote(id) + ",\"name\":" + quote(name) + ",\"title\":" + quote(title)
                + ",\"summary\":" + quote(summary) + ",\"status\":" + quote(status) + ",\"booksCount\":"
                + booksCount + ",\"views\":" + views + ",\"rating\":" + rating + "}";
        }
    }

    /** Each sorted descending; ties keep the file's order. */
    private static final Map<String, Comparator<Series>> SORTS = Map.of(
        "created", Comparator.comparing(Series::created),
        "updated", Comparator.comparing(Series::updated),
        "views", Comparator.comparingLong(Series::views));

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(Path data, int port) throws IOException {
        List<Series> series = new ArrayList<>();
        for (String line : Files.readAllLines(data)) {
            String[] f = line.split("\t", -1);
            series.add(new Series(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]), Long.parseLong(f[5]),
                Double.parseDouble(f[6]), f[7], f[8], f[9]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/series", exchange -> {
            try (exchange) {
                handle(exchange, series);
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, List<Series> all) throws IOException {
        // "", "api", "v1", "series", then the id and "thumbnail" when given
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 4) {
            send(exchange, 200, page(all, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Series one = all.stream().filter(s -> s.id().equals(parts[4])).findFirst().orElse(null);
        if (one == null || parts.length > 6 || (parts.length == 6 && !parts[5].equals("thumbnail"))) {
            send(exchange, 404, "not found".getBytes());
        } else {
            send(exchange, 200, parts.length == 5 ? one.toJson().getBytes(StandardCharsets.UTF_8) : thumbnail(one.id()));
        }
    }

    /** ?page=P&size=N[&sort=created|updated|views][&status=ONGOING|ENDED], P from 0. */
    private static String page(List<Series> all, String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        List<Series> chosen = new ArrayList<>(all);
        String status = query.get("status");
        if (status != null) chosen.removeIf(s -> !s.status().equals(status));
        Comparator<Series> order = SORTS.get(query.getOrDefault("sort", ""));
        if (order != null) chosen.sort(order.reversed());
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        int from = Math.min(Integer.parseInt(query.getOrDefault("page", "0")) * size, chosen.size());
        int to = Math.min(from + size, chosen.size());
        StringJoiner content = new StringJoiner(",", "[", "]");
        chosen.subList(from, to).forEach(s -> content.add(s.toJson()));
        return "{\"content\":" + content + ",\"last\":" + (to == chosen.size()) + "}";
    }

    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[90 * 120];
        Arrays.fill(pixels, Color.HSBtoRGB(Math.floorMod(id.hashCode() * 47, 360) / 360f, 0.55f, 0.85f));
        image.setRGB(0, 0, 90, 120, pixels, 0, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
