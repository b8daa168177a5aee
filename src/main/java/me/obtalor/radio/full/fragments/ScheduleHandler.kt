package me.obtalor.radio.full.fragments

import android.app.FragmentManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton

import b.a.Observable
import b.a.d.Consumer
import b.a.d.Function

import com.f.a.b.RxView

import e.a.a.a.a.UriBuilder
import e.b.a.StorIO

import h.b.Action1

import j.a.Timber

import me.obtalor.radio.full.content.SchedulePlanner
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.entitiy.RecordingScheduleBean
import me.obtalor.radio.full.extract.RecordingScheduleExtract
import me.obtalor.radio.full.rx.RxPicker
import me.obtalor.radio.full.rx.downFilter
import me.obtalor.radio.full.viewholders.RecordingScheduleViewHolder

class ScheduleHandler(val context: Context, val fm: FragmentManager,
                               private val viewHolder: RecordingScheduleViewHolder, val extract: RecordingScheduleExtract) : CompoundButton.OnCheckedChangeListener {
    /**
     * Set by any edit, and controls whether the save button is shown.
     */
    private var dirty = false

    init {
        // Fills the views before the listener is attached, so setting the checkbox here does not
        // fire onCheckedChanged and mark the row dirty.
        this.updateUI()
        viewHolder.enabled.setOnCheckedChangeListener(this)
        var timeRanges = RxView
            .clicks(viewHolder.timerContainer)
            .flatMap(Function<Any, Observable<RxPicker.TimeRange>> { RxPicker.pickTimeRange(context, fm, extract.schedule.toTimeRange()).toObservable() })
        timeRanges
            .downFilter()
            .subscribe(Consumer { time ->
                dirty = true
                extract.schedule.start = time.time
                extract.schedule.duration = time.duration
                updateUI()
            })

        viewHolder.repeater.change.subscribe(Action1 { time ->
            dirty = true
            extract.schedule.repeat = time
            // Passes true so the repeater's own value, just changed by the user, is not written
            // back to it.
            updateUI(true)
        })

        viewHolder.save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onSave()
            }

        })

        viewHolder.delete.setOnClickListener {
            onDelete()
        }
    }

    private fun onDelete() {
        var builder = UriBuilder.from(StationContentProvider.AUTHORITY)
        StorIO.get().contentResolver(context).delete(
            builder.forType(RecordingScheduleBean::class.java),
            extract.schedule.toBean()
        )
        // Observers of the schedule list are told, and the planner drops the deleted schedule's
        // id.
        context.contentResolver.notifyChange(StationContentProvider.RECORDINGSCHEDULE, null)
        SchedulePlanner.onDeletePlanner(context, extract.schedule.id)
    }

    private fun onSave() {
        var builder = UriBuilder.from(StationContentProvider.AUTHORITY)
        var bean = extract.schedule.toBean()
        var uri = builder.forType(RecordingScheduleBean::class.java)


        Timber.d("save schedule $bean")
        var temp = StorIO.get().typeMapping(RecordingScheduleBean::class.java).toContentValues(bean)
        // After inserting, the row is read back and handed to the planner, so the planner works
        // from the stored row rather than the in-memory copy.
        StorIO.get().contentResolver(context).insert(uri, temp)
        context.contentResolver.notifyChange(StationContentProvider.RECORDINGSCHEDULE, null)
        var createdBean = StorIO.get().contentResolver(this.context).get(uri, bean)
        SchedulePlanner.onEditPlanner(context, RecordingScheduleDTO.create(createdBean, context))
    }

    private fun updateUI(repeatChanged : Boolean = false) {
        viewHolder.title.text = extract.stationName
        viewHolder.time.text = extract.schedule.formatDuration()
        if (!repeatChanged) viewHolder.repeater.setInfo(extract.schedule.repeat)
        // Setting the checkbox here runs onCheckedChanged again, which sets dirty and calls back
        // into this method.
        viewHolder.enabled.isChecked = extract.schedule.enabled
        if (dirty) {
            viewHolder.save.visibility = View.VISIBLE
        } else {
            viewHolder.save.visibility = View.INVISIBLE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        dirty = true
        extract.schedule.enabled = isChecked
        updateUI()
    }

}
