/*
 * Wraps picker dialogs in RxJava Singles: pickDay, pickTime and pickDuration each build a Single
 * that opens its own dialog on every subscription and fails with AbortError when the dialog is
 * cancelled. pickTimeRange passes three step functions and a combiner to RxHelper.concatSync.
 * TimeRange both seeds that flow and, through TimeRangeCombiner, is built from its picks.
 * MyDurationPickerDialog forwards the duration fragment's set and cancel events to Kotlin
 * functions, which is how the duration Single reaches its emitter.
 */
package me.obtalor.radio.full.rx;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import io.reactivex.Single;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;


import java.util.HashMap;

import me.obtalor.radio.full.util.Either;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public final class RxPicker {
    /**
     * Java callers reach pickDay and the other factory methods through this instance.
     */
    public static final me.obtalor.radio.full.rx.RxPicker.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.Companion(null);

    /**
     * Immutable pair of a start moment and a length; either field may be null, and hashCode and
     * equals both allow for that.
     */
    public static final class TimeRange {
        public static final me.obtalor.radio.full.rx.RxPicker.TimeRange.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.TimeRange.Companion(null);
        private final DateTime time;
        private final Duration duration;

        public final DateTime getTime() {
            return this.time;
        }

        public final Duration getDuration() {
            return this.duration;
        }

        public TimeRange(DateTime time, Duration duration) {
            super();
            this.time = time;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "TimeRange(time=" + this.time + ", duration=" + this.duration + ")";
        }

        @Override
        public int hashCode() {
            DateTime time = this.time;
            // The time hash is multiplied by 31 before the duration hash is added, so swapping the
            // two fields changes the result; a null field counts as 0, so a range with both fields
            // null hashes to 0.
            int timeHash = (time != null?time.hashCode():0) * 31;
            Duration duration = this.duration;
            int durationHash = duration != null?duration.hashCode():0;
            return timeHash + durationHash;
        }

        @Override
        public boolean equals(Object other) {
            // The same instance is equal at once; otherwise the other object must be a TimeRange
            // whose time and duration both match under null-safe equality.
            if(this != other) {
                if(other instanceof me.obtalor.radio.full.rx.RxPicker.TimeRange) {
                    me.obtalor.radio.full.rx.RxPicker.TimeRange range = (me.obtalor.radio.full.rx.RxPicker.TimeRange)other;
                    if(Intrinsics.areEqual(this.time, range.time) && Intrinsics.areEqual(this.duration, range.duration)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Builds a new range on each call, so the start is the moment of the call.
             */
            public final me.obtalor.radio.full.rx.RxPicker.TimeRange default_() {
                DateTime now = DateTime.now();
                // Fallback range starts now and lasts Duration.standardMinutes(5).
                Duration duration = Duration.standardMinutes(5);
                return new me.obtalor.radio.full.rx.RxPicker.TimeRange(now, duration);
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Duration picker fragment whose result and cancel go to replaceable functions; both start as
     * the no-op functions, so the dialog can be used even when create is bypassed.
     */
    public static final class MyDurationPickerDialog extends TimeDurationPickerDialogFragment {
        public static final me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog.Companion(null);
        private HashMap findViewCache;
        /**
         * Receives the chosen duration in milliseconds; create replaces the no-op default.
         */
        private Function1<? super Long, Unit> callback;
        private Function0<Unit> onCancel;
        /**
         * Starting duration in milliseconds shown by the picker; it stays 0 until set.
         */
        private long initalValue;

        public final void setCallback(Function1<? super Long, Unit> callback) {
            this.callback = callback;
        }

        public final void setOnCancel(Function0<Unit> onCancel) {
            this.onCancel = onCancel;
        }

        public MyDurationPickerDialog() {
            this.callback = (Function1)NoOpDurationCallback.INSTANCE;
            this.onCancel = (Function0)NoOpCancelAction.INSTANCE;
        }

        @Override
        protected long getInitialDuration() {
            return this.initalValue;
        }

        public final void setInitalValue(long initalValue) {
            this.initalValue = initalValue;
        }

        /**
         * The picker's millisecond result is boxed to Long because callback is a generic Kotlin
         * function.
         */
        @Override
        public void onDurationSet(TimeDurationPicker picker, long duration) {
            this.callback.invoke(Long.valueOf(duration));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The base cancel handling runs first, then the stored action, which fails the
            // duration Single with AbortError when built by create through pickDuration.
            super.onCancel(dialog);
            this.onCancel.invoke();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Empties cached view lookups once the view is gone, so they are not reused with a
            // later view.
            this.clearFindViewByIdCache();
        }

        public void clearFindViewByIdCache() {
            if(this.findViewCache != null) {
                this.findViewCache.clear();
            }

        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Fills a new fragment through setters, so the fragment keeps a no-argument
             * constructor; a fragment built by that constructor alone keeps the no-op functions
             * and a zero starting value.
             */
            public final me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog create(Function1<? super Long, Unit> callback, Function0<Unit> onCancel, long initalValue) {
                me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog dialog = new me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog();
                dialog.setCallback(callback);
                dialog.setInitalValue(initalValue);
                dialog.setOnCancel(onCancel);
                return dialog;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class Companion {
        /**
         * Nothing is shown until the Single is subscribed; each subscription opens its own dialog,
         * and a null title keeps the default one.
         */
        public final Single<DateTime> pickDay(Context context, String title, DateTime time) {
            return Single.create(new PickDaySubscriber(context, time, title));
        }

        /**
         * The dialog is attached through fm and seeded with value's milliseconds, so value must
         * not be null at subscription.
         */
        public final Single<Duration> pickDuration(Context context, FragmentManager fm, Duration value) {
            return Single.create(new PickDurationSubscriber(value, fm));
        }

        /**
         * Like pickDay, but the dialog offers hour and minute on a 24-hour clock, and the result
         * keeps the current date.
         */
        public final Single<DateTime> pickTime(Context context, String title, DateTime time) {
            return Single.create(new PickTimeSubscriber(context, time, title));
        }

        // Asks for the day, then the time of day, then the duration, one dialog after another
        public final Single<Either<me.obtalor.radio.full.rx.RxPicker.TimeRange, Throwable>> pickTimeRange(Context context, FragmentManager fm, me.obtalor.radio.full.rx.RxPicker.TimeRange timeRange) {
            // TimeRangeCombiner merges the picked day, time and duration into a new TimeRange; the
            // given range only seeds the three dialogs.
            return RxHelper.Companion.concatSync((Function0)(new PickTimeRangeDayProvider(context, timeRange)), (Function1)(new PickTimeRangeTimeProvider(context, timeRange)), (Function2)(new PickTimeRangeDurationProvider(context, fm, timeRange)), (Function3)TimeRangeCombiner.INSTANCE);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
