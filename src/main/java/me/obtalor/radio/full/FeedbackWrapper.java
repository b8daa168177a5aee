/*
 * Builds a CombinedFilter from an interval filter, a dismiss filter and a per-time maximum filter,
 * and forwards app launches to it through onLaunch. init creates a new instance on every call, so
 * callers use the object it returns, as in init(context).onLaunch().
 */
package me.obtalor.radio.full;

import android.content.Context;

import me.obtalor.common.TimeUnit;
import me.obtalor.common.cond.CombinedFilter;
import me.obtalor.common.cond.ConditionalFilter;
import me.obtalor.common.cond.DismissableFilter;
import me.obtalor.common.cond.IntervalFilter;
import me.obtalor.common.cond.MaxPerTimeFilter;

public class FeedbackWrapper {


    private final Context context;
    private final ConditionalFilter feedbackfilter;
    private static MaxPerTimeFilter feedbackMaxFilter;

    /**
     * Holds the instance from the latest init call. Each init call overwrites both it and
     * feedbackMaxFilter.
     */
    private static FeedbackWrapper instance;

    public FeedbackWrapper(Context context, ConditionalFilter feedbackfilter) {
        this.context = context;
        this.feedbackfilter = feedbackfilter;
    }

    public static FeedbackWrapper init(Context context) {
        feedbackMaxFilter = new MaxPerTimeFilter(context, "max_dismiss", TimeUnit.DAYS, 2);
        // The interval filter and the maximum filter both count in TimeUnit.DAYS. The dismiss and
        // maximum filters keep their state under the keys "feedback_dismiss" and "max_dismiss".
        instance = new FeedbackWrapper(context,
                new CombinedFilter(
                        new IntervalFilter(context, TimeUnit.DAYS, 3, 3),
                        new DismissableFilter(context, "feedback_dismiss"),
                        feedbackMaxFilter)
        );

        return instance;
    }

    public void onLaunch() {
        feedbackfilter.onLaunch();
    }
}
