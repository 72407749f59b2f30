/*
 * Holds six counters, last-use values, byte totals and packet totals for inbound and outbound
 * traffic, set and read through plain accessors that do no checks or synchronization.
 */
package org.strongswan.android.logic;

public class UseStats {
    /**
     * No unit is set here; each value is stored exactly as passed to its setter and starts at
     * zero.
     */
    private long lastUseIn;
    private long lastUseOut;

    private long bytesIn;
    private long bytesOut;

    private long packetsIn;
    private long packetsOut;

    public long getBytesIn() {
        return bytesIn;
    }

    public long getBytesOut() {
        return bytesOut;
    }

    public long getLastUseIn() {
        return lastUseIn;
    }

    public long getLastUseOut() {
        return lastUseOut;
    }

    public long getPacketsIn() {
        return packetsIn;
    }

    public long getPacketsOut() {
        return packetsOut;
    }

    public void setBytesIn(long bytesIn) {
        this.bytesIn = bytesIn;
    }

    public void setBytesOut(long bytesOut) {
        this.bytesOut = bytesOut;
    }

    public void setLastUseIn(long lastUseIn) {
        this.lastUseIn = lastUseIn;
    }

    public void setLastUseOut(long lastUseOut) {
        this.lastUseOut = lastUseOut;
    }

    public void setPacketsIn(long packetsIn) {
        this.packetsIn = packetsIn;
    }

    public void setPacketsOut(long packetsOut) {
        this.packetsOut = packetsOut;
    }

    @Override
    public String toString() {
        // Field order in the text is fixed: last-use values first, then bytes, then packets,
        // inbound before outbound.
        return "UseStats [lastUseIn=" + lastUseIn + ", lastUseOut=" + lastUseOut + ", bytesIn=" + bytesIn
                + ", bytesOut=" + bytesOut + ", packetsIn=" + packetsIn + ", packetsOut=" + packetsOut + "]";
    }

}
