/*
 * Reads one recording-schedule row from a Cursor by fixed column positions into a station name,
 * stream URL and RecordingScheduleDTO; extractAll walks the cursor forward row by row and keeps
 * only the schedules.
 */
package me.obtalor.radio.full.extract

import android.content.Context
import android.database.Cursor

import org.joda.time.DateTime

import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.dto.RepeatInfo

import org.joda.time.Duration

data class RecordingScheduleExtract(
    val stationName: String,
    val streamingUrl: String,
    val schedule: RecordingScheduleDTO
) {
    companion object {
        /**
         * The query must supply columns in this order: 0 station name, 1 id, 2 enabled flag, 3
         * call time, 4 duration in milliseconds, 5 recording date in epoch milliseconds, 6 repeat
         * text, 7 stream URL.
         */
        fun extract(cursor: Cursor, context: Context): RecordingScheduleExtract {
            var stationName = cursor.getString(0)
            var streamingUrl = cursor.getString(7)
            var id = cursor.getLong(1)
            // Any positive integer counts as enabled, and zero or a negative value as disabled.
            var enabled = cursor.getInt(2) > 0
            var callTime = cursor.getLong(3)
            var duration = Duration(cursor.getLong(4))
            var recDate = DateTime(cursor.getLong(5))
            var repeatInfo = RepeatInfo.Companion!!.create(cursor.getString(6), context)
            var schedule = RecordingScheduleDTO(id, enabled, callTime, recDate, duration, repeatInfo)

            return RecordingScheduleExtract(stationName, streamingUrl, schedule)
        }

        fun extractAll(cursor: Cursor, context: Context): List<RecordingScheduleDTO> {
            var schedules = ArrayList<RecordingScheduleDTO>()

            // moveToNext starts from wherever the cursor already is, so an already-advanced cursor
            // yields only the remaining rows, and an empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                schedules.add(extract(cursor, context).schedule)
            }

            return schedules
        }
    }
}
