package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.Date;

/**
 * Locally held usage record; clone gives a shallow copy, which is enough because every field is a
 * primitive or an immutable String.
 */
public class UsageSession implements Cloneable {

    private long mId;
    private long mDate;
    private double mTraffic;
    private long mDuration;
    private String mSerial;
    private int mActive;
    private int mAdBlocked;

    /**
     * Only the seven-argument constructor sets this; the others leave it at 0.0.
     */
    private double mSavings;

    /**
     * Leaves mSavings at 0.0 and mAdBlocked at 0; neither constructor sets mAdBlocked.
     */
    public UsageSession(long id, long date, double traffic, long duration, String serial, int isActive) {

        mId = id;
        mDate = date;
        mTraffic = traffic;
        mDuration = duration;
        mSerial = serial;
        mActive = isActive;
    }

    public UsageSession(long id, long date, double traffic, long duration, String serial, int isActive, double savings) {

        mId = id;
        mDate = date;
        mTraffic = traffic;
        mDuration = duration;
        mSerial = serial;
        mActive = isActive;

        mSavings = savings;
    }

    /**
     * All-zero session with an empty, non-null serial.
     */
    public UsageSession() {

        this(0, 0, 0.0, 0, "", 0);
    }

    /**
     * Widened to public so callers can copy a session; it succeeds because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Gets Active - non-zero, if the session is active, otherwise 0
     */
    public int getActive() {

        return mActive;
    }

    /**
     * Gets AdBlocked - number of times the ads have been blocked
     */
    public int getAdBlocked() {

        return mAdBlocked;
    }

    /**
     * Gets Date - the date the session begun
     */
    public long getDate() {

        return mDate;
    }

    /**
     * Gets Duration - the duration of the session
     */
    public long getDuration() {

        return mDuration;
    }

    /**
     * Gets ID - the id of the session
     */
    public long getId() {

        return mId;
    }

    /**
     * Gets Savings - the savings of the session
     */
    public double getSavings() {

        return mSavings;
    }

    /**
     * Gets Serial - the serial of the session
     */
    public String getSerial() {

        return mSerial;
    }

    /**
     * Gets Traffic - the amount of traffic consumed
     */
    public double getTraffic() {

        return mTraffic;
    }

    /**
     * Sets Active - non-zero marks the session as active, 0 marks it not active
     */
    public void setActive(int active) {

        mActive = active;
    }

    /**
     * Sets AdBlocked - The number of ads that were blocked
     */
    public void setAdBlocked(int adBlocked) {

        mAdBlocked = adBlocked;
    }

    /**
     * Sets Date - The date the session begun
     */
    public void setDate(long date) {

        mDate = date;
    }

    /**
     * Sets Duration - The duration of the session
     */
    public void setDuration(long duration) {

        mDuration = duration;
    }

    /**
     * Sets Savings - The savings of the session
     */
    public void setSavings(double savings) {

        mSavings = savings;
    }

    /**
     * Sets Serial - The serial of the session
     */
    public void setSerial(String serial) {

        mSerial = serial;
    }

    /**
     * Sets Traffic - The amount of traffic consumed
     */
    public void setTraffic(double traffic) {

        mTraffic = traffic;
    }


    @Override
	public String toString() {
        // mDate is passed to new Date, so it is read as epoch milliseconds; for example, 0 prints
        // 1970-01-01 UTC in the local zone.
        return "UsageSession{" +
                "mId=" + mId +
                ", mDate=" + mDate +
                ", Date=" + new Date(mDate) +
                ", mTraffic=" + mTraffic +
                ", mDuration=" + mDuration +
                ", mSerial='" + mSerial + '\'' +
                ", mActive=" + mActive +
                ", mSavings=" + mSavings +
                ", mAdBlocked=" + mAdBlocked +
                '}';
	}
}
