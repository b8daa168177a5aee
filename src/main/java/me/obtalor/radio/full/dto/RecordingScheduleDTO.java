/*
 * Represents a scheduled recording of a station: an id, an enabled flag, the station id, a start
 * moment, a Joda-Time duration and a repeat rule. Companion.create builds one from a stored
 * RecordingScheduleBean, turning epoch milliseconds into DateTime and Duration and the repeat text
 * into RepeatInfo using the context. toBean converts back the other way. Start, duration, repeat
 * and enabled can be changed through setters, while id is fixed. The end time, a display string
 * and an RxPicker.TimeRange are all derived from start plus duration.
 */
package me.obtalor.radio.full.dto;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.Duration;

import java.util.Date;

import me.obtalor.radio.full.FullApp;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.rx.RxPicker;

import org.joda.time.DateTime;

public final class RecordingScheduleDTO {
   public static final RecordingScheduleDTO.Companion Companion = new RecordingScheduleDTO.Companion(null);
   /**
    * Fixed for the object's lifetime, and carried into the bean unchanged by toBean.
    */
   private final long id;
   private boolean enabled;
   private long stationId;
   private DateTime start;
   private Duration duration;
   private RepeatInfo repeat;

   public RecordingScheduleDTO(long id, boolean enabled, long stationId, DateTime start, Duration duration, RepeatInfo repeat) {
      super();
      Intrinsics.checkParameterIsNotNull(start, "start");
      Intrinsics.checkParameterIsNotNull(duration, "duration");
      Intrinsics.checkParameterIsNotNull(repeat, "repeat");
      this.id = id;
      this.enabled = enabled;
      this.stationId = stationId;
      this.start = start;
      this.duration = duration;
      this.repeat = repeat;
   }

   /**
    * Value equality over all six fields. The fields are mutable, so changing one also changes
    * equals and hashCode for an object already held in a hash-based collection.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if (this != o) {
         same: {
            if (o instanceof RecordingScheduleDTO) {
               RecordingScheduleDTO dto = (RecordingScheduleDTO)o;
               if (this.id == dto.id && this.enabled == dto.enabled && this.stationId == dto.stationId && Intrinsics.areEqual(this.start, dto.start) && Intrinsics.areEqual(this.duration, dto.duration) && Intrinsics.areEqual(this.repeat, dto.repeat)) {
                  break same;
               }
            }

            result = notEqual;
            return result;
         }
      }

      result = true;
      return result;
   }

   /**
    * Builds the text as the start date, a space, the start time, " - " and the end time, each in
    * FullApp's shared formats. The end date is not printed, so a span that crosses midnight shows
    * only its end time.
    */
   public final String formatDuration() {
      Date startDate = this.start.toDate();
      StringBuilder builder = new StringBuilder();
      String part = FullApp.Companion.getDATE_FORMAT().format(startDate);
      builder = builder.append(part).append(" ");
      part = FullApp.Companion.getTIME_FORMAT().format(startDate);
      builder = builder.append(part).append(" - ");
      part = FullApp.Companion.getTIME_FORMAT().format(this.start.plus(this.duration).toDate());
      return builder.append(part).toString();
   }

   public final Duration getDuration() {
      return this.duration;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   /**
    * Computed on each call from start and duration, so it follows any later setStart or
    * setDuration.
    */
   public final DateTime getEnd() {
      DateTime end = this.start.plus(this.duration);
      Intrinsics.checkExpressionValueIsNotNull(end, "start + duration");
      return end;
   }

   public final long getId() {
      return this.id;
   }

   public final RepeatInfo getRepeat() {
      return this.repeat;
   }

   public final DateTime getStart() {
      return this.start;
   }

   public final long getStationId() {
      return this.stationId;
   }

   /**
    * Each long is folded to an int by XOR of its high and low halves, and enabled counts as 1 or
    * 0. The fields are then chained with a multiplier of 31 in equals order. For id 5, disabled
    * and station 0, the prefix is ((5*31+0)*31+0)*31 = 148955.
    */
   public int hashCode() {
      long longValue = this.id;
      int result = (int)(longValue ^ longValue >>> 32);
      boolean enabledValue = this.enabled;
      boolean enabledFlag = enabledValue;
      if (enabledValue) {
         enabledFlag = true;
      }

      int fieldHash = enabledFlag ? 1 : 0;
      longValue = this.stationId;
      result = ((result * 31 + fieldHash) * 31 + (int)(longValue ^ longValue >>> 32)) * 31;
      DateTime startValue = this.start;
      int repeatHash = 0;
      int startHash;
      if (startValue != null) {
         startHash = startValue.hashCode();
      } else {
         startHash = 0;
      }

      startHash = (result + startHash) * 31;
      Duration durationValue = this.duration;
      if (durationValue != null) {
         fieldHash = durationValue.hashCode();
      } else {
         fieldHash = 0;
      }

      startHash = (startHash + fieldHash) * 31;
      RepeatInfo repeatValue = this.repeat;
      if (repeatValue != null) {
         repeatHash = repeatValue.hashCode();
      }

      return startHash + repeatHash;
   }

   public final void setDuration(Duration duration) {
      Intrinsics.checkParameterIsNotNull(duration, "<set-?>");
      this.duration = duration;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setRepeat(RepeatInfo repeat) {
      Intrinsics.checkParameterIsNotNull(repeat, "<set-?>");
      this.repeat = repeat;
   }

   public final void setStart(DateTime start) {
      Intrinsics.checkParameterIsNotNull(start, "<set-?>");
      this.start = start;
   }

   /**
    * Stores enabled as the integer 1 or 0, start as epoch milliseconds, duration as milliseconds
    * and repeat as JSON, mirroring the conversions in Companion.create.
    */
   public final RecordingScheduleBean toBean() {
      Long beanId = this.id;
      int enabledValue = this.enabled ? 1 : 0;
      Long beanStationId = this.stationId;
      Date startDate = this.start.toDate();
      Intrinsics.checkExpressionValueIsNotNull(startDate, "start.toDate()");
      Long startMillis = startDate.getTime();
      Long durationMillis = this.duration.getMillis();
      String repeatJson = this.repeat.toJson();
      return new RecordingScheduleBean(beanId, Integer.valueOf(enabledValue), beanStationId, startMillis, durationMillis, repeatJson);
   }

   public String toString() {
      return "RecordingScheduleDTO(id=" + this.id + ", enabled=" + this.enabled + ", stationId=" + this.stationId + ", start=" + this.start + ", duration=" + this.duration + ", repeat=" + this.repeat + ")";
   }

   /**
    * Hands start and duration unchanged to the picker's range type.
    */
   public final RxPicker.TimeRange toTimeRange() {
      return new RxPicker.TimeRange(this.start, this.duration);
   }

   public static final class Companion {
      /**
       * Id, station id, start and duration must be non-null, or the Intrinsics checks throw.
       * enabled is true only when the stored integer is exactly 1, so null, 0 or any other value
       * means disabled. start is read as epoch milliseconds into a DateTime in the default time
       * zone.
       */
      public final RecordingScheduleDTO create(RecordingScheduleBean bean, Context context) {
         Intrinsics.checkParameterIsNotNull(bean, "bean");
         Intrinsics.checkParameterIsNotNull(context, "context");

         Long value = bean._id;
         Intrinsics.checkExpressionValueIsNotNull(value, "bean._id");
         long id = value;
         boolean enabled = bean.enabled != null && bean.enabled == 1;
         value = bean.stationId;
         Intrinsics.checkExpressionValueIsNotNull(value, "bean.stationId");
         long stationId = value;
         RepeatInfo repeat = RepeatInfo.Companion.create(bean.repeat, context);
         value = bean.start;
         Intrinsics.checkExpressionValueIsNotNull(value, "bean.start");
         long start = value;
         DateTime startMoment = new DateTime(start);
         value = bean.duration;
         Intrinsics.checkExpressionValueIsNotNull(value, "bean.duration");
         long duration = value;
         Duration durationSpan = Duration.millis(duration);
         return new RecordingScheduleDTO(id, enabled, stationId, startMoment, durationSpan, repeat);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
