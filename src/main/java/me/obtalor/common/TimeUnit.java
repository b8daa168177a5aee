package me.obtalor.common;

/**
 * Units of time for the conditional filters.
 */
public enum TimeUnit {
    DAYS(24L * 60 * 60 * 1000);

    private final long millis;

    TimeUnit(long millis) {
        this.millis = millis;
    }

    public long toMillis(long amount) {
        // e.g. DAYS.toMillis(3) is 3 × 86400000 = 259200000 ms.
        return amount * millis;
    }
}
