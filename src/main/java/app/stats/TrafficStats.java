/*
 * Network traffic counters that can be accumulated from several sources with merge.
 */
package app.stats;

public class TrafficStats {
    public long startTime;
    public long bytesSent;
    public long bytesReceived;
    public int packetsSent;
    public int packetsReceived;
    public int errors;
    public int timeouts;
    public int retries;

    public TrafficStats() {
    }

    public void merge(TrafficStats other) {
        // Plain sums of each counter; the int counters wrap on overflow.
        this.bytesReceived += other.bytesReceived;
        this.bytesSent += other.bytesSent;
        this.packetsReceived += other.packetsReceived;
        this.packetsSent += other.packetsSent;
        this.errors += other.errors;
        this.retries += other.retries;
        this.timeouts += other.timeouts;
        // keep the earliest known start time
        if (this.startTime == 0L || (other.startTime != 0L && other.startTime < this.startTime)) {
            // Zero means unknown: this 0 and other 500 gives 500; this 300 and other 0 keeps 300;
            // this 300 and other 200 gives 200.
            this.startTime = other.startTime;
        }

    }
}
