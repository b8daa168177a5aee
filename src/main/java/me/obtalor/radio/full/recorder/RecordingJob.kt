/*
 * Records a station's stream for a scheduled duration when run. It checks IapManager.canRecord,
 * opens an HTTP connection to the stream link, and copies bytes into a Recorder until time runs
 * out or the stream ends. The local started holds the recorder for as long as it may still need
 * stopping. This means stop is called once whether the loop ends normally or with an exception.
 * The callback runs at the end in both cases.
 */
package me.obtalor.radio.full.recorder

import android.content.Context
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL
import me.obtalor.radio.full.IapManager
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.entitiy.StationBean
import me.obtalor.radio.full.players.Recorder

class RecordingJob(
    private val recording: RecordingScheduleDTO, private val station: StationBean,
    private val context: Context, private val callback: () -> Unit
) : Runnable {
    companion object {
    }

    override fun run() {
        var started: Recorder? = null
        var connection: HttpURLConnection? = null
        try {
            Timber.d("start recording job ${recording.id} - ${station.streamLink}")
            // Nothing is opened or recorded when no recordings remain.
            if (!IapManager.canRecord) {
                Timber.w("can't record because there are no recordings remaining")
            } else {
                val recorder = Recorder(context, station.id)
                started = recorder
                val url = URL(station.streamLink)
                Timber.d("before open connection")
                val con = url.openConnection() as HttpURLConnection
                connection = con
                Timber.d("after open connection")
                val stream = con.inputStream
                Timber.d("get input stream")
                // Reads come in chunks of up to 1024 bytes, and only the bytes actually read are
                // written.
                val buffer = ByteArray(1024)
                // For example, a 30-minute duration gives end = now + 1,800,000 ms. The deadline
                // is checked only between reads, so a blocking read can run past it.
                val end = System.currentTimeMillis() + recording.duration.millis
                while (System.currentTimeMillis() < end) {
                    val size = stream.read(buffer, 0, buffer.size)
                    if (size == -1) break
                    recorder.write(buffer, 0, size)
                }

                // Reached on time-out or end of stream; after an exception (a stream that can't be
                // reached) the catch below ends the recording instead.
                started = null
                // started is cleared first, so if stop throws here, the catch does not call stop a
                // second time.
                recorder.stop()
                Timber.d("end recording job ${recording.id}")
            }
        } catch (ex: Exception) {
            Timber.e(ex)
            // A failure in stop is logged rather than rethrown, so the disconnect and the callback
            // below still run.
            runCatching { started?.stop() }.onFailure { Timber.e(it) }
        }
        // The stream's connection is let go however the job ended.
        connection?.disconnect()
        // The callback also runs when recording was skipped because no recordings remain.
        callback()
    }
}
