/*
 * Runs the workers' HTTP requests over HttpURLConnection and reads JSON values leniently. request
 * takes its timeouts and user agent from resources and writes the HttpEntity only for POST. It
 * turns a status of 400 or more, and any IOException, into an ApiException, and it disconnects in
 * every case. The manage getters rely on org.json's opt methods, so a value that cannot be read as
 * the asked type also falls back to the default.
 */
package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.foxykeep.datadroid.R;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP request of the workers and lenient JSON getters: a missing or null key gives -1 for
 * numbers, null for strings and the given default for the defaulting variants.
 */
public final class DataUtil {

    private static final String LOG_TAG = DataUtil.class.getSimpleName();

    private DataUtil() {
    }

    public static String manageString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so both give Java null
        // instead of optString's fallback.
        return json.isNull(key) ? null : json.optString(key);
    }

    public static int manageInt(JSONObject json, String key) {
        // -1 marks a missing value, so a real -1 in the JSON looks the same as an absent key.
        return json.optInt(key, -1);
    }

    public static int manageInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static long manageLong(JSONObject json, String key) {
        return json.optLong(key, -1);
    }

    public static double manageDouble(JSONObject json, String key) {
        return json.optDouble(key, -1);
    }

    public static boolean manageBoolean(JSONObject json, String key, boolean def) {
        return json.optBoolean(key, def);
    }

    /**
     * Runs the request and returns the response body. A body is sent only with POST. The
     * connection honours the JVM proxy settings (http.proxyHost, http.proxyPort).
     *
     * @throws CommunicationHelper.ApiException on a transport error or an HTTP status of 400 and
     *             above
     */
    public static String request(Context context, String url, CommunicationHelper.REQUEST_TYPE type, HttpEntity body)
            throws CommunicationHelper.ApiException {
        final Resources res = context.getResources();
        if (res.getBoolean(R.bool.datadroid_enable_logs)) {
            Log.d(LOG_TAG, type + " " + url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts come from integer resources in milliseconds; a value of 0 there means
            // the connection waits with no limit.
            connection.setConnectTimeout(res.getInteger(R.integer.datadroid_connect_timeout));
            connection.setReadTimeout(res.getInteger(R.integer.datadroid_read_timeout));
            connection.setRequestProperty("User-Agent", res.getString(R.string.user_agent_app_name));
            if (type == CommunicationHelper.REQUEST_TYPE.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The header comes from the entity; for example, the form from
                // CommunicationHelper.getEntity gives application/x-www-form-urlencoded.
                if (body != null && body.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                // The output stream is opened even when there is no body, so the POST goes out
                // with an empty body.
                final OutputStream out = connection.getOutputStream();
                if (body != null) {
                    body.writeTo(out);
                }
                out.close();
            }
            // For a GET, nothing has been sent yet, and getResponseCode is what sends the request.
            final int status = connection.getResponseCode();
            // Checked before getInputStream, which would throw for these statuses itself; for
            // example, 404 gives "HTTP 404 for " plus the url, with no cause.
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new CommunicationHelper.ApiException("HTTP " + status + " for " + url, null);
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // Copies the body in 8192-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decodes the body as UTF-8 whatever charset the response headers name.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // Covers a malformed url, connect and read timeouts, and stream errors; the message
            // holds the url and the IOException becomes the cause.
            throw new CommunicationHelper.ApiException("Request failed: " + url, e);
        } finally {
            if (connection != null) {
                // Runs on success, on an error status and on failure alike.
                connection.disconnect();
            }
        }
    }
}
