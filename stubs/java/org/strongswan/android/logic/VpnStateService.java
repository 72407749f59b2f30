/*
 * Stand-in for the strongSwan VPN engine's org.strongswan.android.logic.VpnStateService (the engine
 * is not served; see README "Stand-ins"): the engine's states and errors, with the states of the
 * modified engine the SDK expects (RESTARTING, REQUEST_CONFIG, CONFIG_ERROR, PERMISSION_ERROR),
 * and the id of the current connection.
 */
package org.strongswan.android.logic;

/**
 * A plain object that notifies no one; strongSwan's is a bound Android Service that notifies its
 * registered listeners.
 */
public class VpnStateService {

    public enum State {
        DISABLED,
        RESTARTING,
        REQUEST_CONFIG,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        CONFIG_ERROR,
        PERMISSION_ERROR,
    }

    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    private long connectionID;

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public long getConnectionID() {
        return connectionID;
    }

    void setState(State state) {
        this.state = state;
    }

    void setErrorState(ErrorState errorState) {
        this.errorState = errorState;
    }

    /**
     * A new connection attempt gets a new id and starts without error.
     */
    void startConnection() {
        connectionID++;
        errorState = ErrorState.NO_ERROR;
    }
}
