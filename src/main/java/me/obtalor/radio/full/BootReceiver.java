/*
 * On every broadcast it receives, it reads all stored recording schedules from the content
 * provider and asks SchedulePlanner to schedule the next run of each one. The intent itself is not
 * inspected, so any broadcast delivered here reschedules them all.
 */
package me.obtalor.radio.full;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import timber.log.Timber;

import java.util.List;

import me.obtalor.radio.full.content.SchedulePlanner;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;
import me.obtalor.radio.full.extract.RecordingScheduleExtract;

public final class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("reschedule recordings plans");
        Cursor res = context.getContentResolver().query(
                StationContentProvider.Companion.getRECORDINGSCHEDULE(),
                null, null, null, null);
        // extractAll turns the cursor rows into DTOs. An empty result means the loop schedules
        // nothing.
        List<RecordingScheduleDTO> list = RecordingScheduleExtract.Companion.extractAll(res, context);
        for (RecordingScheduleDTO item : list) {
            SchedulePlanner.INSTANCE.scheduleNext(context, item);
        }
    }
}
