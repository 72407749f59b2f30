/*
 * Defines the common reply shape that the response classes extend: server code, message and status
 * strings, a list of Dialog entries, and an SDK-side error code from VpnMgrErrorType. Subclasses
 * add their own payload fields and inherit these getters and setters.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.ArrayList;
import java.util.List;

public class BaseResponse {

    /**
     * Each constant carries an explicit number, and 0 through 20 are assigned in declaration
     * order. Today getHierarchy() therefore equals ordinal() for every constant, but only the
     * explicit number stays fixed if constants are reordered or inserted.
     */
    public enum VpnMgrErrorType {
        NO_ERROR(0),
        // No adequate permissions to perform this operation.
        NO_PERMISSIONS_ERROR(1),
        AUTH_ERROR_NEED_USER_CREDENTIALS(2),

        AUTH_ERROR_WRONG_CREDENTIALS(3),
        AUTH_ERROR_WRONG_PASSWORD(4),
        AUTH_ERROR_PASSWORD_CHANGED_EXTERNALLY(5),

        VPN_CONNECT_ERROR_CONNECT_TO_SERVER(6),
        VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER(7),
        VPN_CONNECT_ERROR_LOCKDOWN_MODE(8),
        VPN_CONNECT_ERROR_PERMISSION(9),
        VPN_CONNECT_ERROR_PERMISSION_REVOKED(10),

        NETWORK_REPLY_ERROR(11),
        NETWORK_COMMAND_RESULT_ERROR(12),
        NETWORK_SERVER_ERROR(13),

        ACCOUNT_ERROR_ACCOUNT_EXPIRED(14),
        ACCOUNT_ERROR_DEVICE_LIMIT_REACHED(15),
        ACCOUNT_ERROR_TRIAL_USED_ON_THIS_DEVICE(16),

        SERVICES_GET_ERROR(17),
        SERVICES_SET_ERROR(18),
        USAGE_GET_ERROR(19),
        CLUSTER_SET_ERROR(20);

        private int hierarchy;

        VpnMgrErrorType(int enumValue) {
            this.hierarchy = enumValue;
        }

        public int getHierarchy() {
            return hierarchy;
        }
    }

    /**
     * Keeps title, type and value as raw strings; nothing here checks or interprets the type.
     */
    public static class Dialog {
        private String title;
        private String type;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private String code;
    /**
     * The constructor sets this to an empty list, so getDialog() returns a non-null list unless
     * setDialog(null) is called.
     */
    private List<Dialog> dialog;
    private String message;
    /**
     * Nothing here assigns it, so it stays null until setSdkErrorCode is called; null and NO_ERROR
     * are therefore distinct states.
     */
    private VpnMgrErrorType sdkErrorCode;
    private String status;
    /**
     * status and statusmsg are separate strings, and nothing here keeps them consistent with code,
     * message or sdkErrorCode.
     */
    private String statusmsg;

    public BaseResponse() {
        dialog = new ArrayList<>();
    }

    public String getCode() {
        return code;
    }

    public List<Dialog> getDialog() {
        return dialog;
    }

    public String getMessage() {
        return message;
    }

    public VpnMgrErrorType getSdkErrorCode() {
        return sdkErrorCode;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDialog(List<Dialog> dialog) {
        this.dialog = dialog;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSdkErrorCode(VpnMgrErrorType sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }
}
