/*
 * Tests RecordingService as a schedule's alarm starts it: recording a stream for the schedule's
 * duration, coping with no free recordings, a missing schedule, a closed or endless stream and
 * overlapping jobs, and the boot receivers setting alarms again. Schedules come from
 * ScheduleTest.schedule() and alarms from ScheduleTest.alarms(). fire() plans a schedule, waits
 * for the real clock to reach the alarm time and sends the alarm's PendingIntent, so tests using
 * it run in real time with starts a few seconds ahead.
 */
package me.obtalor.radio.full.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.IapManager;
import me.obtalor.radio.full.RecordingService;
import me.obtalor.radio.full.content.SchedulePlanner;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J20 and J21: a schedule's alarm starts RecordingService, which records; after boot the alarms are set again. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledRecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sync() throws Exception {
        Host.sync();
    }

    @Test
    public void alarmOfADailyScheduleRecordsForTheDurationThenPlansTheNextDay() throws Exception {
        // A daily schedule that started a day ago plus 5 s: its next run is 5 s from now, which
        // fire() waits for.
        DateTime start = DateTime.now().minusDays(1).plusSeconds(5);
        RecordingService service = fire(ScheduleTest.schedule(1L, start, 3000, true, true), start.plusDays(1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The service stops itself once the 3000 ms recording is done; the wait allows 20 s.
        assertTrue(Host.await(() -> shadowOf(service).isStoppedBySelf(), 20000));

        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"FALSE", "1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Columns 3 and 4 hold start and end; the span must cover the full 3000 ms.
            assertTrue(c.getLong(4) - c.getLong(3) >= 3000);
            byte[] audio = Files.readAllBytes(new File(c.getString(5)).toPath());
            // More than 16000 bytes shows stream data was written, not just an empty file.
            assertTrue(audio.length > 16000);
            ManualRecordingTest.assertStreamAudio(audio, Host.stream().getAudio());
        }
        // One scheduled recording leaves 9 free ones.
        assertEquals(9, IapManager.INSTANCE.getRemainRecordings());
        // After the run the next alarm is the following day, two days after start.
        assertEquals(start.plusDays(2).getMillis(), ScheduleTest.alarms().get(0).getTriggerAtMs());
    }

    @Test
    public void withNoFreeRecordingLeftTheAlarmRecordsNothingButTheServiceStopsAndPlansTheNextDay() throws Exception {
        // No free recordings left; commit() writes the preference before the alarm fires.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("remaining_recordings", 0).commit();
        DateTime start = DateTime.now().minusDays(1).plusSeconds(5);
        RecordingService service = fire(ScheduleTest.schedule(2L, start, 3000, true, true), start.plusDays(1));
        assertTrue(Host.await(() -> shadowOf(service).isStoppedBySelf(), 10000));
        // Queried with other arguments than the other tests use; no row may come back.
        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"TRUE", "IGNORE"}, null)) {
            assertEquals(0, c.getCount());
        }
        // Even with nothing recorded the next day's alarm is set.
        assertEquals(start.plusDays(2).getMillis(), ScheduleTest.alarms().get(0).getTriggerAtMs());
    }

    @Test
    public void aStreamThatCantBeReachedStillEndsItsRecording() throws Exception {
        android.net.Uri stations = nl.littlerobots.cupboard.tools.provider.UriHelper.with(StationContentProvider.Companion.getAUTHORITY())
                .getUri(me.obtalor.radio.full.entitiy.StationBean.class);
        me.obtalor.radio.full.entitiy.StationBean station = nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app)
                .get(stations, new me.obtalor.radio.full.entitiy.StationBean(3L));
        // Port 1 on loopback, so connecting to the stream fails.
        station.streamLink = "http://127.0.0.1:1/closed";
        nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app).put(stations, station);
        Host.recordScheduled(3L, 3000);
        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"FALSE", "3"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The row still gets an end time in column 4 though no stream data arrived.
            assertNotNull(c.getString(4));
        }
    }

    @Test
    public void aStartWithNoScheduleStillGoesForegroundAndStops() throws Exception {
        RecordingService.Companion.pending(app, 99L).send(); // the schedule was deleted meanwhile
        Host.runServices();
        RecordingService service = Host.service(RecordingService.class);
        // A nonzero notification id shows startForeground ran before the service stopped.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0); // startForeground ran
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Android restarts the killed service with no intent
        RecordingService restarted = org.robolectric.Robolectric.buildService(RecordingService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        // A null intent must still lead to stopSelf.
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void overlappingRecordingsKeepTheServiceUntilTheLastEnds() throws Exception {
        // Both start now and last 1 s and 6 s, on two stations so ended() can tell them apart.
        RecordingScheduleDTO shorter = ScheduleTest.schedule(1L, DateTime.now(), 1000, true, false);
        RecordingScheduleDTO longer = ScheduleTest.schedule(2L, DateTime.now(), 6000, true, false);
        RecordingService.Companion.pending(app, shorter.getId()).send();
        RecordingService.Companion.pending(app, longer.getId()).send();
        Host.runServices();
        RecordingService service = Host.service(RecordingService.class);
        assertTrue(Host.await(() -> ended(1L), 10000));
        Host.await(() -> false, 500); // the shorter job's finisher has run
        // After the pause the longer job is still running and the service is still up.
        assertFalse(ended(2L));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The service stops itself only after the 6 s job ends, within 20 s.
        assertTrue(Host.await(() -> shadowOf(service).isStoppedBySelf(), 20000));
        assertTrue(ended(2L));
    }

    /**
     * True when the station's first recording row has an end time in column 4; false when there is
     * no row.
     */
    private boolean ended(long stationId) {
        try (Cursor c = app.getContentResolver().query(StationContentProvider.Companion.getRECORDINGS(), null, null,
                new String[]{"FALSE", String.valueOf(stationId)}, null)) {
            return c.moveToFirst() && c.getString(4) != null;
        }
    }

    @Test
    public void aRecordingLetsGoOfTheStreamItRead() throws Exception {
        // Port 0 picks a free port; the server listens on loopback only, with a backlog of 1.
        try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            java.util.concurrent.CompletableFuture<java.net.Socket> accepted = new java.util.concurrent.CompletableFuture<>();
            byte[] audio = Host.stream().getAudio();
            new Thread(() -> { // a stream that goes on as long as it is read
                try (java.net.Socket socket = server.accept()) {
                    accepted.complete(socket);
                    java.io.OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes());
                    // Writes 1000-byte chunks every 50 ms until a write fails, which ends the
                    // thread through the catch.
                    while (true) {
                        out.write(audio, 0, 1000);
                        Thread.sleep(50);
                    }
                } catch (Exception gone) {
                    // the recording let go
                }
            }).start();
            android.net.Uri stations = nl.littlerobots.cupboard.tools.provider.UriHelper.with(StationContentProvider.Companion.getAUTHORITY())
                    .getUri(me.obtalor.radio.full.entitiy.StationBean.class);
            me.obtalor.radio.full.entitiy.StationBean station = nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app)
                    .get(stations, new me.obtalor.radio.full.entitiy.StationBean(3L));
            station.streamLink = "http://127.0.0.1:" + server.getLocalPort() + "/live";
            nl.qbusict.cupboard.CupboardFactory.cupboard().withContext(app).put(stations, station);
            // Records station 3 for 1000 ms against the endless stream.
            Host.recordScheduled(3L, 1000);
            java.net.Socket socket = accepted.get(5, java.util.concurrent.TimeUnit.SECONDS);
            // If the recording side never closes, the read times out after 5 s;
            // SocketTimeoutException is not a SocketException, so it escapes the catch below and
            // fails the test.
            socket.setSoTimeout(5000);
            try {
                // Reads until end of stream, which comes when the recording side closes the
                // connection.
                while (socket.getInputStream().read() != -1) {
                    // the request, up to the end of the connection
                }
            } catch (java.net.SocketException reset) {
                // closed with stream bytes left unread
            }
        }
    }

    @Test
    public void bootPlansTheEnabledSchedulesAgain() throws Exception {
        DateTime now = DateTime.now();
        DateTime daily = now.minusDays(3).withTime(7, 30, 0, 0);
        DateTime once = now.plusDays(2).withTime(18, 0, 0, 0);
        // Enabled and daily, starting three days ago at 7:30.
        ScheduleTest.schedule(1L, daily, 1800000, true, true);
        // Disabled, so no alarm is expected for it.
        ScheduleTest.schedule(2L, now.plusDays(1), 1800000, false, false);
        // Enabled one-off two days ahead at 18:00.
        ScheduleTest.schedule(3L, once, 1800000, true, false);
        // Android's part: the receivers the manifest gives for the boot broadcast get it
        // (sendBroadcast needs guava's failureaccess, which the test classpath lacks)
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, boot);
        }

        // Moves the daily start forward a day at a time to its first time after now: at 08:00,
        // 7:30 three days ago becomes tomorrow 7:30; at 07:00 it becomes today 7:30.
        while (!daily.isAfter(now)) {
            daily = daily.plusDays(1);
        }
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : ScheduleTest.alarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        // Exactly these two trigger times, with none for the disabled schedule; as a set, two
        // alarms at one time would count once.
        assertEquals(Set.of(daily.getMillis(), once.getMillis()), times);
    }

    /** Plans the schedule, checks its alarm time, and fires the alarm at that time as Android would. */
    private RecordingService fire(RecordingScheduleDTO schedule, DateTime at) throws Exception {
        // onEditPlanner sets the alarm, and the first alarm must trigger at the expected time.
        SchedulePlanner.INSTANCE.onEditPlanner(app, schedule);
        ShadowAlarmManager.ScheduledAlarm alarm = ScheduleTest.alarms().get(0);
        assertEquals(at.getMillis(), alarm.getTriggerAtMs());
        // Waits in 20 ms steps until the wall clock reaches the trigger, so the alarm goes off no
        // earlier than Android would send it.
        while (System.currentTimeMillis() < at.getMillis()) {
            Thread.sleep(20);
        }
        // Sends the PendingIntent the alarm holds, then runs the service it started and returns
        // it.
        alarm.operation.send();
        Host.runServices();
        return Host.service(RecordingService.class);
    }
}
