package idx.privacy.model;

/**
 * Defines the integer activation options kept in preferences and a mutable holder for a code and
 * its duration, limit and remaining count.
 */
public class ActivationState {

    /**
     * The handlers use -1 as the default when no option is stored.
     */
    public static int OPTION_NONE = -1;
    public static int OPTION_UNSET = 0;
    public static int OPTION_TRIAL = 1;
    public static int OPTION_CODE = 2;
    public static int OPTION_SUBSCRIBED = 3;

    private String code = "";
    private int duration = 0;
    /**
     * Has no initializer, so it starts at 0 like the other int fields.
     */
    private int remaining;
    private int limit = 0;

    public String getCode() {
        return code;
    }

    public int getDuration() {
        return duration;
    }

    public int getLimit() {
        return limit;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }
}
