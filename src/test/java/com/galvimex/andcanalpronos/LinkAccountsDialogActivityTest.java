/*
 * Drives the account-linking dialog end to end under Robolectric. A local HttpServer answers every
 * request, and the JVM http.proxyHost/proxyPort properties route the app's plain-HTTP traffic to
 * it. Each posted form is recorded under its action name. The test clicks the login button, idles
 * the main looper, then runs the started PronosService intents one at a time in a built service
 * until each stops itself. The recorded forms and the activity's result code then show what was
 * sent and how the dialog ended. The proxy properties are JVM-wide, so startServer sets them
 * before each test and stopServer clears them after.
 */
package com.galvimex.andcanalpronos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Linking a Canal account: the user signs in with Facebook in the dialog, the pronos server (a
 * small one on 127.0.0.1, reached through the JVM proxy settings) registers the Facebook user
 * with the Canal account, and the dialog answers with the favourite-team result.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountsDialogActivityTest {

    private HttpServer mServer;
    /** Form of each action posted, by action. */
    private final Map<String, String> mForms = new HashMap<String, String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy
        // property; backlog 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The regex swaps the whole query for its first capture, so
                // a=1&action=registerFbUser&b=2 yields registerFbUser.
                final String action = exchange.getRequestURI().getQuery().replaceAll(".*action=([^&]*).*", "$1");
                // A later post of the same action replaces the earlier form, and the body is
                // decoded whole, so the assertions search it with contains rather than parse
                // fields.
                mForms.put(action, URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"));
                // registerFbUser gets a status of 1, and every other action gets the team data
                // that the dialog's has-favourite-team result is checked against.
                final byte[] body = ("registerFbUser".equals(action) ? "{\"status\":1}"
                        : "{\"data\":{\"id_team\":5,\"name\":\"Marseille\"}}").getBytes(StandardCharsets.UTF_8);
                // The length given must equal the bytes written next; close ends the exchange so
                // the client's read completes.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        mServer.start();
        // Through a proxy, every plain-HTTP request reaches this server whatever host it names, so
        // the app's own host names need no DNS.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
        // Drops any Facebook session a previous test left, so the login click starts from no
        // session.
        Session.setActiveSession(null);
    }

    @After
    public void stopServer() {
        // The properties are removed so later tests in the same JVM are not routed to a closed
        // port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop(0);
    }

    @Test
    public void facebookSignInRegistersTheCanalAccountWithIt() {
        PronosPrefsHelper.setTeamsAssoc(RuntimeEnvironment.getApplication(), "{}");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkAccountsDialogActivity.class)
                .putExtra("email_canal", "lea@example.org").putExtra("token_canal", "canal-token").putExtra("id_user_canal", 42);
        final LinkAccountsDialogActivity activity = Robolectric.buildActivity(LinkAccountsDialogActivity.class, intent).setup().get();

        // Idling after the click lets posted main-thread work run before the started-service queue
        // is read.
        activity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each intent is taken and run before the next is read, so an intent queued while the
        // first one runs is found by the second call.
        run(nextStartedService());
        run(nextStartedService());

        // The form doubles as the assertion message, so a failing check prints what was posted.
        final String form = mForms.get("registerFbUser");
        assertTrue(form, form.contains("id_user_fb=1000001") && form.contains("id_user_canal=42")
                && form.contains("token_canal=canal-token") && form.contains("email_canal=lea@example.org"));
        assertTrue(mForms.containsKey("getUserFavoriteTeam"));
        // The result code shows the dialog read the team data answered for getUserFavoriteTeam.
        assertEquals(AuthentDialogActivity.RESULT_IS_LOGGED_AND_HAS_FAV_TEAM, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Takes the next intent from the application's started-service queue and checks that it
     * targets PronosService.
     */
    private static Intent nextStartedService() {
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PronosService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the intent in PronosService and lets the main looper deliver until the service is done. */
    private static void run(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1; the work then finishes off the main
        // thread, hence the wait loop.
        final PronosService service = Robolectric.buildService(PronosService.class, intent).create().startCommand(0, 1).get();
        // Up to 1000 rounds of a 5 ms sleep plus a main-looper idle, about five seconds of
        // sleeping, ending as soon as the service has stopped itself.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("service still running", shadowOf(service).isStoppedBySelf());
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
