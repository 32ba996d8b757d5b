/*
 * Counts incoming and outgoing bytes in fixed windows of length period and reports the totals of
 * the last finished window. Each public method first calls tryFlushPeriod with the caller's time,
 * which closes the current window once that time reaches its end. Times are divided by period, so
 * both share one unit.
 */
package net.quamefen.snake.common.net;

public class TrafficMeasurer {

    public TrafficMeasurer() {
        this(1000L);
    }

    private final long period;
    /**
     * Starts at 0, so the first call of any method always opens a window.
     */
    private double currentPeriodEnd;
    private int currentPeriodBytesCountIn;
    private int currentPeriodBytesCountOut;
    private int bytesPerPeriodIn;
    private int bytesPerPeriodOut;

    public TrafficMeasurer(long period) {
        this.period = period;
    }

    private void tryFlushPeriod(double timeMicros) {
        if(currentPeriodEnd <= timeMicros) {
            // With period 1000 and currentPeriodEnd 2000, time 2500 gives periodNr 2, whose start
            // equals the old end, so the finished window's counts are published. Time 3500 gives
            // periodNr 3 instead, meaning at least one whole window passed with no calls, so 0 is
            // published. Either way the new window ends at (periodNr + 1) * period.
            long periodNr = (long) timeMicros / period;
            if(periodNr * period == currentPeriodEnd) {
                bytesPerPeriodIn = currentPeriodBytesCountIn;
                bytesPerPeriodOut = currentPeriodBytesCountOut;
            } else {
                bytesPerPeriodIn = 0;
                bytesPerPeriodOut = 0;
            }

            currentPeriodEnd = (periodNr + 1) * period;
            currentPeriodBytesCountIn = 0;
            currentPeriodBytesCountOut = 0;
        }
    }

    public void addIn(double currentTimeMicros, int bytesIn) {
        tryFlushPeriod(currentTimeMicros);
        currentPeriodBytesCountIn += bytesIn;
    }

    public void addOut(double currentTimeMicros, int bytesOut) {
        tryFlushPeriod(currentTimeMicros);
        currentPeriodBytesCountOut += bytesOut;
    }

    /**
     * Returns the last finished window's total, not the bytes counted so far in the current
     * window.
     */
    public int getBytesPerPeriodIn(double currentTimeMicros) {
        tryFlushPeriod(currentTimeMicros);
        return bytesPerPeriodIn;
    }

    public int getBytesPerPeriodOut(double currentTimeMicros) {
        tryFlushPeriod(currentTimeMicros);
        return bytesPerPeriodOut;
    }
}
