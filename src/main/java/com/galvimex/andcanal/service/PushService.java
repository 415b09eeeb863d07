/*
 * Keeps a raw socket connection to a push server and rebroadcasts each message it receives inside
 * the app. Intents with START, STOP or RECONNECT actions are handled in order on the IntentService
 * worker thread. START saves the channel and opens a ConnectionThread to a host fetched from a web
 * service. When a connection ends without an abort, an alarm fires a RECONNECT intent 40 seconds
 * later. The started flag, the channel and the retry interval are kept in private
 * SharedPreferences. The single ConnectionThread is held in a static field, so later service
 * instances can see and abort it.
 */
package com.galvimex.andcanal.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andcanal.workers.GetTimeline;
import com.galvimex.andcanal.workers.GetWebService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Locale;

import org.json.JSONObject;

public class PushService extends IntentService {

    public static final String TAG = PushService.class.getSimpleName();
    private static final long INITIAL_RETRY_INTERVAL = 1000 * 10;

    private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 3;
    private static final long MEDIUM_RETRY_INTERVAL = 1000 * 30;
    /**
     * The delay that scheduleReconnect always uses: 1000 * 40 = 40000 ms.
     */
    private static final long CONNECTION_RESTART_INTERVAL = 1000 * 40;
    /**
     * The pause between reads that came back empty, within one connection.
     */
    private static final long THREAD_SLEEP_INTERVAL = 1000;
    /**
     * Action strings are format patterns completed with the package name, for example
     * "<package>.push.RECONNECT". Sender and handler must format them the same way.
     */
    private static final String ACTION_RECONNECT = "%s.push.RECONNECT";

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_CHANNEL = "EXTRA_CHANNEL";
    public static final String PREF_STARTED = "isStarted";
    public static final String PREF_RETRY = "retryInterval";
    public static final String INTENT_ACTION_RECEIVED = "%s.push.RECEIVED";

    private static final String ACTION_START = "%s.push.START";
    private static final String ACTION_STOP = "%s.push.STOP";

    public static final String PREFS_NAME = "PushPreferences";
    private static final String CHANNEL = "Channel";
    public static final String PREFS_CHANNELS = "ChannelsPrefs";

    private static final int PORT = 4343;
    private SharedPreferences mPrefs;
    private String mHost;
    private static ConnectionThread mConnection;

    public PushService() {
        super("PushService");
    }

    /**
     * An empty or null channel is ignored here, so no intent is sent.
     */
    public static void actionStart(Context ctx, String channel) {
        if (!TextUtils.isEmpty(channel)) {
            Intent i = new Intent(ctx, PushService.class);
            i.setAction(String.format(ACTION_START, ctx.getPackageName()));
            i.putExtra(EXTRA_CHANNEL, channel);
            ctx.startService(i);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("oncreate");
        mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void log(String log) {
        if (!TextUtils.isEmpty(log)) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleCommand(intent);
    }

    // Handle a command originating from a PendingIntent.
    private void handleCommand(Intent intent) {
        log("Service started with intent=" + intent);

        // Do an appropriate action based on the intent.
        if (intent == null) {
            // A null intent is handled as a restart using the last saved channel.
            start(getSavedChannel());

        } else if (intent.getAction().equals(
                String.format(ACTION_STOP, getPackageName()))) {
            stop();
            stopSelf();

            // Initial start
        } else if (intent.getAction().equals(
                String.format(ACTION_START, getPackageName()))) {
            // A non-empty channel in the intent is saved; otherwise the saved one is reused, which
            // may be null.
            String channel = intent.getStringExtra(EXTRA_CHANNEL);
            if (!TextUtils.isEmpty(channel)) {
                saveChannel(channel);
            } else {
                channel = getSavedChannel();
            }
            start(channel);

        } else if (intent.getAction().equals(
                String.format(ACTION_RECONNECT, getPackageName()))) {
            // A RECONNECT alarm does nothing unless a START has set the started flag.
            if (wasStarted()) {
                log("reconnecting");
                reconnectIfNecessary(intent.getStringExtra(CHANNEL));
            }
        }
    }

    private boolean wasStarted() {
        return mPrefs.getBoolean(PREF_STARTED, false);
    }

    private void setStarted(boolean started) {
        mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
    }

    /**
     * The retry interval is always CONNECTION_RESTART_INTERVAL. For example, if the current time
     * is T ms, the alarm fires at T + 40000. RTC_WAKEUP wakes the device to deliver it.
     */
    public void scheduleReconnect(String channel) {
        long now = System.currentTimeMillis();

        long interval = CONNECTION_RESTART_INTERVAL;

        log("Rescheduling connection in " + interval + "ms.");

        // Build the next execution time.
        now += interval;

        // Save the current retry interval.
        mPrefs.edit().putLong(PREF_RETRY, interval).commit();

        // Set the new reconnection alarm.
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(String.format(ACTION_RECONNECT, getPackageName()));
        i.putExtra(CHANNEL, channel);
        // Request code 0 with no flags gives the same PendingIntent identity as in
        // cancelReconnect. Intent matching ignores extras, so the cancel matches even without the
        // channel.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now, pi);
    }

    public void cancelReconnect() {
        log("Cancel reconnect");
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(String.format(ACTION_RECONNECT, getPackageName()));
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmMgr.cancel(pi);
    }

    private void saveChannel(String channel) {
        mPrefs.edit().putString(EXTRA_CHANNEL, channel).commit();

    }

    private String getSavedChannel() {
        return mPrefs.getString(EXTRA_CHANNEL, null);
    }

    private synchronized void start(String channel) {
        log("starting service");

        // The host is fetched synchronously from the "result" key of the web service response,
        // before any old connection is dropped.
        getHost();

        // Abort any connection that is already running.
        if (mConnection != null) {
            mConnection.abort();
            mConnection = null;
        }

        // Establish a connection over the ConnectionThread.
        setStarted(true);
        // With no host, the started flag is still set but no thread runs, so only a later START or
        // RECONNECT can connect.
        if (!TextUtils.isEmpty(mHost)) {
            mConnection = new ConnectionThread(channel);
            mConnection.start();
        }

    }

    private synchronized void reconnectIfNecessary(String channel) {
        // A new thread is created only when none is registered. Any pending reconnect alarm is
        // cancelled first so it does not fire on top of this one.
        if (mConnection == null) {
            log("Reconnecting...");
            cancelReconnect();
            getHost();
            mConnection = new ConnectionThread(channel);
            mConnection.start();
        }
    }

    private void getHost() {
        mHost = new GetWebService(this).start(null).getString("result");
    }

    private synchronized void stop() {
        if (mConnection != null) {
            mConnection.abort();
            mConnection = null;
        }
    }

    /**
     * Speaks a simple framed protocol. A frame starts with one U+0001 character and ends with four
     * U+0001 characters. The text "nop" is a keep-alive that is echoed back to the server.
     */
    private class ConnectionThread extends Thread {

        private Socket m_connection;
        private String channel;
        private volatile boolean mAbort = false;
        private static final String CHANNEL = "{\"channel\": \"%s\"}";
        private static final String NOP = "nop";
        private static final int MAX_ERRORS = 8;

        private final String endOfMessage = new String(new int[] {1, 1, 1, 1}, 0, 4);
        private final String startOfMessage = new String(new int[] {1}, 0, 1);
        private static final int codePointEnd = 1;

        public ConnectionThread(String channel) {
            this.channel = channel;
        }

        private String readInputStream(InputStream is) {
            StringBuilder packet = new StringBuilder();
            byte[] buffer = new byte[1];
            int read = 0;
            while (read != -1) {
                if (packet.length() >= 4) {
                    if (packet.substring(packet.length() - endOfMessage.length()).equals(
                            endOfMessage)) {
                        break;
                    }
                }

                try {
                    read = is.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                String character = "";
                if (buffer[0]<0) {
                    character = new String(Character.toChars(-1*buffer[0]));
                } else {
                    character= new String(Character.toChars(buffer[0]));
                }
                
                packet.append(character);
            }
            return packet.toString();
        }

        @Override
        public void run() {
            try {

                StringBuilder packet = null;
                SocketAddress sockaddr;
                sockaddr = new InetSocketAddress(mHost, PORT);

                m_connection = new Socket();

                m_connection.connect(sockaddr);
                log("Connection RUN !!");

                OutputStream os = m_connection.getOutputStream();

                DataOutputStream dos = new DataOutputStream(os);

                dos.writeBytes("GET / HTTP/1.1\r\n\r\n");

                InputStream is = m_connection.getInputStream();

                // After the opening request line, the channel is sent as framed JSON, followed by
                // an unframed "nop".
                String message = String.format(Locale.US, CHANNEL, channel);
                dos.writeBytes(startOfMessage+message+endOfMessage);
                dos.writeBytes(NOP);

                byte[] buffer = new byte[1];
                packet = new StringBuilder();
                int read = 0;
                int errors = 0;
                
                
                // The outer loop runs until eight consecutive empty reads have occurred or abort()
                // has been called; any non-empty packet resets the count.
                while (errors < MAX_ERRORS && !mAbort) {

                    packet.setLength(0);

                    is = m_connection.getInputStream();
                    
                    // Reads one byte at a time until the packet ends with the four-character
                    // terminator. End of stream clears the packet, so it counts as an error.
                    while (read != -1) {
                        if (packet.length() >= 4) {
                            if (packet.substring(packet.length() - endOfMessage.length()).equals(
                                    endOfMessage)) {
                                break;
                            }
                        }

                        read = is.read(buffer);
                        if (read == -1) {
                            packet.setLength(0);
                            break;
                        }
                        
                        String character = "";
                        if (buffer[0]<0) {
                            // Masking with 0xFF maps each byte to a char from 0 to 255, so the
                            // packet holds the raw bytes one per char.
                            character = new String(Character.toChars(buffer[0] & 0xFF));
                        } else {
                            character= new String(Character.toChars(buffer[0]));
                        }
                        packet.append(character);
                    }

                    if (packet != null && packet.length() > 1) {
                        errors = 0;

                        // Turns the bytes back into text by decoding them as UTF-8. For example,
                        // the bytes C3 A9 first become the chars U+00C3 and U+00A9; ISO-8859-1
                        // turns them back into C3 A9, and UTF-8 then decodes those to "é".
                        String packetString = new String(
                                packet.toString().getBytes("ISO-8859-1"), "UTF-8");
                        try {
                            if (packetString.contains(startOfMessage)) {
                                String preMessage = packetString.substring(
                                        packetString.indexOf(startOfMessage) + 1,
                                        packetString.length() - endOfMessage.length());
                                if (!preMessage.equals(NOP)) {
                                    onMessageReceived(preMessage);
                                } else {
                                    dos.writeBytes(NOP);
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        errors++;
                        // Resetting read lets the inner loop run again after end of stream. Each
                        // retry then waits one second on a private monitor that is never notified.
                        // A closed stream therefore ends the loop after about eight seconds.
                        read = 0;
                        final Object monitor = new Object();
                        synchronized (monitor) {
                            try {
                                monitor.wait(THREAD_SLEEP_INTERVAL);
                            } catch (final InterruptedException e) {
                                // ignore
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // An abort closes the socket without scheduling anything. Any other exit,
                // including an exception that was swallowed, closes the socket and schedules a
                // reconnect in 40 seconds.
                if (mAbort) {
                    log("Connection aborted, shutting down.");

                } else {
                    log("Server closed connection unexpectedly.");
                    log("connection disconnected");
                    try {
                        m_connection.close();
                    } catch (Exception e) {

                    }
                    scheduleReconnect(channel);
                }
                synchronized (PushService.this) {
                    // The static field is cleared only if it still points to this thread, so a
                    // newer connection started meanwhile is kept.
                    if (mConnection == this) {
                        mConnection = null;
                    }
                }
                m_connection = null;
            }

        }

        public void abort() {
            log("Connection aborting.");
            // The flag is set before the socket is closed, so the read that gets unblocked sees an
            // abort and skips the reconnect. Any exception from close is caught, including when no
            // socket has been created yet.
            mAbort = true;
            try {
                m_connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMessageReceived(String message) {
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent(String.format(INTENT_ACTION_RECEIVED, getPackageName()));
            // The broadcast is limited to this package. The raw message is always attached; parsed
            // timeline extras are added only if the message is valid JSON that GetTimeline can
            // parse.
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_MESSAGE, message);
            try {
                JSONObject json = new JSONObject(message);
                Bundle extras = new GetTimeline(this).parseJson(json, null);
                intent.putExtras(extras);
            } catch (Exception e) {
            }
            sendBroadcast(intent);
        }
    }
}
