/*
 * Runs scheduled recordings as a foreground service, one thread per recording. An alarm or other
 * caller fires the PendingIntent from pending, carrying a schedule id. onStartCommand loads the
 * schedule and its station, takes a timed wake lock, submits a RecordingJob to the pool and shows
 * a notification. When a job finishes, its callback plans the next run, ends this job through
 * stopService and releases the lock. The running counter is shared by doRecording, stopService and
 * stopWithoutJob. It decides when the service may leave the foreground and stop.
 */
package me.obtalor.radio.full

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.support.v4.app.NotificationCompat
import nl.littlerobots.cupboard.tools.provider.UriHelper
import nl.qbusict.cupboard.CupboardFactory.cupboard
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.content.SchedulePlanner
import me.obtalor.radio.full.content.StationContentProvider
import me.obtalor.radio.full.dto.RecordingScheduleDTO
import me.obtalor.radio.full.entitiy.RecordingScheduleBean
import me.obtalor.radio.full.entitiy.StationBean
import me.obtalor.radio.full.recorder.RecordingJob
import timber.log.Timber
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class RecordingService : Service() {

    /**
     * A cached pool starts a thread whenever none is idle, so recordings that overlap run in
     * parallel; activeCount is read only for logging.
     */
    private lateinit var executor: ThreadPoolExecutor
    private lateinit var powerManager: PowerManager
    private lateinit var notificationManager: NotificationManager
    // The recordings that run on the pool: the service stays in the foreground until none is left.
    private val running = AtomicInteger()

    companion object {

        private val CHANNEL_ID = "recorder";

        val KEY_ID = "id";

        // The schedule id, cut to Int, is the request code, so each schedule gets its own
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier one with the same code. From
        // Android O the foreground variant obliges the service to call startForeground, which
        // showNotification or stopWithoutJob does.
        fun pending(context: Context, id: Long): PendingIntent {
            val service = Intent(context, RecordingService::class.java);
            service.putExtra(KEY_ID, id);

            val pending: PendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pending = PendingIntent.getForegroundService(context, id.toInt(), service, PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                pending = PendingIntent.getService(context, id.toInt(), service, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            return pending;
        }

    }

    override fun onCreate() {
        super.onCreate();
        Timber.d("onCreate");

        // The cast gives access to activeCount.
        executor = Executors.newCachedThreadPool() as ThreadPoolExecutor
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        // Channels exist only from Android O; the channel uses low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, getString(R.string.section_recordings), NotificationManager.IMPORTANCE_LOW))
        }
    }


    /**
     * A missing schedule or station still ends in stopWithoutJob, so every start either runs a job
     * or settles the foreground duty.
     */
    fun doRecording(recording: RecordingScheduleDTO?) {
        if (recording != null) {
            val station = queryStation(recording.stationId)

            if (station != null) {
                // The tag carries the schedule id. For example, a 30 minute recording holds the
                // lock for at most 1,800,000 + 60,000 = 1,860,000 ms.
                val wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wakelock " + recording.id);
                // The wake lock times out a minute after the recording length, so the CPU is not held
                // forever if the finisher never runs.
                wl.acquire(recording.duration.millis + 60000);
                // The callback plans the next run before stopService, so stopping does not skip
                // the schedule. The isHeld check covers a lock whose timeout has already run out,
                // since releasing a lock that is no longer held throws.
                val job = RecordingJob(recording = recording, station = station, context = this, callback = {
                    Timber.d("Job finish running count " + executor.activeCount)
                    reschedule(recording)
                    stopService(recording.id)
                    Timber.d("release wake lock");
                    if (wl.isHeld)
                    wl.release();
                    Timber.d("released wake lock");

                });

                // The count goes up before submit, so it already includes this job when its
                // callback decrements it.
                running.incrementAndGet()
                executor.submit(job)
                // startForeground runs here on every job, with the schedule id as the notification
                // id that stopService later cancels.
                showNotification(recording, station)
            } else {
                Timber.d("station not found");
                stopWithoutJob()
            }
        } else {
            Timber.d("job not found");
            stopWithoutJob()
        }
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent): Nothing? {
        return null
    }


    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A missing id defaults to 0. The lookup then fails, and the "job not found" path is
        // taken.
        // So is a restart by Android after the process was killed, which has no intent.
        val id = intent?.getLongExtra(KEY_ID, 0) ?: 0;
        Timber.d("onStartCommand " + id)

        val recording = querySchedule(id);
        doRecording(recording)

        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * cupboard looks the row up by the id in the bean and gives null when none exists; the DTO is
     * then built with this context.
     */
    fun querySchedule(recordingScheduleId: Long): RecordingScheduleDTO? {
        val recUri = UriHelper.with(StationContentProvider.AUTHORITY).getUri(RecordingScheduleBean::class.java)
        val recording = cupboard().withContext(this).get(recUri, RecordingScheduleBean(recordingScheduleId))
        if (recording != null) {
            return RecordingScheduleDTO.Companion!!.create(recording, this);
        } else {
            return null;
        }
    }

    /**
     * Null when the station row is gone, which doRecording turns into stopWithoutJob.
     */
    fun queryStation(stationId: Long): StationBean? {
        val stationUri = UriHelper.with(StationContentProvider.AUTHORITY).getUri(StationBean::class.java)
        val station = cupboard().withContext(this).get(stationUri, StationBean(stationId))
        return station;
    }


    /**
     * SchedulePlanner decides the next occurrence; this runs from the job callback once a
     * recording ends.
     */
    fun reschedule(recording: RecordingScheduleDTO?) {
        Timber.d("reschedule " + recording + ".id");

        if (recording != null) {
            SchedulePlanner.scheduleNext(this, recording);
        } else {
            Timber.w("schedule not found " + recording + ".id");
        }
    }

    fun showNotification(recording: RecordingScheduleDTO, station: StationBean) {

        val intent = Intent(this, MainActivity::class.java)
        // Request code 0 and no flags: every recording notification shares this one intent that
        // opens MainActivity.
        val pintent = PendingIntent.getActivity(this, 0, intent, 0)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.msg_recording_notififcation, station.name))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pintent)
                .build()
        startForeground(recording.id.toInt(), notification)
    }


    /**
     * Ends one job: the service leaves the foreground and stops only when no other recording runs
     * on the pool.
     */
    fun stopService(id: Long) {
        Timber.d("stopService");
        // For example, with two recordings running, the first finish brings the count to 1, so
        // only its notification is cancelled and the service stays. The second finish brings it to
        // 0 and stops the service.
        if (running.decrementAndGet() > 0) {
            notificationManager.cancel(id.toInt())
            return
        }
        stopForeground(true);
        stopSelf();
        notificationManager.cancel(id.toInt());
    }

    /**
     * A start that runs no job still owes the startForeground call of a foreground start; the
     * service then stops unless other recordings run.
     */
    private fun stopWithoutJob() {
        if (running.get() == 0) {
            // A notification with only an icon satisfies the call, and stopForeground(true)
            // removes it at once.
            startForeground(Int.MAX_VALUE, NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).build())
            stopForeground(true)
            stopSelf()
        }
    }
}
