/*
 * Process-wide static holder of VPN status: current state, error state, connection id and
 * connection timing. It also keeps a listener list and sends a local broadcast to signal changes.
 * The setters only store values, so listeners hear of changes only through notifyListeners, and
 * broadcasts go out only from sendStatusUpdateBroadcast or the connected and stopped hooks.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VpnState {

    /**
     * Resolves to "VpnStateACTION_STATUS_UPDATED", because getSimpleName gives "VpnState";
     * receivers must register for this exact action.
     */
    public static final String ACTION_STATUS_UPDATED =
            VpnState.class.getSimpleName() + "ACTION_STATUS_UPDATED";

    private static long mConnectionID = 0;
    private static ErrorState mError = ErrorState.NO_ERROR;
    private static State mState = State.NONE;
    private static final List<VpnStateListener> mListeners = new ArrayList<>();
    /**
     * -1 means no active connection; isVPNConnected relies on this sentinel.
     */
    private static long lastConnectionStartTime = -1;
    private static long lastVpnChangeTimeStamp = -1;
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public enum ErrorState {
        NO_ERROR(0),
        AUTH_FAILED(1),
        PEER_AUTH_FAILED(2),
        LOOKUP_FAILED(3),
        UNREACHABLE(4),
        GENERIC_ERROR(5),
        CONFIG_ERROR(6),
        PERMISSION_ERROR(7)
        ;

        /**
         * Each hierarchy value equals the constant's declaration position, from NO_ERROR 0 to
         * PERMISSION_ERROR 7.
         */
        private int hierarchy;

        private ErrorState(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    public enum State {
        NONE(0),
        DISABLED(1),
        RESTARTING(2),
        REQUEST_CONFIG(3),
        CONNECTING(4),
        CONNECTED(5),
        DISCONNECTING(6);

        private int hierarchy;

        private State(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }
    public static long getConnectionID(){ return mConnectionID;}

    public static ErrorState getErrorState() {
        return mError;
    }

    public static long getLastConnectionStartTime() {
        return lastConnectionStartTime;
    }

    public static long getLastVpnChangeTimeStamp() {
        return lastVpnChangeTimeStamp;
    }

    public static State getState() {
        return mState;
    }

    public static boolean isVPNConnected() {
        // A CONNECTED mState alone does not count: only onVpnConnected sets a start time, and
        // onVpnStop clears it.
        return lastConnectionStartTime != -1;
    }

    public static void notifyListeners() {
        // Iterates the list directly, so a listener that registers or unregisters from inside
        // stateChanged causes a ConcurrentModificationException.
        for (VpnStateListener l : mListeners) {
            l.stateChanged();
        }
    }

    public static void onVpnConnected(Context context) {
        // Needs a reconnect strategy in VpnConfiguration, or this throws NullPointerException;
        // retry counters are reset on every connection.
        VpnConfiguration.getVpnReconnectStrategy().resetRetryValues();
        setLastConnectionStartTime(context, System.currentTimeMillis());

    }

    public static void onVpnStop(Context context) {
        setLastConnectionStartTime(context, -1);
    }

    public static void registerListener(VpnStateListener listener) {
        // Duplicates are allowed: a listener added twice is notified twice, and each unregister
        // call removes one entry.
        mListeners.add(listener);
    }

    public static void sendStatusUpdateBroadcast(Context context) {
        Intent update = new Intent(ACTION_STATUS_UPDATED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(update);
    }

    public static void setConnectionID(long connectionID){
        mConnectionID = connectionID;
    }

    public static void setErrorState(ErrorState error) {
        mError = error;
    }

    private static void setLastConnectionStartTime(final Context context, long value) {
        lastConnectionStartTime = value;
        lastVpnChangeTimeStamp = System.currentTimeMillis();
        // Posted to the main thread, so the broadcast arrives after this method returns, when the
        // fields are already updated.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent update = new Intent(ACTION_STATUS_UPDATED);
                LocalBroadcastManager.getInstance(context).sendBroadcast(update);
            }
        });
    }

    public static void setState(State state) {
        mState = state;
    }

    public static void unregisterListener(VpnStateListener listener) {
        mListeners.remove(listener);
    }

    public interface VpnStateListener {
        void stateChanged();
    }
}
