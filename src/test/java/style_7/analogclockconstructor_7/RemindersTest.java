/*
 * Exercises the reminders feature end to end: the list screen ActivityReminders, the editor
 * ActivityReminderAdd, the "reminders" SharedPreferences file, the scheduled alarm and
 * BroadcastReceiverAlarm. Every test works on the static list ActivityReminders.reminders, which
 * reset clears and rem fills directly without saving. screen, editor and idle run the main looper
 * so that clicks, results and posted work finish before anything is asserted. nextAlarm reads the
 * shadow AlarmManager and turns the next trigger time into "hour:minute".
 */
package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import app.common.Reminder;
import app.watchface.WatchFaceRenderer;
import style_7.analogclock_7.R;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * This is the same object as ActivityReminders.reminders, so rem's additions and the screens'
     * edits show up here.
     */
    final List<Reminder> list = ActivityReminders.reminders;

    @Before
    public void reset() {
        list.clear();
        // Fixed before each test, so the row time asserted as "07:15" doesn't depend on a setting
        // left by another test.
        WatchFaceRenderer.use24Hour = true;
    }

    static void idle() {
        // Runs every task queued on the main looper, so work posted by clicks and results is done
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Reminder rem(int hour, int minute, boolean on, String text) {
        Reminder r = new Reminder();
        r.hour = hour;
        r.minute = minute;
        r.enabled = on;
        r.text = text;
        // Adds to the shared list only; tests that need the stored copy call saveReminders
        // themselves.
        ActivityReminders.reminders.add(r);
        return r;
    }

    /** hour:minute of the next alarm scheduled through this context, checked to be within a day. */
    static String nextAlarm(Context c) {
        long at = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        long now = System.currentTimeMillis();
        // Accepts a trigger up to one minute before now and at most 86400000 ms (24 hours) after
        // it, so a reminder for the current minute or for the same time tomorrow still passes.
        assertTrue(at > now - 60000 && at <= now + 86400000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(at);
        // Neither field is zero-padded, so 7:05 comes back as "7:5"; callers build the expected
        // string the same way.
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
    }

    static ActivityReminders screen() {
        // setup takes the activity through create, start and resume, so its RecyclerView is laid
        // out and its rows exist as children.
        ActivityReminders screen = Robolectric.buildActivity(ActivityReminders.class).setup().get();
        idle();
        return screen;
    }

    /**
     * minIndex is a picker position, not minutes: index 1 yields the 15 minutes expected in
     * addShowsSavesAndSetsAlarm, and 8:30 reads back as index 2 in rowTapEditsThatReminder.
     */
    static ActivityReminderAdd editor(Intent intent, int hour, int minIndex, String text) {
        ActivityReminderAdd add = Robolectric.buildActivity(ActivityReminderAdd.class, intent).setup().get();
        add.hour.setValue(hour);
        add.min.setValue(minIndex);
        add.textField.setText(text);
        add.findViewById(R.id.ok).performClick();
        idle();
        return add;
    }

    @Test
    public void addShowsSavesAndSetsAlarm() {
        ActivityReminders screen = screen();
        screen.findViewById(R.id.ok).performClick();
        // peek leaves the request queued. The editor is built from this same intent so that its
        // result can be handed back with receiveResult.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ActivityReminderAdd.class.getName(), request.getComponent().getClassName());
        ActivityReminderAdd add = editor(request, 7, 1, "Tea");
        assertTrue(add.isFinishing());
        // Delivers the editor's result code to the list screen as if the editor had returned. This
        // is what refreshes the row and the stored copy checked below.
        shadowOf(screen).receiveResult(request, shadowOf(add).getResultCode(), null);
        idle();
        View row = ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("07:15", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("Tea", ((TextView) row.findViewById(R.id.text)).getText().toString());
        SharedPreferences p = screen.getSharedPreferences("reminders", Context.MODE_PRIVATE);
        assertEquals(1, p.getInt("amount", 0));
        assertEquals(7, p.getInt("hour0", 0));
        assertEquals(15, p.getInt("min0", 0));
        assertEquals("Tea", p.getString("text0", ""));
        // 7:15 is the only reminder, so it is the next alarm whatever the current time.
        assertEquals("7:15", nextAlarm(screen));
    }

    @Test
    public void sameTimeAsksBeforeReplacing() {
        rem(7, 15, true, "Old");
        rem(9, 0, true, "Other");
        // An intent without "index" adds a new reminder. Its 7:15 clashes with "Old", so OK must
        // ask instead of finishing.
        ActivityReminderAdd add = editor(new Intent(), 7, 1, "New");
        assertFalse(add.isFinishing());
        assertEquals(2, list.size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming replaces the clashing entry in place: the list keeps two items and "New"
        // takes index 0, where "Old" was.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertEquals(2, list.size());
        assertEquals("New", list.get(0).text);
        assertEquals("Other", list.get(1).text);
    }

    @Test
    public void rowTapEditsThatReminder() {
        rem(6, 0, true, "A");
        Reminder b = rem(8, 30, true, "B");
        ActivityReminders screen = screen();
        ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(1).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Tapping the second row must pass that row's list position as the "index" extra.
        assertEquals(1, request.getIntExtra("index", -1));
        ActivityReminderAdd add = Robolectric.buildActivity(ActivityReminderAdd.class, request).setup().get();
        assertEquals(8, add.hour.getValue());
        assertEquals(2, add.min.getValue());
        assertEquals("B", add.textField.getText().toString());
        // its own time: no overwrite question, the same reminder changes
        add.textField.setText("C");
        add.findViewById(R.id.ok).performClick();
        assertTrue(add.isFinishing());
        assertEquals(2, list.size());
        // Editing at its own time changes the existing object rather than inserting a copy or
        // replacing it.
        assertSame(b, list.get(1));
        assertEquals("C", b.text);
    }

    @Test
    public void swipeDeletesSavesAndSetsAlarm() {
        rem(6, 0, true, "A");
        rem(8, 30, true, "B");
        ActivityReminders screen = screen();
        RecyclerView rv = screen.findViewById(R.id.rv);
        View row = rv.getChildAt(0);
        // Touching the vertical middle of the first row makes the swipe act on "A".
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 10 ms apart and each a tenth of the width further, carry the finger across
        // the whole list to the right.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, rv.getWidth(), y, 0));
        // Advancing two seconds of looper time lets the swipe-out animation run, along with the
        // removal and save that follow it.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, list.size());
        assertEquals("B", list.get(0).text);
        SharedPreferences p = screen.getSharedPreferences("reminders", Context.MODE_PRIVATE);
        assertEquals(1, p.getInt("amount", 0));
        assertEquals("B", p.getString("text0", ""));
        // With "A" gone, "B" at 8:30 is the only reminder left, so the alarm moves to it.
        assertEquals("8:30", nextAlarm(screen));
    }

    @Test
    public void alarmNotifiesDueReminderAndSetsNext() {
        Context c = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        // Minutes since midnight. The offsets below wrap at 1440, so at 23:50 (m = 1430) next is
        // 1490 % 1440 = 50, which is 0:50.
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // due acts as the alarm that just fired; off, 30 minutes ahead, is disabled and must be
        // skipped; next, 60 minutes ahead, is the expected following alarm.
        int due = (m + 600) % 1440, off = (m + 30) % 1440, next = (m + 60) % 1440;
        rem(due / 60, due % 60, true, "Tea");
        rem(off / 60, off % 60, false, "Off");
        rem(next / 60, next % 60, true, "Walk");
        ActivityReminders.saveReminders(c);
        nextAlarm(c); // taken off: onReceive must set it again
        list.clear(); // the process was gone: the receiver loads them
        // The "time" extra carries the minute of day of the firing alarm. Only the enabled
        // reminder at that minute may be notified.
        new BroadcastReceiverAlarm().onReceive(c, new Intent().putExtra("time", due));
        List<Notification> posted = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Tea", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The receiver must have rescheduled, skipping the disabled earlier reminder.
        assertEquals(next / 60 + ":" + next % 60, nextAlarm(c));
    }
}
