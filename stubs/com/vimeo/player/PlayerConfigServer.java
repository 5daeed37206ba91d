// Stand-in for Vimeo's player-configuration server (it can't be had here). Given a folder with a
// sub-folder per video, named by its number, and one file per resolution named by its quality
// (such as 720p.mp4), it serves GET /video/<number>/config, a config in the player's shape
// computed from those files, and GET /video/<number>/<file>, the file's bytes.
// Start it: java -cp target/classes com.vimeo.player.PlayerConfigServer <folder> [port]
package com.vimeo.player;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerConfigServer {

    private static final Pattern CONFIG = Pattern.compile("^/video/(\\d+)/config$");
    private static final Pattern FILE = Pattern.compile("^/video/(\\d+)/([^/]+)$");

    private final File root;
    private final HttpServer server;

    public PlayerConfigServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        PlayerConfigServer server = new PlayerConfigServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher config = CONFIG.matcher(path);
        Matcher file = FILE.matcher(path);
        if (config.matches() && new File(root, config.group(1)).isDirectory()) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/video/" + config.group(1) + "/";
            send(exchange, "application/json", config(config.group(1), base).getBytes(StandardCharsets.UTF_8));
        } else if (file.matches() && new File(new File(root, file.group(1)), file.group(2)).isFile()) {
            send(exchange, "video/mp4", Files.readAllBytes(new File(new File(root, file.group(1)), file.group(2)).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /**
     * The player configuration of one video: its title and a progressive entry per file.
     */
    private String config(String id, String base) {
        File[] files = new File(root, id).listFiles(File::isFile);
        Arrays.sort(files);
        StringBuilder progressive = new StringBuilder();
        for (File file : files) {
            String name = file.getName();
            String quality = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            progressive.append(progressive.length() == 0 ? "" : ",")
                    .append("{\"quality\":").append(quote(quality))
                    .append(",\"url\":").append(quote(base + name)).append('}');
        }
        return "{\"video\":{\"id\":" + id + ",\"title\":" + quote("Video " + id) + "},"
                + "\"request\":{\"files\":{\"progressive\":[" + progressive + "]}}}";
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
