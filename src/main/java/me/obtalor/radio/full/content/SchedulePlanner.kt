package me.obtalor.radio.full.content

import android.app.AlarmManager
import android.content.Context
import android.support.v4.a.b_2

import com.github.a.a.a_2

import c.f.d_2

import me.obtalor.radio.full.RecordingService
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.dto.RepeatMode
import me.obtalor.radio.full.util.fmod

import org.a.a.aa
import org.a.a.c_2
import org.a.a.w

object SchedulePlanner{


    private fun alarm(context: Context) : AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager


    /**
     * Returns the first time on or after currentDate that falls on target's weekday at target's
     * time of day. fmod keeps the day difference between 0 and 6. If that result has already
     * passed, a further 7 days are added.
     */
    fun calcDateInNextWeek(target:c_2,currentDate:c_2): c_2 {
        val resetToday = currentDate.a(target.k(), target.l(), target.m(), target.o())

        val add = a_2.a((target.c().f() - resetToday.c().f()).fmod(7)) as aa

        val newTime = resetToday.a(add)
        return if(newTime.b(currentDate) < 0){
            newTime.a(a_2.a(7) as aa)
        }else{
            newTime
        }

    }

    /**
     * Only DAILY mode is accepted. A disabled item gives null. A one-off item gives its start
     * time, or null once that start has passed.
     */
    fun calculateNextTime(item: RecordingScheduleDTO, currentDate: c_2) : c_2?{
        if(item.repeat.mode != RepeatMode.DAILY){
            throw RuntimeException("Repeat mode not supported")
        }

        if(!item.enabled)return null

        if(! item.repeat.enabled){
            return if(currentDate.b(item.start) > 0) null else item.start
        }





        if(item.repeat.maxRepeat != null && currentDate.b(item.repeat.maxRepeat ) > 0){
            return null
        }

        // The search starts one week before the next weekday match and then scans 15 consecutive
        // days (0 through 14). Days whose weekday modifier is off are skipped.
        val next = calcDateInNextWeek(item.start,currentDate).b(a_2.a(7)as aa)

        val nextOccurrences = d_2.b(0,14)
                .map { next.a(a_2.b(it) as w) }
                .filter {
                    // The weekday number starts at 1, so subtracting 1 turns it into an index into
                    // modifiers starting at 0.
                    val i = it.j() - 1
                    item.repeat.modifiers[i].isEnabled
                }

        // The first day that is not before start, comes after currentDate, and comes before
        // maxRepeat (when set) is the one returned.
        for(nextOccurrence in nextOccurrences){
            if(item.start.b(nextOccurrence) > 0){
                continue
            }

            if(!currentDate.a(nextOccurrence)){
                continue
            }

            if(item.repeat.maxRepeat != null && !nextOccurrence.a(item.repeat.maxRepeat)){
                continue
            }

            return nextOccurrence
        }

        return null
    }

    fun cancel(context: Context, id:Long){
        j.a.a_2.b("cancel $id")
        val intent = RecordingService.pending(context, id)
        alarm(context).cancel(intent)
    }

    fun onAddPlanner(context: Context, item: RecordingScheduleDTO){
        j.a.a_2.b("onAddPlanner ${item.id}")
        scheduleNext(context, item)
    }

    fun onDeletePlanner(context: Context, id: Long){
        j.a.a_2.b("onDeletePlanner $id")
        cancel(context, id)
    }

    fun onEditPlanner(context: Context, item: RecordingScheduleDTO){
        j.a.a_2.b("onEditPlanner ${item.id}")
        scheduleNext(context, item)
    }

    /**
     * Sets a new alarm or cancels the existing one. Both use the same pending intent for item.id,
     * so only one alarm exists per item.
     */
    fun scheduleNext(context: Context, item: RecordingScheduleDTO){
        j.a.a_2.b("schedule next $item")
        val manager = alarm(context)
        val now = c_2.a()
        val next = calculateNextTime(item, now)

        if(next != null){
            j.a.a_2.b("set alarm to $next of $item")


            val pending = RecordingService.pending(context, item.id)
            // The compat helper is used so the alarm can fire while the device is idle, on
            // platform versions that support it.
            b_2.a(manager, AlarmManager.RTC_WAKEUP, next.u_(), pending)
        }else{
            j.a.a_2.b("cancel alarm of $item")
            cancel(context, item.id)
        }

    }

}
