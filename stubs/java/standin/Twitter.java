/*
 * STAND-IN for the Twitter API (v1.1 shapes), made for this project; part of the stand-in backend
 * (StandIn.java). Host api.twitter.example, paths with or without the "/1.1" prefix. The OAuth
 * 1.0a steps issue tokens: oauth/request_token, oauth/authorize (a page asking for a screen name,
 * then a redirect to the app's callback with oauth_verifier, or "denied" on refusal) and
 * oauth/access_token. Calls are tied to their user by the access token of the OAuth header; the
 * signature is not checked. Reads of lists and user timelines also work without a user. Users,
 * lists, follows and the first tweets come from stubs/data/api.twitter.example/seed.json; tweets,
 * retweets and favourites are then kept in memory and every read answers from that state.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
class Twitter {
    static final Set<String> HOSTS = Set.of("api.twitter.example");

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern STATUS_ID = Pattern.compile("/statuses/(retweet|destroy)/(\\d+)\\.json");

    /** Users by screen name; lists by owner then slug; follows by screen name. */
    private static final Map<String, Map<String, Object>> USERS = new LinkedHashMap<>();
    private static final Map<String, Map<String, List<Object>>> LISTS = new LinkedHashMap<>();
    private static final Map<String, List<Object>> FOLLOWS = new LinkedHashMap<>();
    /** Tweets by id, newest first: id, user, text, time (ms), reply, retweet_of, favs, urls, media. */
    private static final TreeMap<Long, Map<String, Object>> TWEETS = new TreeMap<>((a, b) -> Long.compare(b, a));
    /** Request token to {secret, callback, verifier, screen name}; access token to screen name. */
    private static final Map<String, String[]> REQUEST_TOKENS = new LinkedHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new LinkedHashMap<>();
    private static long sNext;
    private static boolean sLoaded;

    static synchronized void reset() {
        USERS.clear();
        LISTS.clear();
        FOLLOWS.clear();
        TWEETS.clear();
        REQUEST_TOKENS.clear();
        ACCESS_TOKENS.clear();
        sLoaded = false;
    }

    private static void load() throws Exception {
        if (sLoaded) {
            return;
        }
        Map<String, Object> seed = (Map<String, Object>) StandIn.Json.parse(StandIn.file(HOSTS.iterator().next(), "/seed.json"));
        for (Object o : (List<Object>) seed.get("users")) {
            USERS.put((String) ((Map<String, Object>) o).get("screen_name"), (Map<String, Object>) o);
        }
        ((Map<String, Object>) seed.get("lists")).forEach((owner, lists) -> LISTS.put(owner, (Map<String, List<Object>>) lists));
        ((Map<String, Object>) seed.get("follows")).forEach((user, follows) -> FOLLOWS.put(user, (List<Object>) follows));
        long now = System.currentTimeMillis();
        sNext = 6000;
        for (Object o : (List<Object>) seed.get("tweets")) {
            Map<String, Object> t = new LinkedHashMap<>((Map<String, Object>) o);
            t.put("time", now - 1000 * (Long) t.remove("ago"));
            t.put("favs", new LinkedHashSet<String>());
            TWEETS.put((Long) t.get("id"), t);
        }
        sLoaded = true;
    }

    static synchronized StandIn.Reply handle(StandIn.Req r) throws Exception {
        load();
        Map<String, String> oauth = new LinkedHashMap<>();
        if (r.authorization != null) {
            Matcher m = OAUTH_PARAM.matcher(r.authorization);
            while (m.find()) {
                oauth.put(m.group(1), StandIn.decode(m.group(2), "UTF-8"));
            }
        }
        String path = r.path.replaceFirst("^/1\\.1/", "/");
        switch (path) {
        case "/oauth/request_token":
            String token = "rt" + (++sNext);
            REQUEST_TOKENS.put(token, new String[] {"rs" + sNext, oauth.get("oauth_callback"), null, null});
            return StandIn.text(200, "text/plain",
                    "oauth_token=" + token + "&oauth_token_secret=rs" + sNext + "&oauth_callback_confirmed=true");
        case "/oauth/authorize":
            return authorize(r);
        case "/oauth/access_token":
            String[] request = REQUEST_TOKENS.get(oauth.get("oauth_token"));
            if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier"))) {
                return StandIn.text(401, "text/plain", "Invalid request token or verifier");
            }
            REQUEST_TOKENS.remove(oauth.get("oauth_token"));
            ACCESS_TOKENS.put("at" + (++sNext), request[3]);
            return StandIn.text(200, "text/plain", "oauth_token=at" + sNext + "&oauth_token_secret=as" + sNext + "&user_id="
                    + USERS.get(request[3]).get("id") + "&screen_name=" + request[3]);
        default:
            break;
        }
        String me = ACCESS_TOKENS.get(oauth.get("oauth_token"));
        // These three reads also answer without an access token, while the real v1.1 API requires
        // authentication on every endpoint and otherwise answers error 215.
        switch (path) {
        case "/lists/statuses.json":
            Map<String, List<Object>> lists = LISTS.get(r.get("owner_screen_name"));
            List<Object> members = lists == null ? null : lists.get(r.get("slug"));
            if (members == null) {
                return error(404, 34, "Sorry, that page does not exist.");
            }
            return StandIn.json(page(r, me, t -> members.contains(t.get("user"))));
        case "/statuses/user_timeline.json":
            String who = r.get("screen_name") != null ? r.get("screen_name") : me;
            if (who == null || !USERS.containsKey(who)) {
                return error(404, 34, "Sorry, that page does not exist.");
            }
            return StandIn.json(page(r, me, t -> who.equals(t.get("user"))));
        case "/users/search.json":
            String q = String.valueOf(r.get("q")).toLowerCase(Locale.ROOT).replace("@", "");
            List<Object> found = new ArrayList<>();
            // Every match is returned in one reply, whereas the real users/search pages its
            // results with the page and count parameters.
            for (Map<String, Object> u : USERS.values()) {
                if ((u.get("screen_name") + " " + u.get("name")).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(user(u));
                }
            }
            return StandIn.json(found);
        default:
            break;
        }
        if (me == null) {
            return error(401, 89, "Invalid or expired token.");
        }
        Matcher status = STATUS_ID.matcher(path);
        Map<String, Object> tweet = status.matches() ? TWEETS.get(Long.valueOf(status.group(2)))
                : r.get("id") != null ? TWEETS.get(Long.valueOf(r.get("id"))) : null;
        switch (status.matches() ? "/statuses/" + status.group(1) : path) {
        case "/account/verify_credentials.json":
            return StandIn.json(user(USERS.get(me)));
        case "/statuses/home_timeline.json":
            List<Object> follows = FOLLOWS.getOrDefault(me, new ArrayList<>());
            return StandIn.json(page(r, me, t -> me.equals(t.get("user")) || follows.contains(t.get("user"))));
        case "/statuses/update.json":
            String text = r.get("status");
            // Length here is Java's UTF-16 length, whereas the real API weighs text (links count
            // as 23, many CJK characters and emoji as two) and answers an overlong status with
            // code 186, not 170. The real API also refuses a repeated identical status with code
            // 187, which this stub accepts.
            if (text == null || text.trim().isEmpty() || text.length() > 280) {
                return error(403, 170, "Missing or invalid status.");
            }
            Map<String, Object> t = post(me, text, null);
            t.put("reply", r.get("in_reply_to_status_id") == null ? null : Long.valueOf(r.get("in_reply_to_status_id")));
            return StandIn.json(json(t, me));
        case "/statuses/retweet":
            if (tweet == null) {
                return error(404, 144, "No status found with that ID.");
            }
            Map<String, Object> original = original(tweet);
            if (myRetweet(original, me) != null) {
                return error(403, 327, "You have already retweeted this Tweet.");
            }
            return StandIn.json(json(post(me, null, (Long) original.get("id")), me));
        case "/statuses/destroy":
            if (tweet == null || !me.equals(tweet.get("user"))) {
                return tweet == null ? error(404, 144, "No status found with that ID.")
                        : error(403, 183, "You may not delete another user's status.");
            }
            Map<String, Object> gone = json(tweet, me);
            TWEETS.remove(tweet.get("id"));
            TWEETS.values().removeIf(x -> tweet.get("id").equals(x.get("retweet_of")));
            return StandIn.json(gone);
        case "/favorites/create.json":
        case "/favorites/destroy.json":
            if (tweet == null) {
                return error(404, 144, "No status found with that ID.");
            }
            Set<String> favs = (Set<String>) original(tweet).get("favs");
            boolean create = path.endsWith("create.json");
            if (create != !favs.contains(me)) {
                return create ? error(403, 139, "You have already favorited this status.")
                        : error(404, 144, "No status found with that ID.");
            }
            if (create) {
                favs.add(me);
            } else {
                favs.remove(me);
            }
            return StandIn.json(json(tweet, me));
        default:
            return error(404, 34, "Sorry, that page does not exist.");
        }
    }

    /** The authorize page: a screen name to sign in with, then back to the app's callback. */
    private static StandIn.Reply authorize(StandIn.Req r) throws Exception {
        String token = r.get("oauth_token");
        String[] request = token == null ? null : REQUEST_TOKENS.get(token);
        if (request == null) {
            return StandIn.text(401, "text/html; charset=utf-8", "<html><body>Jeton invalide</body></html>");
        }
        // With no callback, the stub still redirects to "oob" with the token and verifier, whereas
        // the real service shows the user a PIN to type into the app.
        String callback = request[1] == null ? "oob" : request[1];
        String sep = callback.contains("?") ? "&" : "?";
        String screenName = r.get("screen_name");
        if (screenName == null || screenName.trim().isEmpty()) {
            return StandIn.text(200, "text/html; charset=utf-8", "<html><body><form method=\"get\">"
                    + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
                    + "<input name=\"screen_name\" value=\"supporter_cfc\"/>"
                    + "<input type=\"submit\" value=\"Autoriser l'application\"/></form>"
                    + "<a href=\"" + callback + sep + "denied=" + token + "\">Refuser</a></body></html>");
        }
        String name = screenName.trim().replace("@", "");
        // Any screen name signs in here without a password, and an unknown one becomes a new user,
        // unlike the real page, which checks credentials against existing accounts.
        USERS.computeIfAbsent(name, n -> new LinkedHashMap<>(Map.of("id", ++sNext, "screen_name", n, "name", n,
                "profile_image_url", "http://media.example/twitter/avatars/" + n + ".png")));
        request[2] = "v" + (++sNext);
        request[3] = name;
        StandIn.Reply reply = StandIn.text(302, "text/html", "");
        reply.location = callback + sep + "oauth_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)
                + "&oauth_verifier=" + request[2];
        return reply;
    }

    private static StandIn.Reply error(int status, int code, String message) {
        return new StandIn.Reply(status, "application/json; charset=utf-8", StandIn.Json.write(Map.of("errors",
                List.of(Map.of("code", code, "message", message)))).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> post(String me, String text, Long retweetOf) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", ++sNext);
        t.put("user", me);
        t.put("text", text);
        t.put("time", System.currentTimeMillis());
        t.put("retweet_of", retweetOf);
        t.put("favs", new LinkedHashSet<String>());
        TWEETS.put(sNext, t);
        return t;
    }

    private static Map<String, Object> original(Map<String, Object> t) {
        return t.get("retweet_of") == null ? t : TWEETS.get(t.get("retweet_of"));
    }

    private static Map<String, Object> myRetweet(Map<String, Object> original, String me) {
        for (Map<String, Object> t : TWEETS.values()) {
            if (original.get("id").equals(t.get("retweet_of")) && me != null && me.equals(t.get("user"))) {
                return t;
            }
        }
        return null;
    }

    /** Tweets passing the filter, newest first, paged by count, since_id (exclusive), max_id (inclusive). */
    private static List<Object> page(StandIn.Req r, String me, Predicate<Map<String, Object>> filter) {
        int count = r.get("count") == null ? 20 : Math.min(200, Integer.parseInt(r.get("count")));
        long since = r.get("since_id") == null ? 0 : Long.parseLong(r.get("since_id"));
        long max = r.get("max_id") == null ? Long.MAX_VALUE : Long.parseLong(r.get("max_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : TWEETS.values()) {
            long id = (Long) t.get("id");
            if (out.size() < count && id > since && id <= max && filter.test(t)) {
                out.add(json(t, me));
            }
        }
        return out;
    }

    private static Map<String, Object> user(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.put("id_str", String.valueOf(u.get("id")));
        return m;
    }

    /** A tweet as the v1.1 API shows it to the viewer me (null when signed out). */
    private static Map<String, Object> json(Map<String, Object> t, String me) {
        Map<String, Object> original = original(t);
        Map<String, Object> mine = myRetweet(original, me);
        int retweets = 0;
        for (Map<String, Object> x : TWEETS.values()) {
            retweets += original.get("id").equals(x.get("retweet_of")) ? 1 : 0;
        }
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = t == original ? (String) t.get("text") : "RT @" + original.get("user") + ": " + original.get("text");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.get("id"));
        m.put("id_str", String.valueOf(t.get("id")));
        m.put("created_at", f.format(new Date((Long) t.get("time"))));
        m.put("text", text);
        m.put("user", user(USERS.get(t.get("user"))));
        m.put("in_reply_to_status_id", t.get("reply"));
        m.put("retweet_count", retweets);
        m.put("favorite_count", ((Set<String>) original.get("favs")).size());
        m.put("favorited", me != null && ((Set<String>) original.get("favs")).contains(me));
        m.put("retweeted", mine != null);
        Map<String, Object> entities = new LinkedHashMap<>();
        // Only urls and media entities are built, whereas real tweets also carry hashtags,
        // user_mentions and symbols. Real indices count Unicode code points, while indexOf here
        // counts UTF-16 units.
        for (String kind : new String[] {"urls", "media"}) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) original.getOrDefault(kind, new ArrayList<>())) {
                Map<String, Object> e = new LinkedHashMap<>((Map<String, Object>) o);
                int at = text.indexOf((String) e.get("url"));
                e.put("indices", List.of(at, at + ((String) e.get("url")).length()));
                list.add(e);
            }
            entities.put(kind, list);
        }
        m.put("entities", entities);
        if (t != original) {
            m.put("retweeted_status", json(original, me));
        }
        if (mine != null) {
            m.put("current_user_retweet", Map.of("id", mine.get("id"), "id_str", String.valueOf(mine.get("id"))));
        }
        return m;
    }
}
