/*
 * Tests the recording schedule screen by working it as a user would and checking the alarms left
 * in Robolectric's shadow AlarmManager. Schedules are added through the add button, a station
 * picker and a chain of date, time and duration dialogs, or written straight into the provider by
 * schedule(), which ScheduledRecordingTest also uses. Each test changes a row's fields first and
 * presses its save button last. rows() and row() look the RecyclerView up again on each call, and
 * after a save the test takes the row anew.
 */
package me.obtalor.radio.full.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.obtalor.radio.full.Host;
import me.obtalor.radio.full.R;
import me.obtalor.radio.full.RecordingSchedulerActivity;
import me.obtalor.radio.full.RecordingService;
import me.obtalor.radio.full.content.SchedulePlanner;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.dto.RecordingScheduleDTO;
import me.obtalor.radio.full.dto.RepeatInfo;
import me.obtalor.radio.full.dto.RepeatMode;
import me.obtalor.radio.full.entitiy.RecordingScheduleBean;
import me.obtalor.radio.full.fragments.StationPickerDialog;
import me.obtalor.radio.full.rx.RxPicker;
import me.obtalor.radio.full.views.RepeatView;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import mobi.upod.timedurationpicker.TimeDurationPicker;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** J19: the schedule screen adds, edits, enables and deletes recording schedules and plans their alarms. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingSchedulerActivity activity;
    /**
     * The fragment in R.id.container; the station picker is looked up among its child fragments.
     */
    private Fragment fragment;

    @Before
    public void open() throws Exception {
        Host.sync();
        activity = Robolectric.buildActivity(RecordingSchedulerActivity.class).setup().get();
        fragment = activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void addedScheduleOnceEnabledAndSavedSetsTheAlarmAtItsStart() throws Exception {
        DateTime day = DateTime.now().plusDays(2);
        add("classic", "Italo Classics", day, 20, 30);

        assertTrue(Host.await(() -> rows().getChildCount() == 1, 10000));
        View row = rows().getChildAt(0);
        assertTrue(Host.texts(row).contains("Italo Classics"));
        // A new schedule sets no alarm before it is enabled and saved.
        assertEquals(0, alarms().size());
        row.findViewById(R.id.enabled).performClick();
        row.findViewById(R.id.save).performClick();
        Host.idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is the picked day and time with seconds and millis at zero, here two days
        // ahead at 20:30:00.000.
        assertEquals(day.withTime(20, 30, 0, 0).getMillis(), alarm.getTriggerAtMs());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RecordingService.class.getName(), service.getComponent().getClassName());

        // one for another station that starts sooner comes first; each row shows its own station
        add("riviera", "Radio Riviera", day.minusDays(1), 8, 0);
        assertTrue(Host.await(() -> rows().getChildCount() == 2, 10000));
        assertTrue(Host.texts(rows().getChildAt(0)).contains("Radio Riviera"));
        assertTrue(Host.texts(rows().getChildAt(1)).contains("Italo Classics"));
    }

    /** Adds a schedule as a user does: the add button, the station picked by typed text, then its time. */
    private void add(String typed, String station, DateTime day, int hour, int minute) throws InterruptedException {
        activity.findViewById(R.id.fab).performClick();
        Host.idle();
        // The picker is found by its tag in the fragment's child manager, so this lookup must
        // follow the fab click and idle that show it.
        StationPickerDialog picker = (StationPickerDialog) fragment.getChildFragmentManager().findFragmentByTag("stationPicker");
        picker.getAct().setText(typed);
        View dialog = picker.getDialog().getWindow().getDecorView();
        // The typed text filters the station suggestions; the click waits until the station's name
        // shows in the dialog.
        assertTrue(Host.await(() -> Host.texts(dialog).contains(station), 10000));
        Host.click(dialog, station);
        Host.idle();
        // Every schedule added this way lasts 3000 ms.
        pickTimeRange(day, hour, minute, 3000);
    }

    @Test
    public void editedTimeRepeatingOnOneWeekdaySetsTheAlarmOnThatDayUnlessRepeatedOnlyUntilTheDayBefore() throws Exception {
        // Stored five days in the past, disabled and not repeating, so nothing is planned before
        // the edit.
        schedule(3L, DateTime.now().minusDays(5).withTime(7, 15, 0, 0), 60000, false, false);
        assertTrue(Host.await(() -> rows().getChildCount() == 1, 10000));
        View row = rows().getChildAt(0);
        row.findViewById(R.id.timeContainer).performClick();
        Host.idle();
        DateTime yesterday = DateTime.now().minusDays(1);
        // The new start is yesterday, so only the repeat can give the schedule a run in the
        // future.
        pickTimeRange(yesterday, 6, 45, 120000);
        RepeatView repeat = row.findViewById(R.id.repeater);
        repeat.enabled.performClick();
        DateTime day = DateTime.now().plusDays(3);
        // Clicks six of the seven weekday toggles, skipping index getDayOfWeek() - 1; Joda counts
        // Monday as 1, so if day is a Thursday (4), index 3 is the one left alone.
        for (int i = 0; i < 7; i++) {
            if (i != day.getDayOfWeek() - 1) {
                repeat.flow.getChildAt(i).performClick();
            }
        }
        row.findViewById(R.id.enabled).performClick();
        row.findViewById(R.id.save).performClick();
        Host.idle();
        assertEquals(1, alarms().size());
        // One alarm, on the left-out weekday at the edited 6:45; three days ahead is the first
        // such day after today.
        assertEquals(day.withTime(6, 45, 0, 0).getMillis(), alarms().get(0).getTriggerAtMs());

        // repeated until the day before: no alarm any more
        assertTrue(Host.await(() -> rows().getChildAt(0).findViewById(R.id.save).getVisibility() == View.INVISIBLE, 10000));
        View reloaded = rows().getChildAt(0);
        ((RepeatView) reloaded.findViewById(R.id.repeater)).untilContainer.performClick();
        Host.idle();
        DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime last = day.minusDays(1);
        // DatePickerDialog months start at 0 while Joda's start at 1, hence the minus one.
        until.updateDate(last.getYear(), last.getMonthOfYear() - 1, last.getDayOfMonth());
        until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        reloaded.findViewById(R.id.save).performClick();
        Host.idle();
        // The repeat now ends the day before the only selected weekday's next date, so no run is
        // left to plan.
        assertEquals(0, alarms().size());
    }

    @Test
    public void disablingCancelsTheAlarmAndDeletingRemovesTheSchedule() throws Exception {
        DateTime tomorrow = DateTime.now().plusDays(1);
        // Both schedules are planned directly, not through the screen, so two alarms exist before
        // any row is touched.
        SchedulePlanner.INSTANCE.scheduleNext(app, schedule(1L, tomorrow.withTime(9, 0, 0, 0), 60000, true, false));
        SchedulePlanner.INSTANCE.scheduleNext(app, schedule(2L, tomorrow.withTime(10, 0, 0, 0), 60000, true, false));
        assertEquals(2, alarms().size());
        assertTrue(Host.await(() -> rows().getChildCount() == 2, 10000));
        // Station 1 shows as Italo Classics; disabling it must cancel only its 9:00 alarm and
        // leave the 10:00 one.
        View first = row("Italo Classics");
        first.findViewById(R.id.enabled).performClick();
        first.findViewById(R.id.save).performClick();
        Host.idle();
        assertEquals(1, alarms().size());
        assertEquals(tomorrow.withTime(10, 0, 0, 0).getMillis(), alarms().get(0).getTriggerAtMs());

        // Deleting the other, still enabled schedule removes its alarm as well as its row.
        row("Radio Riviera").findViewById(R.id.delete).performClick();
        Host.idle();
        assertEquals(0, alarms().size());
        assertTrue(Host.await(() -> rows().getChildCount() == 1, 10000));
        assertTrue(Host.texts(rows()).contains("Italo Classics"));
    }

    /** A stored schedule, as the screen stores it, read back as the planner gets it. */
    static RecordingScheduleDTO schedule(long stationId, DateTime start, long millis, boolean enabled, boolean repeat) {
        Application app = RuntimeEnvironment.getApplication();
        // The bean is built from a start and a duration in milliseconds; enabled is stored as 1 or
        // 0.
        RecordingScheduleBean bean = new RecordingScheduleBean(stationId, new RxPicker.TimeRange(start, Duration.millis(millis)));
        bean.enabled = enabled ? 1 : 0;
        // Only the repeat flag varies; the mode is always DAILY, so a repeating schedule here is a
        // daily one.
        bean.repeat = new RepeatInfo(repeat, RepeatMode.DAILY, null, RepeatMode.DAILY.getBaseItems(app)).toJson();
        Uri uri = CupboardFactory.cupboard().withContext(app)
                .put(UriHelper.with(StationContentProvider.Companion.getAUTHORITY()).getUri(RecordingScheduleBean.class), bean);
        // The put goes to the bean's table URI, so the schedule URI the screen reads is notified
        // separately.
        app.getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGSCHEDULE(), null);
        // Reads the row back through the URI the put returned, so the DTO carries the id the
        // provider assigned.
        return RecordingScheduleDTO.Companion.create(CupboardFactory.cupboard().withContext(app).get(uri, RecordingScheduleBean.class), app);
    }

    /**
     * The alarms now set in the shadow AlarmManager; the tests count them after cancels, so
     * cancelled ones are expected to be gone from this list.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Application.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    /**
     * First attached row whose texts contain the title; AssertionError when none does.
     */
    private View row(String title) {
        RecyclerView rv = rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Host.texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Answers the three dialogs a time range opens, in order: date, time, then duration in
     * milliseconds. Each is taken as the latest dialog, so each button press and idle must come
     * before the next lookup.
     */
    private void pickTimeRange(DateTime day, int hour, int minute, long duration) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        AlertDialog length = (AlertDialog) ShadowDialog.getLatestDialog();
        find(length.getWindow().getDecorView(), TimeDurationPicker.class).setDuration(duration);
        length.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Depth-first search of the view tree, the root included, returning the first view of the type
     * or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs Host.texts over the window before finding the list, as each lookup here does.
     */
    private RecyclerView rows() {
        Host.texts(activity.getWindow().getDecorView());
        return activity.findViewById(R.id.rv);
    }

}
