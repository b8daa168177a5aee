package me.obtalor.common.cond;

/**
 * Joins several filters; each launch is passed on to all of them.
 */
public class CombinedFilter implements ConditionalFilter {
    private final ConditionalFilter[] filters;

    public CombinedFilter(ConditionalFilter... filters) {
        // The array is kept as passed, not copied.
        this.filters = filters;
    }

    @Override
    public void onLaunch() {
        // Filters get each launch in the order given to the constructor.
        for (ConditionalFilter filter : filters) {
            filter.onLaunch();
        }
    }
}
