/*
 * Stand-in for the station catalogue server (https://radio.example), which can't be had here.
 * It serves, on this machine, the three paths that Syncer fetches through ApiHandler, from a data
 * file (catalogue.json beside this class, or a file given by path, read again on every request):
 *   /<appId>?ts=<ms>  {"data":[stations]}: only the stations updated after ts (all for 0 or null)
 *   /genres           {"data":[genres]}
 *   /locations        {"data":[locations]}
 * "{stream}" in a station's streamLink is replaced by the address of the stream stand-in.
 * Start: java -cp <classpath> me.obtalor.standin.CatalogueServer [port] [stream url] [data file]
 */
package me.obtalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class CatalogueServer {

    private final HttpServer server;
    private final File data;
    private final String streamUrl;

    public CatalogueServer(int port, String streamUrl, File data) throws IOException {
        this.data = data;
        this.streamUrl = streamUrl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app's "server" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject catalogue = load();
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonArray list;
        if (path.equals("genres") || path.equals("locations")) {
            list = catalogue.getAsJsonArray(path);
        } else if (!path.isEmpty() && !path.contains("/")) {
            list = stationsAfter(catalogue.getAsJsonArray("stations"), ts(exchange.getRequestURI().getQuery()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonArray stationsAfter(JsonArray stations, long ts) {
        JsonArray result = new JsonArray();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            if (station.get("updated").getAsLong() > ts) {
                if (streamUrl != null && station.has("streamLink")) {
                    station.addProperty("streamLink", station.get("streamLink").getAsString().replace("{stream}", streamUrl));
                }
                result.add(station);
            }
        }
        return result;
    }

    private static long ts(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("ts=") && part.substring(3).matches("\\d+")) {
                    return Long.parseLong(part.substring(3));
                }
            }
        }
        return 0;
    }

    private JsonObject load() throws IOException {
        try (InputStream in = data != null ? new FileInputStream(data)
                : CatalogueServer.class.getResourceAsStream("catalogue.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String stream = args.length > 1 ? args[1] : "http://127.0.0.1:8081";
        CatalogueServer server = new CatalogueServer(port, stream, args.length > 2 ? new File(args[2]) : null);
        System.out.println("catalogue stand-in at " + server.getUrl());
    }
}
