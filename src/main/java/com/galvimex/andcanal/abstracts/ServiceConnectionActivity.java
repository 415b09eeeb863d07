/*
 * Activity that binds to TimelineService when it is created and hands mMatch to the service once
 * the binding connects, or again through setMatch. While resumed, it listens for a
 * connection-closed broadcast. Forty seconds after each broadcast, it restarts the push service on
 * the channel returned by getCurrentChannel. onDestroy cancels any pending restart, cancels the
 * service and unbinds from it.
 */
package com.galvimex.andcanal.abstracts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.service.TimelineService;

public abstract class ServiceConnectionActivity extends NetcoDataActivity {
    public final static String _0 = "0";
    protected Handler mHandler;
    protected Match mMatch;
    private TimelineService mService;
    private boolean mServiceBound;
    /**
     * Binding completes asynchronously, so mService stays null until onServiceConnected. Any match
     * set before then reaches the service here.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((TimelineService.LocalBinder) binder).getService();
            mService.setMatch(mMatch);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private boolean mReceiversRegistered = false;

    private Runnable restartPushService = new Runnable() {
        @Override
        public void run() {
            startPushService(getCurrentChannel(), false);
        }
    };

    private BroadcastReceiver serviceConnectionClosed = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            // The delay is 40 * 1000 = 40000 ms before the push service is restarted.
            mHandler.postDelayed(restartPushService, 40 * 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the match title layout for the action bar.
        this.onCreate(savedInstanceState, true, R.layout.action_bar_title_match);
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, boolean hasActionBar, int customActionBarLayout) {
        super.onCreate(savedInstanceState, hasActionBar, customActionBarLayout);
        mHandler = new Handler();
        Intent intent = new Intent(this, TimelineService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Recorded right after bindService so that onDestroy unbinds.
        mServiceBound = true;
    }

    /**
     * Starts the push service on the given channel; the service keeps a running connection to
     * the same channel.
     */
    protected void startPushService(String channel, boolean reconnection) {
        Intent svc = TimelineService.actionStart(this, channel);
        // actionStart may return null, and in that case no service is started.
        if (svc != null) {
            startService(svc);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so closed-connection broadcasts are
        // only handled while the activity is in the foreground.
        registerReceiver(serviceConnectionClosed, new IntentFilter("com.galvimex.andcanal.ServiceConnectionClosed"));
        mReceiversRegistered = true;
    }

    @Override
    protected void onPause() {
        if (mReceiversRegistered) {
            unregisterReceiver(serviceConnectionClosed);
            mReceiversRegistered = false;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiversRegistered) {
            unregisterReceiver(serviceConnectionClosed);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(restartPushService);
        }
        if (mService != null) {
            this.mService.cancel();
        }
        if (mServiceBound) {
            unbindService(connection);
        }
    }

    protected void setMatch() {
        // Call this after changing mMatch. If the service is not yet bound, the match is passed on
        // connection instead.
        if (mService != null) {
            mService.setMatch(mMatch);
        }
    }

    /**
     * Supplies the channel used when the push service restarts.
     */
    protected abstract String getCurrentChannel();
}
