package xyz.elnevia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the wallpaper API server, which is not to be had here (plain JDK HTTP server).
 * It answers the list routes that the app asks for (recent, featured, tag/{tag}, category/{id},
 * also under the debug prefix /d) by filtering and ordering its data file, wallpapers.tsv, and
 * serves each wallpaper's image, /images/{id}.png, as a small PNG of one colour.
 *
 * Start: java -cp target/test-classes xyz.elnevia.stubs.StubApiServer [port]
 */
public final class StubApiServer implements HttpHandler {

    private final HttpServer server;
    private final List<String[]> rows = new ArrayList<>();

    public StubApiServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                StubApiServer.class.getResourceAsStream("/wallpapers.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        // newest first, as every list is ordered
        rows.sort(Comparator.comparing((String[] row) -> row[1]).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/d/", "/");
        String[] parts = path.substring(1).split("/");
        byte[] body = null;
        String type = "application/json";
        if (parts.length == 2 && parts[0].equals("images") && parts[1].endsWith(".png")) {
            String[] row = find(parts[1].replace(".png", ""));
            if (row != null) {
                body = png(Integer.parseInt(row[5], 16));
                type = "image/png";
            }
        } else if (parts.length >= 2 && parts[0].equals("api")) {
            body = list(parts, exchange.getRequestHeaders().getFirst("Host"));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String[] find(String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /**
     * @return {"wallpapers":[{"id":..,"url":..},..]}, or null for a route it does not know
     */
    private byte[] list(String[] parts, String host) {
        String route = parts[1];
        String value = parts.length > 2 ? parts[2] : null;
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        for (String[] row : rows) {
            boolean listed;
            if (route.equals("recent") && value == null) {
                listed = true;
            } else if (route.equals("featured") && value == null) {
                listed = row[2].equals("yes");
            } else if (route.equals("category") && value != null) {
                listed = row[3].equals(value);
            } else if (route.equals("tag") && value != null) {
                listed = Arrays.asList(row[4].split(",")).contains(value);
            } else {
                return null;
            }
            if (listed) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"id\":").append(row[0])
                        .append(",\"url\":\"http://").append(host).append("/images/").append(row[0]).append(".png\"}");
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A 16 x 16 PNG of one RGB colour.
     */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 16; y++) {
                deflater.write(0);
                for (int x = 0; x < 16; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = new StubApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server at " + server.getBaseUrl());
    }
}
