/*
 * Works out when a recording schedule should next fire and arms or clears an exact wake-up alarm
 * for it. Adding and editing both go through scheduleNext, which computes from the current time
 * and either sets an alarm on RecordingService.pending for the item id or cancels that id's alarm
 * when no future occurrence exists. Deleting only cancels. calculateNextTime takes the current
 * date as a parameter, so it can be evaluated for any given moment.
 */
package me.obtalor.radio.full.content

import android.app.AlarmManager
import android.content.Context
import android.support.v4.app.AlarmManagerCompat

import org.joda.time.Period

import org.joda.time.Duration

import me.obtalor.radio.full.RecordingService
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.dto.RepeatMode
import me.obtalor.radio.full.util.DataExtKt

import org.joda.time.DateTime

object SchedulePlanner{


    private fun alarm(context: Context) : AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager


    /**
     * Moves the current date's clock to the target's time of day, shifts forward by fmod of the
     * weekday difference by 7, and adds a week if that is still earlier than now. Example: target
     * Friday 08:00, now Wednesday 10:00 gives Wednesday 08:00 plus 2 days, Friday 08:00. Target
     * Wednesday 08:00 at the same moment gives Wednesday 08:00, which is past, so next Wednesday.
     */
    fun calcDateInNextWeek(target:DateTime,currentDate:DateTime): DateTime {
        val resetToday = currentDate.withTime(target.getHourOfDay(), target.getMinuteOfHour(), target.getSecondOfMinute(), target.getMillisOfSecond())

        val add = Period.days(DataExtKt.fmod(target.dayOfWeek().get() - resetToday.dayOfWeek().get(), 7))

        val newTime = resetToday.plus(add)
        return if(newTime.compareTo(currentDate) < 0){
            newTime.plus(Period.days(7))
        }else{
            newTime
        }

    }

    fun calculateNextTime(item: RecordingScheduleDTO, currentDate: DateTime) : DateTime?{
        // Only DAILY schedules are accepted; any other mode throws.
        if(item.repeat.mode != RepeatMode.DAILY){
            throw RuntimeException("Repeat mode not supported")
        }

        if(!item.enabled)return null

        if(! item.repeat.enabled){
            // A one-off schedule fires at its start unless that moment has already passed.
            return if(currentDate.compareTo(item.start) > 0) null else item.start
        }





        // maxRepeat acts as an end date: past it nothing is scheduled.
        if(item.repeat.maxRepeat != null && currentDate.compareTo(item.repeat.maxRepeat ) > 0){
            return null
        }

        // Starting one week back and scanning 14 consecutive days at the start's time of day gives
        // a window around now.
        val next = calcDateInNextWeek(item.start,currentDate).minus(Period.days(7))

        val nextOccurrences = (0 until 14)
                .map { next.plus(Duration.standardDays(it.toLong())) }
                .filter {
                    // Joda weekdays run 1 for Monday to 7 for Sunday, so modifiers is indexed 0 to
                    // 6 from Monday and needs at least seven entries.
                    val i = it.getDayOfWeek() - 1
                    item.repeat.modifiers[i].isEnabled
                }

        // Returns the earliest candidate not before the start, strictly after now and strictly
        // before maxRepeat.
        for(nextOccurrence in nextOccurrences){
            if(item.start.compareTo(nextOccurrence) > 0){
                continue
            }

            if(!currentDate.isBefore(nextOccurrence)){
                continue
            }

            if(item.repeat.maxRepeat != null && !nextOccurrence.isBefore(item.repeat.maxRepeat)){
                continue
            }

            return nextOccurrence
        }

        return null
    }

    fun cancel(context: Context, id:Long){
        timber.log.Timber.d("cancel $id")
        val intent = RecordingService.pending(context, id)
        alarm(context).cancel(intent)
    }

    fun onAddPlanner(context: Context, item: RecordingScheduleDTO){
        timber.log.Timber.d("onAddPlanner ${item.id}")
        scheduleNext(context, item)
    }

    fun onDeletePlanner(context: Context, id: Long){
        timber.log.Timber.d("onDeletePlanner $id")
        cancel(context, id)
    }

    fun onEditPlanner(context: Context, item: RecordingScheduleDTO){
        timber.log.Timber.d("onEditPlanner ${item.id}")
        scheduleNext(context, item)
    }

    fun scheduleNext(context: Context, item: RecordingScheduleDTO){
        timber.log.Timber.d("schedule next $item")
        val manager = alarm(context)
        val now = DateTime.now()
        val next = calculateNextTime(item, now)

        if(next != null){
            timber.log.Timber.d("set alarm to $next of $item")


            val pending = RecordingService.pending(context, item.id)
            // Exact alarm in wall-clock milliseconds that wakes the device and may fire while
            // idle.
            AlarmManagerCompat.setExactAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, next.getMillis(), pending)
        }else{
            timber.log.Timber.d("cancel alarm of $item")
            cancel(context, item.id)
        }

    }

}
