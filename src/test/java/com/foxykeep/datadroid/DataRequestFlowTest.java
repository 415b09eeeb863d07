package com.foxykeep.datadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.activity.DataActivity;
import com.foxykeep.datadroid.activity.DataFragment;
import com.foxykeep.datadroid.activity.DataRequestListener;
import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.foxykeep.datadroid.service.WorkerService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The request flow end to end: an activity asks, the test plays the host by running the started
 * service intent in a WorkerService whose worker fetches JSON from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRequestFlowTest {

    /**
     * Every loadRequest in these tests uses this type. start() checks that it comes back in the
     * intent's workerType extra.
     */
    private static final int WORKER_TYPE = 3;

    private HttpServer mServer;
    private String mBase;
    /** Status of /match; the body is always the same match. */
    private volatile int mMatchStatus = 200;

    /**
     * Records each callback as a string ("success 3", "error 3", "cache 3 <name>"), so one
     * assertEquals on calls checks both which callbacks ran and their order.
     */
    public static class AskingActivity extends DataActivity {
        final List<String> calls = new ArrayList<String>();
        Bundle payload;

        @Override
        public void onRequestFinishedSuccess(int workerType, Bundle payload) {
            calls.add("success " + workerType);
            this.payload = payload;
        }

        @Override
        public void onRequestFinishedError(int workerType, Bundle payload) {
            calls.add("error " + workerType);
        }

        @Override
        public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
            // Records the cached payload's name, so a test can see which stored result was
            // delivered.
            calls.add("cache " + workerType + " " + payload.getString("name"));
        }

        @Override
        public boolean saveInSoftMemoryRequest(int workerType) {
            return false;
        }
    }

    /**
     * Records the same strings as AskingActivity, so a test can check whether a result still
     * reaches a detached fragment.
     */
    public static class AskingFragment extends DataFragment {
        final List<String> calls = new ArrayList<String>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returns a plain View so the fragment has a view while attached. Detaching it removes
            // that view.
            return new View(getActivity());
        }

        @Override
        public void onRequestFinishedSuccess(int workerType, Bundle payload) {
            calls.add("success " + workerType);
        }

        @Override
        public void onRequestFinishedError(int workerType, Bundle payload) {
            calls.add("error " + workerType);
        }

        @Override
        public boolean saveInSoftMemoryRequest(int workerType) {
            return false;
        }
    }

    /** Fetches the params' "url" and keeps the match name. */
    public static class MatchService extends WorkerService {
        @Override
        protected void handleIntent(Intent intent, boolean fromDB) {
            // The worker's result goes through sendSuccessWithCache. The second test shows that a
            // failed fetch after a stored success gives a cache callback and then an error.
            sendSuccessWithCache(intent, new BaseJsonObjectWorker(this) {
                @Override
                public String getUrl(Bundle params) {
                    return params.getString("url");
                }

                @Override
                public Bundle parseJson(JSONObject json, Bundle params) {
                    final Bundle result = new Bundle();
                    // DataUtil.manageString gives null for a missing key (see HelpersTest).
                    result.putString("name", DataUtil.manageString(json, "name"));
                    return result;
                }
            });
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/match", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Runs on the server's thread and reads mMatchStatus at each request, so a test
                // can change the status between fetches.
                reply(exchange, mMatchStatus, "{\"name\":\"OM - PSG\",\"score\":\"2-1\"}");
            }
        });
        mServer.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Joins the method, Content-Type, User-Agent and body with spaces, so the POST
                // test checks all four in one string.
                reply(exchange, 200, exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " " + read(exchange.getRequestBody()));
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        mServer.stop(0);
    }

    @Test
    public void fetchedJsonComesBackToTheActivity() {
        final AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        ask(activity, "/match");

        assertEquals("[success 3]", activity.calls.toString());
        assertEquals("OM - PSG", activity.payload.getString("name"));
        // The payload also carries the raw body under "json", byte for byte as the server sent it.
        assertEquals("{\"name\":\"OM - PSG\",\"score\":\"2-1\"}", activity.payload.getString("json"));
    }

    @Test
    public void failingFetchGivesAnErrorAfterTheStoredResult() {
        final AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        // No context matches "/missing", so HttpServer answers 404 and the request ends in an
        // error callback.
        ask(activity, "/missing");
        assertEquals("[error 3]", activity.calls.toString());

        ask(activity, "/match");
        // Set after one successful /match, so the next fetch gets a 500 while the earlier result
        // is stored. The expected calls then show "cache 3 OM - PSG" before "error 3".
        mMatchStatus = 500;
        ask(activity, "/match");
        assertEquals("[error 3, success 3, cache 3 OM - PSG, error 3]", activity.calls.toString());
    }

    @Test
    public void resultsOfInvalidatedRequestsAndDestroyedAskersAreDropped() {
        final ActivityController<AskingActivity> controller = Robolectric.buildActivity(AskingActivity.class).setup();
        final AskingActivity activity = controller.get();
        // Wired as the pronos NetcoDataActivity does.
        final DataRequestListener listener = new DataRequestListener(activity, null, activity);
        listener.loadRequest(WORKER_TYPE, params("/match"), false, false);
        // Started intents come back oldest first, so each one is taken right after the loadRequest
        // that started it.
        final Intent invalidated = nextStartedService();
        listener.loadRequest(WORKER_TYPE + 1, params("/match?other"), false, false);
        final Intent kept = nextStartedService();
        // Type 3 is removed before either intent runs. Its result then gives no callback, and only
        // type 4 reports "success 4".
        listener.removeRequestByType(WORKER_TYPE, true);
        run(invalidated);
        run(kept);
        assertEquals("[success 4]", activity.calls.toString());

        // Only started, not run, so its result arrives after the activity is destroyed and adds
        // nothing to calls.
        final Intent late = start(activity, "/match");
        controller.pause().stop().destroy();
        run(late);
        assertEquals("[success 4]", activity.calls.toString());
    }

    @Test
    public void resultsReachAFragmentOnlyWhileItHasItsView() {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final AskingFragment fragment = new AskingFragment();
        // commitNow attaches the fragment and creates its view before loadRequest runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.loadRequest(WORKER_TYPE, params("/match"), false);
        run(nextStartedService());
        assertEquals("[success 3]", fragment.calls.toString());

        fragment.loadRequest(WORKER_TYPE, params("/match?other"), false);
        // Detaches the fragment before its request runs. The result arrives without a view, and
        // calls stays at one entry.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        run(nextStartedService());
        assertEquals("[success 3]", fragment.calls.toString());
    }

    @Test
    public void pronosRequestsGoToThePronosService() {
        final AskingActivity activity = Robolectric.buildActivity(AskingActivity.class).setup().get();
        final Bundle params = params("/match");
        // With this extra set, the intent names PronosService instead of the DataService that
        // start() expects.
        params.putBoolean("com.foxykeep.datadroid.extras.CanalPronos", true);
        activity.loadRequest(WORKER_TYPE, params);
        final Intent intent = nextStartedService();
        // Only the routing is checked. The intent is not run, since MatchService stands for the
        // data service.
        assertEquals("com.galvimex.andcanalpronos.data.PronosService", intent.getComponent().getClassName());
    }

    @Test
    public void postSendsTheFormAndHttpErrorsThrow() throws Exception {
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("pseudo", "Zizou é"));
        pairs.add(new BasicNameValuePair("team", "10"));
        // The form is UTF-8 encoded: the space becomes "+" and "é" becomes "%C3%A9". The middle
        // part is the User-Agent header that DataUtil.request sends.
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 CanalFootballApp pseudo=Zizou+%C3%A9&team=10",
                DataUtil.request(RuntimeEnvironment.getApplication(), mBase + "/echo", CommunicationHelper.REQUEST_TYPE.POST,
                        CommunicationHelper.getEntity(pairs)));
        try {
            DataUtil.request(RuntimeEnvironment.getApplication(), mBase + "/missing", CommunicationHelper.REQUEST_TYPE.GET, null);
            // Reached only if no ApiException is thrown for the 404, and it then fails the test.
            assertTrue("no ApiException", false);
        } catch (CommunicationHelper.ApiException expected) {
        }
    }

    private Bundle params(String path) {
        final Bundle params = new Bundle();
        params.putString("url", mBase + path);
        return params;
    }

    /** Asks and returns the intent the activity started, after checking its routing. */
    private Intent start(AskingActivity activity, String path) {
        activity.loadRequest(WORKER_TYPE, params(path));
        final Intent intent = nextStartedService();
        // Together with the next check, this confirms the request was routed to the data service
        // with its worker type.
        assertEquals("com.galvimex.andcanal.data.DataService", intent.getComponent().getClassName());
        assertEquals(WORKER_TYPE, intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1));
        return intent;
    }

    private static Intent nextStartedService() {
        // Pops the oldest intent started with startService, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private void ask(AskingActivity activity, String path) {
        run(start(activity, path));
    }

    /** Runs the intent in MatchService and lets the main looper deliver until the service is done. */
    private static void run(Intent intent) {
        // Creates MatchService with the intent and calls startCommand with flags 0 and start id 1.
        // That hands the intent to handleIntent, whose result is later posted to the main looper.
        final MatchService service = Robolectric.buildService(MatchService.class, intent).create().startCommand(0, 1).get();
        // Up to 1000 passes of about 5 ms each. Each pass idles the main looper so posted
        // callbacks are delivered, and the loop stops once the service has called stopSelf.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("service still running", shadowOf(service).isStoppedBySelf());
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of ignoring it.
            throw new AssertionError(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count: "é" takes two bytes.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        // Copies 1024-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
