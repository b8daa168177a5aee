package me.obtalor.common.cond;

/**
 * A condition that keeps its state across app launches.
 */
public interface ConditionalFilter {
    /**
     * Called once per app launch.
     */
    void onLaunch();
}
