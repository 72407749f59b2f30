/*
 * Maps strongSwan's VpnStateService state and error enums onto the SDK's VpnState enums and onto
 * integer error codes. Each method throws IllegalArgumentException for any value it does not list,
 * and a null argument throws NullPointerException from the switch.
 */
package com.jalmelor.pwfvpnsdk.app;

import org.strongswan.android.logic.VpnStateService;

public class VpnStateConverter {

    public static VpnState.ErrorState convertErrorState(VpnStateService.ErrorState errorState) {
        // Matches constants by name one to one, so a new constant on either enum needs its own
        // case here.
        switch (errorState) {
            case  NO_ERROR :            return VpnState.ErrorState.NO_ERROR;
            case  AUTH_FAILED :         return VpnState.ErrorState.AUTH_FAILED;
            case  PEER_AUTH_FAILED :    return VpnState.ErrorState.PEER_AUTH_FAILED;
            case  LOOKUP_FAILED :       return VpnState.ErrorState.LOOKUP_FAILED;
            case  UNREACHABLE :         return VpnState.ErrorState.UNREACHABLE;
            case  GENERIC_ERROR :       return VpnState.ErrorState.GENERIC_ERROR;
            case CONFIG_ERROR :         return VpnState.ErrorState.CONFIG_ERROR;
            case PERMISSION_ERROR :     return VpnState.ErrorState.PERMISSION_ERROR;
            default:
                throw new IllegalArgumentException("Can't convert state");
        }
    }

    /**
     * No case yields VpnState.State.NONE; any source value other than the six listed throws.
     */
    public static VpnState.State convertState(VpnStateService.State state) {
        switch (state) {
            case DISABLED:          return VpnState.State.DISABLED;
            case RESTARTING:        return VpnState.State.RESTARTING;
            case REQUEST_CONFIG:    return VpnState.State.REQUEST_CONFIG;
            case CONNECTING:        return VpnState.State.CONNECTING;
            case CONNECTED:         return VpnState.State.CONNECTED;
            case DISCONNECTING:     return VpnState.State.DISCONNECTING;
            default:
                throw new IllegalArgumentException("Can't convert state");
        }
    }

    /**
     * These codes do not follow getHierarchy: NO_ERROR gives 11 rather than 0, AUTH_FAILED gives 3
     * rather than 1, and 8 is never returned.
     */
    public static int toErrorCode(VpnStateService.ErrorState errorState) {
        switch (errorState) {
            case  NO_ERROR :            return 11;
            case  AUTH_FAILED :         return 3;
            case  PEER_AUTH_FAILED :    return 4;
            case  LOOKUP_FAILED :       return 5;
            case  UNREACHABLE :         return 6;
            case  GENERIC_ERROR :       return 7;
            case CONFIG_ERROR :         return 9;
            case PERMISSION_ERROR :     return 10;
            default:
                throw new IllegalArgumentException("Can't convert state");
        }
    }
}
