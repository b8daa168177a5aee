/*
 * Binds one recording schedule to a row's views and keeps edits in extract.schedule, changing it
 * in place until saved. Construction wires up the enabled switch, clicks on the time-range picker,
 * repeat changes, save and delete. Each edit sets dirty, changes the schedule and calls updateUI,
 * which shows the save button only while dirty. Saving inserts the bean through the content
 * provider, notifies observers, reads the stored row back and hands it to SchedulePlanner.
 * Deleting removes the row, notifies observers and passes the schedule id to SchedulePlanner.
 */
package me.obtalor.radio.full.fragments

import android.app.FragmentManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import com.jakewharton.rxbinding2.view.RxView

import nl.littlerobots.cupboard.tools.provider.UriHelper
import nl.qbusict.cupboard.CupboardFactory

import rx.functions.Action1

import timber.log.Timber

import me.obtalor.radio.full.content.SchedulePlanner
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.entitiy.RecordingScheduleBean
import me.obtalor.radio.full.extract.RecordingScheduleExtract
import me.obtalor.radio.full.rx.RxPicker
import me.obtalor.radio.full.util.Either
import me.obtalor.radio.full.rx.RxHelperKt
import me.obtalor.radio.full.viewholders.RecordingScheduleViewHolder

class ScheduleHandler(val context: Context, val fm: FragmentManager,
                               private val viewHolder: RecordingScheduleViewHolder, val extract: RecordingScheduleExtract) : CompoundButton.OnCheckedChangeListener {
    /**
     * Set by every edit; nothing in this class clears it, so the save button stays visible after a
     * save.
     */
    private var dirty = false

    init {
        // A reused row still holds the previous handler's listener, which would write its own
        // schedule back into the row when the checkbox is set: it is detached first.
        viewHolder.enabled.setOnCheckedChangeListener(null)
        // updateUI sets isChecked while no listener is attached, so filling the row does not count
        // as an edit and does not mark it dirty.
        this.updateUI()
        viewHolder.enabled.setOnCheckedChangeListener(this)
        // Each click on the timer area opens a picker seeded with the current time range. flatMap
        // lets every click open its own picker. Picker results pass through RxHelperKt.downFilter
        // before being applied.
        var timeRanges = RxView
            .clicks(viewHolder.timerContainer)
            .flatMap(Function<Any, Observable<Either<RxPicker.TimeRange, Throwable>>> { RxPicker.Companion!!.pickTimeRange(context, fm, extract.schedule.toTimeRange()).toObservable() })
        timeRanges
            .let { RxHelperKt.downFilter(it) }
            .subscribe(Consumer { range ->
                dirty = true
                // Start and duration change only in memory; nothing is stored until onSave.
                extract.schedule.start = range.time
                extract.schedule.duration = range.duration
                updateUI()
            })

        viewHolder.repeater.change.subscribe(Action1 { repeat ->
            dirty = true
            extract.schedule.repeat = repeat
            // Passing true skips pushing the repeat value back into the repeater, which already
            // shows the value it just emitted.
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
        var builder = UriHelper.with(StationContentProvider.AUTHORITY)
        CupboardFactory.cupboard().withContext(context).delete(
            builder.getUri(RecordingScheduleBean::class.java),
            extract.schedule.toBean()
        )
        context.contentResolver.notifyChange(StationContentProvider.RECORDINGSCHEDULE, null)
        // Only the id goes to the planner here, whereas onSave hands it a full DTO built from the
        // stored row.
        SchedulePlanner.onDeletePlanner(context, extract.schedule.id)
    }

    private fun onSave() {
        var builder = UriHelper.with(StationContentProvider.AUTHORITY)
        var bean = extract.schedule.toBean()
        var uri = builder.getUri(RecordingScheduleBean::class.java)


        Timber.d("save schedule $bean")
        var values = CupboardFactory.cupboard().withEntity(RecordingScheduleBean::class.java).toContentValues(bean)
        // Insert comes first, and then notifyChange, so observers of RECORDINGSCHEDULE reload
        // after the new row exists.
        context.contentResolver.insert(uri, values)
        context.contentResolver.notifyChange(StationContentProvider.RECORDINGSCHEDULE, null)
        // Reads the row back through the provider, using the bean, and converts it to a DTO. This
        // way the planner gets the stored values rather than the in-memory schedule.
        var createdBean = CupboardFactory.cupboard().withContext(this.context).get(uri, bean)
        SchedulePlanner.onEditPlanner(context, RecordingScheduleDTO.Companion!!.create(createdBean, context))
    }

    /**
     * With repeatChanged true, the repeater is left untouched. The title, time text, checkbox and
     * save visibility are refreshed on every call.
     */
    private fun updateUI(repeatChanged : Boolean = false) {
        viewHolder.title.text = extract.stationName
        viewHolder.time.text = extract.schedule.formatDuration()
        if (!repeatChanged) viewHolder.repeater.setInfo(extract.schedule.repeat)
        // Setting isChecked to the value it already holds does not fire onCheckedChanged, so
        // calling this from inside that listener does not loop.
        viewHolder.enabled.isChecked = extract.schedule.enabled
        if (dirty) {
            viewHolder.save.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when it appears.
            viewHolder.save.visibility = View.INVISIBLE
        }
    }

    /**
     * Toggling back to the original value still leaves the row dirty.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        dirty = true
        extract.schedule.enabled = isChecked
        updateUI()
    }

}
