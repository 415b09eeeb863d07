/*
 * STAND-IN BACKEND, made for this project; not the real services. One small HTTP server on
 * 127.0.0.1 that stands in for every server the app talks to: the content API
 * (sport-app.example), the clock (time.akamai.com), the SSO sign-in service (pass.example), the
 * pronos game server (Pronos.java), the Twitter API (Twitter.java) and the image hosts (any path
 * ending in .png/.jpg/.jpeg/.gif answers a small generated PNG). The app reaches it as its HTTP
 * proxy through the JVM's standard proxy settings (start() sets http.proxyHost/http.proxyPort),
 * so no URL in the code changes; requests arrive with an absolute URI and are dispatched by host
 * and path.
 *
 * The content API and the other hosts with a folder in the data root are served from files,
 * stubs/data/<host>/<path> (the data root can be moved with -Dstandin.data). A file named "_" plus
 * the extension stands for any id in its folder. When a variant is set (setVariant,
 * -Dstandin.variant or the second argument of main), "<name>.<variant><ext>" is preferred to
 * "<name><ext>". In served files the quoted string "@include:<path under the data root>" is
 * replaced by that file (its variant first), and "@now", "@now+N", "@now-N" (N seconds) by the
 * epoch time in seconds at serve time, or by a date string when a SimpleDateFormat pattern follows
 * a colon, e.g. "@now-3600:dd/MM/yyyy". Posted rating votes are kept in memory and the ratings
 * read back average them. All state is in memory and starts afresh on start().
 *
 * The SSO stand-in signs in the known users of SSO_USERS (email/password, passId, passToken) and
 * answers every user as not subscribed; only test code may change a user's eligibilities there.
 * Its API refuses an unknown passId (code 2) or passToken (code 3), and answers an account not
 * activated yet with code 9. The SDK's web views get plain pages: a form that the page sends
 * through the SDK's JavaScript bridge (Android.post), then Android.authenticate with the user and
 * a pass:// link (authenticationOk, inactiveAccount, lostPasswordOk, registrationOk,
 * passwordChangeOk, changeEmailOk, subscriberAccessControlOk, sendActivationOk). A subscriber
 * number sent on the access control page is kept; it subscribes no one.
 * The live push socket on port 4343 of the first free loopback address (Push.java) opens when the
 * app first asks for the push host (GET_WEBSERVICE, which names that address) and closes with stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandIn {

    static final String TIME_HOST = "time.akamai.com";
    static final String SSO_HOST = "pass.example";

    /** Known SSO users by passId; each map holds email, password and the userData fields. */
    public static final Map<String, Map<String, Object>> SSO_USERS = new ConcurrentHashMap<>();
    /** passToken to passId. */
    static final Map<String, String> SSO_TOKENS = new ConcurrentHashMap<>();
    /** Rating votes: match id, then user id, then "match" or a player id, to the note. */
    static final Map<String, Map<String, Map<String, Integer>>> VOTES = new ConcurrentHashMap<>();

    private static final Pattern NOW = Pattern.compile("\"@now([+-]\\d+)?(?::([^\"]*))?\"");
    private static final Pattern INCLUDE = Pattern.compile("\"@include:([^\"]+)\"");
    private static final Pattern SAVE_NOTE = Pattern.compile("/live/savemynote/([^/]+)/(\\d+)\\.ijson");
    private static final Pattern GET_NOTE = Pattern.compile("/live/getnote/(\\d+)\\.ijson");
    private static final Pattern VOTE_KEY = Pattern.compile("data\\[Note\\]\\[(match|players\\]\\[(\\d+))\\]");

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static volatile String sVariant = System.getProperty("standin.variant");
    private static byte[] sPng;

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            setVariant(args[1]);
        }
        System.out.println("Stand-in backend on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on 127.0.0.1 (port 0 = a free port), points the JVM's HTTP proxy at it, returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        SSO_USERS.clear();
        SSO_TOKENS.clear();
        VOTES.clear();
        seedSso();
        Pronos.reset();
        Twitter.reset();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", StandIn::handle);
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        sServer.setExecutor(sExecutor);
        sServer.start();
        int bound = sServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(bound));
        return bound;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
        Push.stop();
    }

    /** Selects the data variant ("multiplex", "countdown", ...) or none with null. */
    public static void setVariant(String variant) {
        sVariant = variant;
    }

    /** One request: method, host, decoded path, query and form parameters, raw body, OAuth header. */
    static class Req {
        String method, host, path, body, authorization, cookie;
        final Map<String, String> params = new LinkedHashMap<>();

        String get(String key) {
            return params.get(key);
        }
    }

    /** An answer: status, content type, bytes, and a Location for a redirect. */
    static class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        String location;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Reply json(Object o) {
        String s = o instanceof String ? (String) o : Json.write(o);
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String type, String s) {
        return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply notFound() {
        return text(404, "text/plain", "not found");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            r.method = ex.getRequestMethod();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            r.path = uri.getPath() == null ? "/" : uri.getPath();
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.cookie = ex.getRequestHeaders().getFirst("Cookie");
            parseForm(uri.getRawQuery(), "UTF-8", r.params);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(type == null ? "" : type);
                parseForm(r.body, charset.find() ? charset.group(1) : "UTF-8", r.params);
            }
            reply = "CONNECT".equals(r.method) ? text(501, "text/plain", "no TLS here") : dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    /** Adds the pairs of a query or urlencoded body, decoded with the given charset. */
    static void parseForm(String s, String charset, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key, charset), decode(value, charset));
        }
    }

    static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }

    private static Reply dispatch(Req r) throws Exception {
        if (TIME_HOST.equals(r.host)) {
            return text(200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (SSO_HOST.equals(r.host)) {
            return sso(r);
        }
        if (Pronos.HOST.equals(r.host)) {
            return Pronos.handle(r);
        }
        if (Twitter.HOSTS.contains(r.host)) {
            return Twitter.handle(r);
        }
        if (r.path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
            return new Reply(200, "image/png", png());
        }
        if (Files.isDirectory(Paths.get(dataRoot(), r.host))) {
            return content(r);
        }
        return notFound();
    }

    // ---- Content API ------------------------------------------------------------------------

    private static Reply content(Req r) throws IOException {
        Matcher save = SAVE_NOTE.matcher(r.path);
        if ("POST".equals(r.method) && save.matches()) {
            Map<String, Integer> mine = VOTES.computeIfAbsent(save.group(2), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(save.group(1), k -> new ConcurrentHashMap<>());
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                Matcher key = VOTE_KEY.matcher(e.getKey());
                if (key.matches()) {
                    mine.put(key.group(2) != null ? key.group(2) : "match", Integer.parseInt(e.getValue().trim()));
                }
            }
            return json("{\"success\":true}");
        }
        String body = file(r.host, r.path);
        if (body == null) {
            return notFound();
        }
        Matcher note = GET_NOTE.matcher(r.path);
        if (note.matches()) {
            body = notes(note.group(1), body);
        }
        if (r.path.equals("/Live/getwebservice.ijson")) {
            body = body.replace("127.0.0.1", Push.start());
        }
        if (r.path.startsWith("/live/gettimeline/")) {
            body = Push.publish(body);
        }
        return r.path.endsWith(".html") ? text(200, "text/html; charset=utf-8", body) : json(body);
    }

    /** The file for host and path by the rule of the top comment, placeholders filled, or null. */
    static String file(String host, String path) throws IOException {
        Path p = path.contains("..") ? null : resolve(host + path);
        return p == null ? null : fill(read(p));
    }

    /** The file at rel under the data root: its variant first, then "_" for the name; null if none. */
    private static Path resolve(String rel) {
        int slash = rel.lastIndexOf('/');
        String dir = rel.substring(0, slash + 1);
        String name = rel.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot);
        String variant = sVariant == null || sVariant.isEmpty() ? null : "." + sVariant;
        for (String stem : new String[] {dot < 0 ? name : name.substring(0, dot), "_"}) {
            for (String v : new String[] {variant, ""}) {
                Path p = v == null ? null : Paths.get(dataRoot(), dir + stem + v + ext);
                if (p != null && Files.isRegularFile(p)) {
                    return p;
                }
            }
        }
        return null;
    }

    static String dataRoot() {
        return System.getProperty("standin.data", "stubs/data");
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8).trim();
    }

    /** Replaces the @include and @now placeholders. */
    static String fill(String s) throws IOException {
        Matcher inc = INCLUDE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (inc.find()) {
            inc.appendReplacement(sb, Matcher.quoteReplacement(fill(read(resolve(inc.group(1))))));
        }
        inc.appendTail(sb);
        Matcher now = NOW.matcher(sb.toString());
        sb = new StringBuffer();
        while (now.find()) {
            long t = System.currentTimeMillis() / 1000 + (now.group(1) == null ? 0 : Long.parseLong(now.group(1)));
            String v = String.valueOf(t);
            if (now.group(2) != null) {
                SimpleDateFormat f = new SimpleDateFormat(now.group(2), Locale.FRANCE);
                f.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
                v = "\"" + f.format(new Date(t * 1000)) + "\"";
            }
            now.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        now.appendTail(sb);
        return sb.toString();
    }

    /** Puts the averages of the posted votes into the ratings file of a match. */
    @SuppressWarnings("unchecked")
    private static String notes(String matchId, String body) {
        Map<String, Object> root = (Map<String, Object>) Json.parse(body);
        Map<String, Map<String, Integer>> votes = VOTES.getOrDefault(matchId, new ConcurrentHashMap<>());
        Map<String, Object> flux = (Map<String, Object>) root.get("flux");
        List<Map<String, Object>> players = new ArrayList<>();
        for (String team : new String[] {"t1", "t2"}) {
            for (Object p : (List<Object>) flux.get(team)) {
                players.add((Map<String, Object>) p);
            }
        }
        Double max = null, min = null;
        for (Map<String, Object> p : players) {
            Double avg = average(votes, String.valueOf(p.get("fk_joueur_id")));
            p.remove("valeur");
            if (avg != null) {
                p.put("valeur", String.format(Locale.ROOT, "%.1f", avg));
                max = max == null ? avg : Math.max(max, avg);
                min = min == null ? avg : Math.min(min, avg);
            }
        }
        for (Map<String, Object> p : players) {
            Double avg = average(votes, String.valueOf(p.get("fk_joueur_id")));
            p.put("max_mo", avg != null && avg.equals(max) && !max.equals(min) ? 1 : 0);
            p.put("min_mo", avg != null && avg.equals(min) && !max.equals(min) ? 1 : 0);
        }
        Double match = average(votes, "match");
        String average = match == null ? "" : String.format(Locale.ROOT, "%.1f", match);
        ((Map<String, Object>) root.get("match")).put("match_note", average);
        return Json.write(root);
    }

    private static Double average(Map<String, Map<String, Integer>> votes, String key) {
        int sum = 0, n = 0;
        for (Map<String, Integer> user : votes.values()) {
            Integer v = user.get(key);
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? null : (double) sum / n;
    }

    /** A 16x16 grey PNG, built once. */
    static synchronized byte[] png() throws IOException {
        if (sPng == null) {
            int size = 16;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) (i % (1 + size * 3) == 0 ? 0 : 0x88);
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buf = new byte[1024];
            int len = deflater.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
            chunk(out, "IEND", new byte[0]);
            sPng = out.toByteArray();
        }
        return sPng;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- SSO --------------------------------------------------------------------------------

    private static void seedSso() {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("email", "supporter@example.com");
        u.put("password", "secret");
        u.put("passId", "PASS-1001");
        u.put("fname", "Camille");
        u.put("lname", "Martin");
        u.put("nickname", "camille");
        u.put("gender", 2);
        u.put("subscriberId", 50001);
        u.put("cgaNumber", "");
        u.put("macroEligibility", "SERVICES");
        u.put("microEligibility", "");
        u.put("auth_level", 2);
        u.put("activation_status", "1");
        u.put("postal_code", "75001");
        SSO_USERS.put("PASS-1001", u);
        SSO_TOKENS.put("TOKEN-1001", "PASS-1001");
        Map<String, Object> inactive = new LinkedHashMap<>(u);
        inactive.put("email", "nouveau@example.com");
        inactive.put("passId", "PASS-1002");
        inactive.put("fname", "Alex");
        inactive.put("subscriberId", 50002);
        inactive.put("activation_status", "0");
        SSO_USERS.put("PASS-1002", inactive);
    }

    /**
     * API calls by the last path segment; any other path is a web page of the SDK's web views.
     * An unknown passId is refused with code 2 and an unknown passToken with code 3.
     */
    private static Reply sso(Req r) {
        String ws = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\..*$", "");
        Map<String, Object> user = null;
        boolean cos = ws.contains("Cos");
        switch (ws) {
        case "version":
            return json("{\"success\":true,\"version\":\"1.0\"}");
        case "login":
        case "linkPartnerAccount":
            user = byEmail(r.get("email"), r.get("password"));
            break;
        case "loginPartner":
            user = partner(r.get("partnerId"), r.get("accessToken"));
            break;
        case "createToken":
        case "unlinkPartnerAccount":
            user = r.get("passId") == null ? null : SSO_USERS.get(r.get("passId"));
            return json(user == null ? error(2, "passId inconnu") : authResponse(user, false));
        case "createTokenCos":
            String passId = r.get("passToken") == null ? null : SSO_TOKENS.get(r.get("passToken"));
            user = passId == null ? null : SSO_USERS.get(passId);
            return json(user == null ? error(3, "passToken expiré") : authResponse(user, true));
        default:
            return page(r, ws, cos);
        }
        return json(user == null ? error(1, "Identifiants inconnus") : authResponse(user, cos));
    }

    /**
     * The web views' pages: a form that the page posts through the bridge (Android.post), and
     * once it is done the bridge call Android.authenticate with the user and a pass:// link.
     * Pages for a signed-in user know them by the p_pass_token cookie (their passId).
     */
    private static Reply page(Req r, String action, boolean cos) {
        boolean post = "POST".equals(r.method);
        Matcher cookie = Pattern.compile("p_pass_token=([^;]+)").matcher(r.cookie == null ? "" : r.cookie);
        Map<String, Object> me = cookie.find() ? SSO_USERS.get(cookie.group(1)) : null;
        Map<String, Object> known = byEmail(r.get("email"), null);
        switch (action) {
        case "authentication":
        case "authenticationCos":
            Map<String, Object> user = byEmail(r.get("email"), r.get("password"));
            if (post && user != null) {
                return done(user, cos, "0".equals(user.get("activation_status")) ? "inactiveAccount" : "authenticationOk");
            }
            return html(fields(post ? "Identifiants inconnus" : null, "email", "password")
                    .append("<a href=\"pass://lostPassword\">Mot de passe oublié</a>")
                    .append("<a href=\"pass://registration\">Créer un compte</a>")
                    .append("<a href=\"pass://facebookConnect\">Facebook</a><a href=\"pass://googleConnect\">Google</a>").toString(), null, null);
        case "lostPassword":
            return post && known != null ? html("<p>Un e-mail a été envoyé à " + known.get("email") + "</p>", null, "lostPasswordOk")
                    : form(post ? "Adresse inconnue" : null, "email");
        case "registration":
        case "oneStepRegistration":
            if (post && known == null && r.get("email") != null) {
                Map<String, Object> u = new LinkedHashMap<>(SSO_USERS.get("PASS-1001"));
                u.put("passId", "PASS-" + (1001 + SSO_USERS.size()));
                for (String key : new String[] {"email", "password", "fname", "lname"}) {
                    u.put(key, r.get(key));
                }
                u.put("subscriberId", 50001 + SSO_USERS.size());
                u.put("activation_status", "0");
                SSO_USERS.put((String) u.get("passId"), u);
                return done(u, false, "registrationOk");
            }
            return form(post ? "Adresse déjà utilisée" : null, "email", "password", "fname", "lname");
        case "sendActivation":
            return known == null ? form("Adresse inconnue", "email")
                    : html("<p>Un e-mail d'activation a été envoyé à " + known.get("email") + "</p><a href=\"pass://sendActivationOk\">OK</a>", null, null);
        case "changePassword":
            if (me != null && post && me.get("password").equals(r.get("password")) && r.get("newPassword") != null) {
                me.put("password", r.get("newPassword"));
                return html("<p>Mot de passe modifié</p>", null, "passwordChangeOk");
            }
            return me == null ? closed() : form(post ? "Mot de passe incorrect" : null, "password", "newPassword");
        case "changeEmail":
            if (me != null && post && r.get("email") != null && known == null) {
                me.put("email", r.get("email"));
                return done(me, false, "changeEmailOk");
            }
            return me == null ? closed() : form(post ? "Adresse déjà utilisée" : null, "email");
        case "accessControl":
            // The subscriber number is kept; the subscription itself is never granted here.
            if (me != null && post && r.get("cgaNumber") != null) {
                me.put("cgaNumber", r.get("cgaNumber"));
                return done(me, false, "subscriberAccessControlOk");
            }
            return me == null ? closed() : form(null, "cgaNumber");
        default:
            return notFound();
        }
    }

    /** A form that the page posts through the bridge; the SDK fills in and is told the email. */
    private static StringBuilder fields(String error, String... names) {
        StringBuilder sb = new StringBuilder(error == null ? "" : "<p>" + error + "</p>");
        sb.append("<form onsubmit=\"Android.post(location.href, new URLSearchParams(new FormData(this)).toString());return false;\">");
        for (String n : names) {
            sb.append("<input name=\"").append(n).append('"')
                    .append("email".equals(n) ? " id=\"sso-email\" onchange=\"Android.setEmail(this.value)\"" : "")
                    .append(n.contains("assword") ? " type=\"password\"" : "").append("/>");
        }
        return sb.append("<input type=\"submit\" value=\"Valider\"/></form>");
    }

    private static Reply form(String error, String... names) {
        return html(fields(error, names).toString(), null, null);
    }

    private static Reply html(String body, String script, String link) {
        return text(200, "text/html; charset=utf-8", "<html><body>" + body + "<script>" + (script == null ? "" : script)
                + (link == null ? "" : "location.href='pass://" + link + "';") + "</script></body></html>");
    }

    private static Reply closed() {
        return html("<p>Aucun utilisateur connecté</p><a href=\"pass://closeWebView\">Fermer</a>", null, null);
    }

    /** The page once the user is known: the bridge gets the AuthResponse JSON, then the link. */
    private static Reply done(Map<String, Object> user, boolean cos, String link) {
        return html("", "Android.authenticate(" + Json.write(Json.write(authResponse(user, cos))) + ");", link);
    }

    /** A user by email, and by password too when one is given. */
    private static Map<String, Object> byEmail(String email, String password) {
        for (Map<String, Object> u : SSO_USERS.values()) {
            if (u.get("email").equals(email) && (password == null || u.get("password").equals(password))) {
                return u;
            }
        }
        return null;
    }

    /** A partner sign-in (Facebook "FB", Google "GP") with any token: one user per partner token. */
    private static Map<String, Object> partner(String partnerId, String token) {
        if (partnerId == null || token == null || token.isEmpty()) {
            return null;
        }
        String passId = "PASS-" + partnerId + "-" + Integer.toHexString(token.hashCode());
        return SSO_USERS.computeIfAbsent(passId, id -> {
            Map<String, Object> u = new LinkedHashMap<>(SSO_USERS.get("PASS-1001"));
            u.put("passId", id);
            u.put("email", id.toLowerCase(Locale.ROOT) + "@example.com");
            u.put("password", "");
            u.put("social_network", partnerId);
            u.put("subscriberId", 50001 + SSO_USERS.size());
            return u;
        });
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("success", false);
        res.put("errorCode", code);
        res.put("errorMessage", message);
        return res;
    }

    /** The AuthResponse JSON for a user; a COS identity has no passId, an inactive account gives code 9. */
    private static Map<String, Object> authResponse(Map<String, Object> user, boolean cos) {
        Map<String, Object> res = new LinkedHashMap<>();
        String passId = (String) user.get("passId");
        String token = "TOKEN-" + Long.toHexString(System.nanoTime());
        SSO_TOKENS.put(token, passId);
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.remove("password");
        data.remove("passId");
        data.put("access_token", token);
        res.put("success", true);
        res.put("errorCode", "0".equals(user.get("activation_status")) ? 9 : 0);
        res.put("errorMessage", "");
        res.put("passId", cos ? null : passId);
        res.put("passToken", token);
        res.put("userData", data);
        return res;
    }

    // ---- JSON -------------------------------------------------------------------------------

    /** Minimal JSON: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) {
                throw new IllegalArgumentException("JSON: trailing data at " + j.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String w = s.substring(start, i);
            switch (w) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++; // '"'
            for (char c; (c = s.charAt(i++)) != '"';) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object o, StringBuilder sb) {
            if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object v : (List<Object>) o) {
                    sb.append(first ? "" : ",");
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof String) {
                sb.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                sb.append('"');
            } else {
                sb.append(o);
            }
        }
    }
}
