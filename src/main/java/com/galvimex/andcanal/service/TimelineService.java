/*
 * Keeps a long-lived socket subscription to one channel and turns each pushed message into an app
 * broadcast. A start intent carrying a channel name makes onHandleIntent close any previous socket
 * and call connect, which blocks the IntentService worker thread for the whole session. connect
 * gets the host from GetWebService, writes a request line and a framed JSON subscription, then
 * reads frames until it is canceled, fails too often or is told to reload. Each payload goes
 * through onMessageReceived, which adds events parsed by parseJson using the Match set through
 * LocalBinder. mIsCanceled is volatile so that cancel can be called from another thread.
 */
package com.galvimex.andcanal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.workers.GetWebService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineService extends IntentService {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String INTENT_ACTION_RECEIVED = "%s.push.RECEIVED";
    public static final String EXTRA_CHANNEL = "EXTRA_CHANNEL";
    public final static String RELOAD = "reload";
    public static final long CONNECTION_RESTART_INTERVAL = 40000;
    private static final String NOP = "nop";
    private static final int MAX_ERRORS = 8;
    private static final String ACTION_START = "%s.push.START";
    private static final long THREAD_SLEEP_INTERVAL = 1000;
    private static final int CODEPOINTEND = 1;
    private static final int PORT = 4343;
    private static final String TIMELINE_SERVICE = "TimelineService";
    private static final String CHANNEL_JSON = "{\"channel\": \"%s\"}";
    private static final String DATA = "data";
    /**
     * A frame ends with four characters, each code point CODEPOINTEND, and starts with one such
     * character, so the start marker is also the first character of the end marker.
     */
    private static final String ENDOFMESSAGE = new String(new int[] {
            CODEPOINTEND, CODEPOINTEND, CODEPOINTEND, CODEPOINTEND }, 0, 4);
    private static final String STARTOFMESSAGE = new String(new int[] { CODEPOINTEND }, 0, 1);
    private final Binder binder = new LocalBinder();
    private Socket mConnection;
    private String mChannel;
    private String mHost;
    private Match mMatch;
    private volatile boolean mIsCanceled = false;

    public TimelineService() {
        super(TIMELINE_SERVICE);
    }

    /**
     * Returns null when the channel is empty, so callers must check before starting the service.
     */
    public static Intent actionStart(Context ctx, String channel) {
        Intent svc = null;
        if (!TextUtils.isEmpty(channel)) {
            svc = new Intent(ctx, TimelineService.class);
            svc.setAction(String.format(ACTION_START, ctx.getPackageName()));
            svc.putExtra(EXTRA_CHANNEL, channel);
        }
        return svc;
    }

    public void cancel() {
        mIsCanceled = true;
    }

    private void getHost() {
        GetWebService service = new GetWebService(this);
        this.mHost = service.start(null).getString("result");
    }

    @Override
    protected void onHandleIntent(Intent aIntent) {
        // Only the start action built from this package's name is handled; any other intent is
        // ignored.
        if (aIntent.getAction().equals(String.format(ACTION_START, getPackageName()))) {
            final String channel = aIntent.getStringExtra(EXTRA_CHANNEL);
            // A start for the channel already in use does nothing, so repeated starts do not
            // reconnect.
            if (!TextUtils.isEmpty(channel) && !channel.equals(mChannel)) {
                mIsCanceled = false;
                mChannel = channel;
                abortConnexion();
                connect();
            }
        }
    }

    private void abortConnexion() {
        if (mConnection != null) {
            try {
                mConnection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The raw text is always broadcast; parsed extras are added only if the text is a JSON object,
     * and parse failures are swallowed, so a plain "reload" arrives with just EXTRA_MESSAGE.
     */
    private void onMessageReceived(String aMessage) {
        if (!TextUtils.isEmpty(aMessage)) {
            final Intent intent = new Intent(String.format(INTENT_ACTION_RECEIVED,
                    getPackageName()));
            intent.putExtra(EXTRA_MESSAGE, aMessage);
            try {
                final JSONObject obj = new JSONObject(aMessage);
                final Bundle bundle = parseJson(obj, null);
                intent.putExtras(bundle);
            } catch (Exception e) {
                // do not really care...
            }
            sendBroadcast(intent);
        }
    }

    public void setMatch(Match match) {
        mMatch = match;
    }

    /**
     * Returns an empty bundle when "data" is an empty array and null on any JSONException, such as
     * a missing "data" key. Events that are not available are dropped; those with ev_top == 1 go
     * into both lists, so EVENTS_TEMPS_FORTS is always a subset of Events.
     */
    public Bundle parseJson(JSONObject json, Bundle extras) {
        Bundle lBundle = new Bundle();

        try {
            JSONArray jsonArray = json.getJSONArray(DATA);

            if (jsonArray != null) {
                if (jsonArray.length() != 0) {
                    ArrayList<TimelineEvent> events = new ArrayList<TimelineEvent>();
                    ArrayList<TimelineEvent> eventsTempsForts = new ArrayList<TimelineEvent>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject evJson = jsonArray.getJSONObject(i);
                        TimelineEvent event = new TimelineEvent(this, evJson, mMatch);
                        if (event.isAvailable()) {
                            event.is_new = CacheHelper.isTimelineNew(this, event);
                            events.add(event);
                            if (event.ev_top == 1) {
                                eventsTempsForts.add(event);
                            }
                        }
                    }
                    lBundle.putParcelableArrayList("Events", events);
                    lBundle.putParcelableArrayList("EVENTS_TEMPS_FORTS", eventsTempsForts);
                }
            }
        } catch (JSONException e) {
            lBundle = null;
        }

        return lBundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void connect() {
        int errors = 0;
        boolean reload = false;
        try {
            getHost();

            // The host comes from the web service on each connect; the port is fixed.
            SocketAddress addr = new InetSocketAddress(mHost, PORT);
            mConnection = new Socket();
            mConnection.connect(addr);
            OutputStream out = mConnection.getOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            String str = "GET / HTTP/1.1";
            str = str + "\r\n\r\n";
            data.writeBytes(str);
            // For channel "abc" the frame written next is one marker character, then {"channel":
            // "abc"}, then four marker characters, followed by a bare "nop".
            String json = String.format(Locale.US, CHANNEL_JSON, mChannel);
            str = STARTOFMESSAGE + json + ENDOFMESSAGE;
            data.writeBytes(str);
            data.writeBytes(NOP);
            // Bytes are read one at a time so the terminator can be checked after each byte: sb
            // holds each byte as a char from 0 to 255 for matching, and raw keeps the bytes for
            // UTF-8 decoding.
            byte[] byteBuffer = new byte[1];
            StringBuilder sb = new StringBuilder();
            ByteArrayOutputStream raw = new ByteArrayOutputStream();

            int i = 0;
            // Stops after MAX_ERRORS empty reads in a row or once cancel is called; cancel is only
            // seen between frames because read blocks.
            while (errors < MAX_ERRORS && !mIsCanceled) {
                sb.setLength(0);
                raw.reset();
                InputStream input = mConnection.getInputStream();
                // detect end of message
                while (i != -1 && (sb.length() < ENDOFMESSAGE.length()
                        || !sb.substring(sb.length() - ENDOFMESSAGE.length()).equals(ENDOFMESSAGE))) {

                    // At end of stream sb is cleared, so the frame counts as empty and goes to the
                    // error branch.
                    i = input.read(byteBuffer);

                    if (i == -1) {
                        sb.setLength(0);
                    } else {
                        raw.write(byteBuffer[0]);
                        sb.append((char) (byteBuffer[0] & 0xFF));
                    }
                }

                // received a response
                if (sb.length() > 1) {
                    // Any frame longer than one character resets the consecutive error count.
                    errors = 0;
                    str = new String(raw.toByteArray(), "UTF-8");
                    try {
                        if (str.contains(STARTOFMESSAGE)) {
                            int iStart = str.indexOf(STARTOFMESSAGE);
                            // The end index is taken on the decoded string: for the eight bytes of
                            // a "nop" frame, iStart is 0 and iEnd is 4, so substring(1, 4) gives
                            // "nop".
                            int iEnd = str.length() - ENDOFMESSAGE.length();
                            str = str.substring(iStart + 1, iEnd);
                            if (!str.equals(NOP)) {
                                onMessageReceived(str);
                                // After "reload" has been broadcast, the loop ends and reload
                                // stays true, so the closed broadcast is skipped.
                                if (str.equals(RELOAD)) {
                                    reload = true;
                                    break;
                                }
                            } else {
                                // The server's "nop" heartbeat is echoed back rather than
                                // broadcast.
                                data.writeBytes(NOP);
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    errors++;
                    // i is set back from -1 so the inner loop reads again; a one-second wait
                    // follows, and eight such waits in a row end the loop.
                    i = 0;

                    Object t = new Object();
                    synchronized (t) {
                        try {
                            t.wait(THREAD_SLEEP_INTERVAL);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                // Any exception ends the session without a report; the socket is closed in every
                // case.
                mConnection.close();
            } catch (Exception e) {
            }
            if (!reload) {
                Intent intent = new Intent("com.galvimex.andcanal.ServiceConnectionClosed");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Lets clients bound in the same process reach the service to call setMatch or cancel.
     */
    public class LocalBinder extends Binder {
        public TimelineService getService() {
            return TimelineService.this;
        }
    };

}
