package idx.privacy;

/**
 * Permissions of the platform's dangerous permission groups (calendar, camera, contacts, location,
 * microphone, phone, sensors, SMS, storage), kept as enum constants named after the last segment
 * of the permission name.
 */
public enum PermissionGroup {

    /**
     * Declaration order is the row order on the groups screen. groupApps matches each name,
     * ignoring case, against the last dot segment of a permission, so renaming a constant stops
     * matches.
     */
    READ_CALENDAR,
    WRITE_CALENDAR,
    CAMERA,
    READ_CONTACTS,
    WRITE_CONTACTS,
    GET_ACCOUNTS,
    ACCESS_FINE_LOCATION,
    ACCESS_COARSE_LOCATION,
    RECORD_AUDIO,
    READ_PHONE_STATE,
    CALL_PHONE,
    READ_CALL_LOG,
    WRITE_CALL_LOG,
    ADD_VOICEMAIL,
    USE_SIP,
    PROCESS_OUTGOING_CALLS,
    BODY_SENSORS,
    SEND_SMS,
    RECEIVE_SMS,
    READ_SMS,
    RECEIVE_WAP_PUSH,
    RECEIVE_MMS,
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE

}
