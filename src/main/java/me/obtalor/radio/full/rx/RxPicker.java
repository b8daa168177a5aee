package me.obtalor.radio.full.rx;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import b.a.m;

import c.d.a.b_2;
import c.d.a.d_2;
import c.d.b.g_2;
import c.d.b.j_2;

import com.github.a.a.a_2;

import java.util.HashMap;

import me.obtalor.radio.full.util.Either;

import mobi.upod.timedurationpicker.TimeDurationPicker;

import org.a.a.c_2;
import org.a.a.h_2;

public final class RxPicker {
    public static final me.obtalor.radio.full.rx.RxPicker.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.Companion((g_2)null);

    /**
     * Pairs a start moment with a length; both may be null, and equality and hashing treat null
     * parts as equal only to null.
     */
    public static final class TimeRange {
        public static final me.obtalor.radio.full.rx.RxPicker.TimeRange.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.TimeRange.Companion((g_2)null);
        private final c_2 time;
        private final h_2 duration;

        public final c_2 getTime() {
            return this.time;
        }

        public final h_2 getDuration() {
            return this.duration;
        }

        public TimeRange(c_2 time, h_2 duration) {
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
            c_2 time = this.time;
            // Time hash times 31 plus duration hash, so swapping the two parts generally changes
            // the result.
            int timeHash = (time != null?time.hashCode():0) * 31;
            h_2 duration = this.duration;
            int durationHash = duration != null?duration.hashCode():0;
            return timeHash + durationHash;
        }

        @Override
        public boolean equals(Object other) {
            if(this != other) {
                if(other instanceof me.obtalor.radio.full.rx.RxPicker.TimeRange) {
                    me.obtalor.radio.full.rx.RxPicker.TimeRange range = (me.obtalor.radio.full.rx.RxPicker.TimeRange)other;
                    if(j_2.a(this.time, range.time) && j_2.a(this.duration, range.duration)) {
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

            public final me.obtalor.radio.full.rx.RxPicker.TimeRange default_() {
                c_2 now = c_2.a();
                // Fallback range starts now and lasts a_2.d(5).
                h_2 duration = a_2.d(5);
                return new me.obtalor.radio.full.rx.RxPicker.TimeRange(now, duration);
            }

            public Companion(g_2 $constructor_marker) {
                this();
            }
        }
    }

    public static final class MyDurationPickerDialog extends mobi.upod.timedurationpicker.c_2 {
        public static final me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog.Companion Companion = new me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog.Companion((g_2)null);
        private HashMap _$_findViewCache;
        /**
         * Starts as a no-op so a dialog built without create() never calls a null callback.
         */
        private b_2<? super Long, c.h_2> callback;
        private c.d.a.a_2<c.h_2> onCancel;
        /**
         * Value shown when the picker opens; stays 0 unless setInitalValue is called.
         */
        private long initalValue;

        public final void setCallback(b_2<? super Long, c.h_2> callback) {
            this.callback = callback;
        }

        public final void setOnCancel(c.d.a.a_2<c.h_2> onCancel) {
            this.onCancel = onCancel;
        }

        public MyDurationPickerDialog() {
            this.callback = (b_2)NoOpDurationCallback.INSTANCE;
            this.onCancel = (c.d.a.a_2)NoOpCancelAction.INSTANCE;
        }

        @Override
        protected long getInitialDuration() {
            return this.initalValue;
        }

        public final void setInitalValue(long initalValue) {
            this.initalValue = initalValue;
        }

        @Override
        public void onDurationSet(TimeDurationPicker time_duration_picker, long duration) {
            // Passes the raw long from the picker; the caller converts it to a duration.
            this.callback.invoke(Long.valueOf(duration));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Base cancel handling runs before the caller's cancel action.
            super.onCancel(dialog);
            this.onCancel.invoke();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this._$_clearFindViewByIdCache();
        }

        public void _$_clearFindViewByIdCache() {
            if(this._$_findViewCache != null) {
                this._$_findViewCache.clear();
            }

        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Builds the dialog with its hooks already set, so they are in place before it is
             * shown.
             */
            public final me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog create(b_2<? super Long, c.h_2> callback, c.d.a.a_2<c.h_2> onCancel, long initalValue) {
                me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog dialog = new me.obtalor.radio.full.rx.RxPicker.MyDurationPickerDialog();
                dialog.setCallback(callback);
                dialog.setInitalValue(initalValue);
                dialog.setOnCancel(onCancel);
                return dialog;
            }

            public Companion(g_2 $constructor_marker) {
                this();
            }
        }
    }

    public static final class Companion {
        public final b.a.j_2<c_2> pickDay(Context context, String title, c_2 time) {
            // Each subscription opens a new dialog; nothing is shown until the single is
            // subscribed.
            b.a.j_2 single = b.a.j_2.a((m)(new PickDaySubscriber(context, time, title)));
            return single;
        }

        public final b.a.j_2<h_2> pickDuration(Context context, FragmentManager fm, h_2 value) {
            // context is not used here; the dialog is shown through fm instead.
            b.a.j_2 single = b.a.j_2.a((m)(new PickDurationSubscriber(value, fm)));
            return single;
        }

        public final b.a.j_2<c_2> pickTime(Context context, String title, c_2 time) {
            b.a.j_2 single = b.a.j_2.a((m)(new PickTimeSubscriber(context, time, title)));
            return single;
        }

        // Asks for the day, then the time of day, then the duration, one dialog after another
        public final b.a.j_2<Either<me.obtalor.radio.full.rx.RxPicker.TimeRange, Throwable>> pickTimeRange(Context context, FragmentManager fm, me.obtalor.radio.full.rx.RxPicker.TimeRange timeRange) {
            // Each step runs only after the previous one emits; a cancel at any step ends the
            // chain with an AbortError from that step.
            return RxHelper.Companion.concatSync((c.d.a.a_2)(new PickTimeRangeDayProvider(context, timeRange)), (b_2)(new PickTimeRangeTimeProvider(context, timeRange)), (c.d.a.c_2)(new PickTimeRangeDurationProvider(context, fm, timeRange)), (d_2)TimeRangeCombiner.INSTANCE);
        }

        private Companion() {
        }

        public Companion(g_2 $constructor_marker) {
            this();
        }
    }
}
