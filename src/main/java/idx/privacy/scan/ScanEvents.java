package idx.privacy.scan;

import java.util.Date;

/**
 * Listener registry for scan events.
 */
public interface ScanEvents {

    public interface DatedCallback {

        void onDated(String policyId, Date date);

    }

    public interface StringCallback {

        void onString(String value);

    }

    public interface BooleanCallback {

        void onBoolean(boolean value);

    }

    void addStringListener(StringCallback callback);
    void addDatedListener(DatedCallback callback);

    /**
     * The boolean callback receives the outcome of the change.
     */
    void notifyChanged(boolean addOrRemove, BooleanCallback callback);

    void reset();

    void removeStringListener(StringCallback callback);

}
