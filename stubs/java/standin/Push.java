/*
 * STAND-IN LIVE PUSH SERVER, made for this project; not the real service. The socket that the app's
 * TimelineService reads on the host GET_WEBSERVICE names (the stand-in answers the loopback address
 * it listens on) and the port the app fixes, 4343. A client sends an HTTP-like request line, then
 * its channel as a frame: 0x01, {"channel": "<the newest event time it has>"}, then four 0x01. The
 * server answers with one frame per timeline event of stubs/data/push/timeline.json (a variant
 * first) that is newer than the channel, each as {"data":[event]} in ASCII with \\u escapes (the
 * client reads one byte per character), then lets the client's "nop" keep-alives come in until it
 * leaves. Pushed events are published: the timelines the content API serves afterwards list them
 * too.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Push {

    static final int PORT = 4343;
    private static final String START = "\u0001";
    private static final String END = "\u0001\u0001\u0001\u0001";

    private static final Set<Socket> CLIENTS = ConcurrentHashMap.newKeySet();
    /** Events pushed so far, by ev_id. */
    private static final Map<Object, Map<String, Object>> PUBLISHED = new ConcurrentHashMap<>();
    private static ServerSocket sServer;

    private Push() {
    }

    /**
     * Opens the socket unless it is open, on the first loopback address (127.0.0.1, 127.0.0.2, ...)
     * whose port is free, so that another stand-in on this machine keeps its own; returns that host.
     */
    static synchronized String start() {
        for (int host = 1; sServer == null && host < 255; host++) {
            try {
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) host}), PORT));
                sServer = server;
                daemon(() -> accept(server));
            } catch (IOException e) {
                System.err.println("Stand-in push: 127.0.0." + host + ":" + PORT + " unavailable: " + e);
            }
        }
        return sServer == null ? "127.0.0.1" : sServer.getInetAddress().getHostAddress();
    }

    static synchronized void stop() {
        PUBLISHED.clear();
        if (sServer != null) {
            close(sServer);
            sServer = null;
        }
        for (Socket client : CLIENTS) {
            close(client);
        }
        CLIENTS.clear();
    }

    private static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                CLIENTS.add(client);
                daemon(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String channel = frame(in);
            if (channel == null) {
                return;
            }
            long since = Long.parseLong(String.valueOf(((Map<String, Object>) StandIn.Json.parse(channel)).get("channel")));
            String events = StandIn.file("push", "/timeline.json");
            OutputStream out = s.getOutputStream();
            for (Object event : events == null ? Collections.emptyList() : (List<Object>) StandIn.Json.parse(events)) {
                if (((Number) ((Map<String, Object>) event).get("ev_tcintime")).longValue() > since) {
                    PUBLISHED.put(((Map<String, Object>) event).get("ev_id"), (Map<String, Object>) event);
                    Map<String, Object> message = Collections.singletonMap("data", Collections.singletonList(event));
                    out.write((START + ascii(StandIn.Json.write(message)) + END).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
            while (in.read() != -1) {
                // the client's keep-alives
            }
        } catch (IOException | RuntimeException e) {
            // the client left, or sent no channel
        } finally {
            CLIENTS.remove(client);
        }
    }

    /** A served timeline with the published events of its match that it lacks, newest first. */
    @SuppressWarnings("unchecked")
    static String publish(String timeline) {
        if (PUBLISHED.isEmpty()) {
            return timeline;
        }
        Map<String, Object> root = (Map<String, Object>) StandIn.Json.parse(timeline);
        List<Object> events = (List<Object>) root.get("timeline");
        Object match = ((Map<String, Object>) root.get("match")).get("match_id");
        for (Map<String, Object> event : PUBLISHED.values()) {
            boolean known = false;
            for (Object e : events) {
                known |= event.get("ev_id").equals(((Map<String, Object>) e).get("ev_id"));
            }
            if (!known && event.get("fk_match_id").equals(match)) {
                events.add(0, event);
            }
        }
        events.sort((a, b) -> Long.compare(((Number) ((Map<String, Object>) b).get("ev_tcintime")).longValue(),
                ((Number) ((Map<String, Object>) a).get("ev_tcintime")).longValue()));
        return StandIn.Json.write(root);
    }

    /** The text of the first whole frame, or null when the stream ends before one. */
    private static String frame(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            buf.write(b);
            String s = buf.toString("ISO-8859-1");
            int start = s.indexOf(START);
            if (start >= 0 && s.length() >= start + 1 + END.length() && s.endsWith(END)) {
                return s.substring(start + 1, s.length() - END.length());
            }
        }
        return null;
    }

    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-push");
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
