/*
 * Runs three Twitter workers against a local HttpServer whose answer body and status code each
 * test sets. The server's handler records the method, URI and Authorization header of the last
 * request. startServer routes plain HTTP through the server by the JVM proxy properties and stores
 * the user token and secret the workers sign with; stopServer clears the properties. The list test
 * checks the query sent, the OAuth signature and the parsed tweets, including a retweet nested
 * inside, after a Parcel round trip. The retweet test checks a signed POST and its result, and the
 * last test expects a null result for a 401.
 */
package com.galvimex.twitternetcolib.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.galvimex.andcanal.R;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The workers against a server on this machine, reached as the app reaches its stand-ins: through
 * the JVM's proxy settings, with the api host of the string resources.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterWorkersTest {

    /**
     * Template slots: %d for the id, %d for retweet_count, and %s for extra fields after entities,
     * such as a nested retweeted_status or retweeted:true, or "" for none.
     */
    private static final String STATUS = "{\"id\":%d,\"text\":\"Allez &amp; gagnez\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\","
            + "\"retweet_count\":%d,\"user\":{\"name\":\"CFC\",\"screen_name\":\"cfc_app\",\"profile_image_url\":\"http://img.example/a.png\"},"
            + "\"entities\":{\"media\":[{\"url\":\"http://t.co/m\",\"display_url\":\"pic\",\"expanded_url\":\"http://x.example/p\","
            + "\"media_url\":\"http://img.example/p.jpg\",\"type\":\"photo\"}],\"urls\":[]}%s}";

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * The body and code the handler sends back; each test sets answer before calling a worker, and
     * answerCode is reset to 200 in startServer.
     */
    private String answer;
    private int answerCode;
    /**
     * Written on the server thread and read by the test after the worker's call returns.
     */
    private String method;
    private URI uri;
    private String authorization;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Every path gets this same answer, whatever endpoint the worker calls.
            exchange.sendResponseHeaders(answerCode, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // assertSigned recomputes the signature with this same token secret.
        TwitterPrefsHelper.setOauthToken(context, "user-token", "user-secret");
        answerCode = 200;
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void readsAListPageThroughASignedRequest() throws Exception {
        // Tweet 7, retweet_count 0, carries tweet 5, retweet_count 3, as its retweeted_status.
        answer = "[" + String.format(STATUS, 7L, 0, ",\"retweeted_status\":" + String.format(STATUS, 5L, 3, "")) + "]";
        Bundle params = new Bundle();
        params.putString("TWITTER_LIST_SLUG", "cfc");
        params.putString("TWITTER_LIST_OWNER_NAME", "cfc_app");
        // Passed as 8 and expected back as 7 in the query below.
        params.putLong("max_id", 8);
        params.putInt("limit", 20);

        Bundle result = new GetTweetsList(context).start(params);

        assertEquals("GET", method);
        assertEquals("/1.1/lists/statuses.json", uri.getPath());
        // Decoded into a sorted map so parameters are compared by name, whatever their order on
        // the wire.
        Map<String, String> query = decode(uri.getRawQuery());
        assertEquals("cfc", query.get("slug"));
        assertEquals("cfc_app", query.get("owner_screen_name"));
        assertEquals("20", query.get("count"));
        // The API's max_id is inclusive: the last tweet shown is not asked for again.
        assertEquals("7", query.get("max_id"));
        assertSigned();

        // The answer array has one element; the nested retweet sits inside it, not beside it.
        ArrayList<TwitterUpdate> tweets = result.getParcelableArrayList("result");
        assertEquals(1, tweets.size());
        // The raw body is kept beside the parsed list.
        assertEquals(answer, result.getString("json"));
        // As the tweet travels to the details screen.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(tweets.get(0), 0);
        parcel.setDataPosition(0);
        TwitterUpdate tweet = parcel.readParcelable(TwitterUpdate.class.getClassLoader());
        assertEquals(7, tweet.id);
        // The API's text date, with its +0000 offset, is parsed to epoch milliseconds.
        assertEquals(1219842525000L, tweet.created_at);
        assertEquals("cfc_app", tweet.user.screen_name);
        assertEquals(5, tweet.retweeted_status.id);
        assertEquals(3, tweet.retweeted_status.retweet_count);
        assertTrue(tweet.retweeted_status.media_entities.get(0).isPhoto());
        assertEquals("http://img.example/p.jpg", tweet.retweeted_status.media_entities.get(0).media_url);
        // The outer tweet's JSON has no retweeted field, so it counts as not retweeted by the
        // user.
        assertFalse(tweet.isRetweetedByUser());
    }

    @Test
    public void retweetsThroughASignedPost() throws Exception {
        answer = String.format(STATUS, 43L, 4, ",\"retweeted\":true");

        // retweetBundle(42) yields params that put id 42 into the path.
        Bundle result = new RetweetWorker(context).start(TwitterRequestManagerHelper.retweetBundle(42));

        assertEquals("POST", method);
        assertEquals("/1.1/statuses/retweet/42.json", uri.getPath());
        assertSigned();
        assertTrue(result.getBoolean("result"));
        TwitterUpdate status = result.getParcelable("status");
        assertEquals(4, status.retweet_count);
        // retweeted:true in the answer marks the status as retweeted by the user.
        assertTrue(status.isRetweetedByUser());
    }

    @Test
    public void aRefusedRequestFails() {
        // A 401 with an errors array, for which the worker must return no Bundle at all.
        answer = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}";
        answerCode = 401;

        assertNull(new FavoriteTweetWorker(context).start(TwitterRequestManagerHelper.starBundle(42)));
    }

    /**
     * Checks the HMAC-SHA1 signature of the last request (RFC 5849): it covers the method, the
     * url, the query and the oauth parameters, with the app's consumer and the stored token.
     */
    private void assertSigned() throws Exception {
        // The header is passed as the message, so a failure shows what was sent.
        assertTrue(authorization, authorization.startsWith("OAuth "));
        Map<String, String> oauth = new TreeMap<>();
        // Collects every key="value" pair of the header and percent-decodes each value; the
        // unquoted OAuth prefix does not match.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (m.find()) {
            oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        assertEquals(context.getString(R.string.consumer_key), oauth.get("oauth_consumer_key"));
        assertEquals("user-token", oauth.get("oauth_token"));
        assertEquals("HMAC-SHA1", oauth.get("oauth_signature_method"));
        // The signature and realm are not part of the signed parameters, so both are removed
        // before the base string is built.
        String signature = oauth.remove("oauth_signature");
        oauth.remove("realm");
        // TreeMap keeps keys in the sorted order the base string needs; the query parameters join
        // the oauth ones.
        Map<String, String> params = new TreeMap<>(oauth);
        if (uri.getRawQuery() != null) {
            params.putAll(decode(uri.getRawQuery()));
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each key and value is percent-encoded again and joined as key=value pairs with &, in
            // sorted key order.
            normalized.append(normalized.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        // The request reaches the server through the proxy with an absolute URI, so getHost holds
        // the api host the worker used; method, url and parameters are joined by &.
        String base = method + "&" + encode("http://" + uri.getHost() + uri.getPath()) + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The signing key is the encoded consumer secret and the encoded token secret, joined by
        // &.
        mac.init(new SecretKeySpec((encode(context.getString(R.string.consumer_secret)) + "&" + encode("user-secret"))
                .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The Base64 of the HMAC-SHA1 digest must equal the signature the worker sent.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
    }

    /**
     * Splits a raw query into decoded name/value pairs; every pair must hold an = since kv[1] is
     * read, and a repeated name keeps its last value.
     */
    private static Map<String, String> decode(String form) throws Exception {
        Map<String, String> map = new TreeMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private static String encode(String s) throws Exception {
        // Brings URLEncoder's form encoding to RFC 3986: "a b*~" becomes "a%20b%2A~", with space
        // as %20, * as %2A and ~ left as is.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
