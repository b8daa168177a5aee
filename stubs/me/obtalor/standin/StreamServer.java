/*
 * Stand-in for an internet radio station's stream server (Shoutcast/Icecast), which can't be had
 * here. It serves, on this machine, an endless MP3 stream (the frames of stream.mp3 beside this
 * class, looped, paced at its bit rate) on any path. A client that sends "Icy-MetaData: 1" gets an
 * "icy-metaint" header and, after every metaint bytes of audio, an ICY metadata block; a block
 * carries StreamTitle='...' with the next line of titles.txt, every blocksPerTitle blocks (the
 * blocks between are empty).
 * A path ending in ".m3u8" gets a live HLS playlist instead: a sliding window of WINDOW segments,
 * each the whole of stream.mp3 (plain MP3 frames, "hls-<n>.mp3") after the ID3 PRIV tag that HLS
 * packed audio carries its first sample's 90 kHz timestamp in; the media sequence moves on by one
 * every segment's length of time since the server started.
 * Start: java -cp <classpath> me.obtalor.standin.StreamServer [port]
 */
package me.obtalor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StreamServer {

    /** Bytes of audio a second: stream.mp3 is 64 kbit/s. */
    private static final int BYTES_PER_SECOND = 8000;

    private final HttpServer server;
    private final byte[] audio;
    private final String[] titles;
    private final int metaInt;
    private final int blocksPerTitle;

    /** Segments in the HLS playlist's window. */
    private static final int WINDOW = 3;
    private final long started = System.currentTimeMillis();

    public StreamServer(int port, int metaInt, int blocksPerTitle) throws IOException {
        this.metaInt = metaInt;
        this.blocksPerTitle = blocksPerTitle;
        audio = read("stream.mp3");
        titles = new String(read("titles.txt"), StandardCharsets.UTF_8).trim().split("\n");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String[] getTitles() {
        return titles;
    }

    /** The audio bytes, looped, that the stream sends. */
    public byte[] getAudio() {
        return audio;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".m3u8") || path.matches(".*/hls-\\d+\\.mp3")) {
            hls(exchange, path.endsWith(".m3u8") ? -1 : Long.parseLong(path.replaceAll(".*-|\\.mp3", "")));
            return;
        }
        // Every path other than HLS gets the stream; Icecast answers an unknown mount with 404.
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", "stand-in");
        if (icy) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(metaInt));
        }
        // A length of 0 sends the body chunked, which Icecast and Shoutcast streams are not.
        exchange.sendResponseHeaders(200, 0);
        long start = System.currentTimeMillis();
        long sent = 0;
        int position = 0;
        int block = 0;
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                for (int i = 0; i < metaInt; i++) {
                    out.write(audio[position]);
                    position = (position + 1) % audio.length;
                }
                sent += metaInt;
                if (icy) {
                    out.write(block % blocksPerTitle == 0 ? metadata(titles[block / blocksPerTitle % titles.length]) : new byte[1]);
                    block++;
                }
                out.flush();
                long due = start + sent * 1000 / BYTES_PER_SECOND;
                long wait = due - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    /** The playlist when segment is -1, else that segment. */
    private void hls(HttpExchange exchange, long segment) throws IOException {
        byte[] body = segment < 0 ? playlist() : timestamped(segment * audio.length * 90000L / BYTES_PER_SECOND);
        exchange.getResponseHeaders().set("Content-Type", segment < 0 ? "application/vnd.apple.mpegurl" : "audio/mpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] playlist() {
        long segmentMillis = audio.length * 1000L / BYTES_PER_SECOND;
        long sequence = (System.currentTimeMillis() - started) / segmentMillis;
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((segmentMillis + 999) / 1000).append("\n#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
        for (long n = sequence; n < sequence + WINDOW; n++) {
            text.append("#EXTINF:").append(segmentMillis / 1000.0).append(",\nhls-").append(n).append(".mp3\n");
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The audio after an ID3v2.4 tag whose PRIV frame holds the 33-bit timestamp, as HLS packed audio has it. */
    private byte[] timestamped(long timestamp) {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.US_ASCII);
        int frame = owner.length + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, (byte) (10 + frame), 'P', 'R', 'I', 'V', 0, 0, 0, (byte) frame, 0, 0});
        out.writeBytes(owner);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) ((timestamp & 0x1FFFFFFFFL) >>> shift));
        }
        out.writeBytes(audio);
        return out.toByteArray();
    }

    private static byte[] metadata(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int length = (text.length + 15) / 16;
        byte[] block = new byte[1 + length * 16];
        block[0] = (byte) length;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StreamServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws IOException {
        StreamServer server = new StreamServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081, 8000, 4);
        System.out.println("stream stand-in at " + server.getUrl());
    }
}
