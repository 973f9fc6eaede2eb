/*
 * Tests reminders end to end under Robolectric. Events are inserted through Driver, the app is
 * started with StartApp.launch, and Driver.runServices runs the services that set alarms on the
 * shadow AlarmManager. fireNextAlarm then fires the next alarm and runs what it starts, after
 * which each test checks the posted notifications, the static AgendaEventos.ringtone and the next
 * started activity. Every test relies on the @Before setup having made the preferred ringtone
 * playable, and on @After closing the screens it opened.
 */
package com.pelnenia.eventos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests fire and inspect this queue of pending alarms; peekNextScheduledAlarm gives null
     * once none is left.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The device: the chosen ringtone can be played, at a volume that can be heard, and none plays yet. */
    @Before
    public void ringtoneCanPlay() {
        // The field is static and outlives a test, so it is cleared here; a ringtone left from an
        // earlier test would otherwise break the null check in notifyTypeChoosesBarOrAlarm.
        AgendaEventos.ringtone = null;
        // ShadowMediaPlayer needs media info for the preferred ringtone's URI before it can play
        // it; MediaInfo(1000, 0) gives a one-second clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AgendaEventos.getPrefRingtone())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** Lets the next alarm go off, as Android does at its time, and runs what it starts. */
    private ShadowAlarmManager.ScheduledAlarm fireNextAlarm() {
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Firing only sends the alarm's intent; idling the looper delivers what that intent
        // started, and runServices runs the services it queued, so notification, ringtone and
        // dialog all exist on return.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Driver.runServices();
        return alarm;
    }

    @After
    public void closeScreens() {
        Driver.closeScreens();
    }

    @Test
    public void reminderPostsNotificationPlaysRingtoneAndOpensTheDialog() throws Exception {
        final Calendar at = Driver.date(1, 8, 15);
        final long id = Driver.insert("Mercado", EventDao.TYPE_SHOPPING, at, EventDao.TAB_SHOPPING, false, false);
        StartApp.launch();
        Driver.runServices();
        // The first alarm must be set for the event's own time, not earlier.
        assertEquals(at.getTimeInMillis(), fireNextAlarm().triggerAtTime);

        final Notification notification = shadowOf(notifications).getNotification((int) id);
        assertEquals("Mercado", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("desc Mercado", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(AgendaEventos.ringtone.isPlaying());
        // Building the dialog from the intent the app started gives it the same extras the app
        // sent.
        final ActivityController<DialogNotify> screen = Driver.opened(Robolectric.buildActivity(DialogNotify.class, shadowOf(app).getNextStartedActivity()).setup());
        final DialogNotify dialog = screen.get();
        assertEquals(app.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(R.drawable.ic_launcher, shadowOf(((ImageView) dialog.findViewById(R.id.imgAppIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("Mercado", ((TextView) dialog.findViewById(R.id.txtEvent)).getText().toString());
        assertEquals("desc Mercado", ((TextView) dialog.findViewById(R.id.txtDesc)).getText().toString());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(AgendaEventos.ringtone.isPlaying());
        assertTrue(dialog.isFinishing());
        // After the dialog pauses, the keyguard is expected to be enabled again.
        screen.pause();
        assertTrue(shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("lock")).isEnabled());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void notifyTypeChoosesBarOrAlarm() throws Exception {
        final long bar = Driver.insert("Informe", EventDao.TYPE_WORK, Driver.date(1, 8, 0), EventDao.TAB_WORK, false, false);
        final long alarm = Driver.insert("Pastilla", EventDao.TYPE_TASK, Driver.date(2, 8, 0), EventDao.TAB_TASKS, false, false);
        StartApp.launch();
        Driver.runServices();
        // The first event is a day earlier, so it fires first, and it must reach only the bar: no
        // ringtone and no activity.
        fireNextAlarm();
        assertEquals("Informe", shadowOf(notifications).getNotification((int) bar).extras.getString(Notification.EXTRA_TITLE));
        assertNull(AgendaEventos.ringtone);
        assertNull(shadowOf(app).getNextStartedActivity());

        fireNextAlarm();
        // The second event adds no notification; it plays the ringtone and starts the dialog with
        // its event id under dialogID.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(AgendaEventos.ringtone.isPlaying());
        assertEquals(alarm, shadowOf(app).getNextStartedActivity().getLongExtra("dialogID", -1));
    }

    @Test
    public void repeatingEventGoesOffOnItsNextWeekDayAndIsSetAgain() throws Exception {
        final Calendar at = Calendar.getInstance();
        // The time is a minute ago with seconds cleared, so this weekday's slot has passed: if now
        // is Tuesday 10:41:37, the event is at 10:40:00 and must next go off the following
        // Tuesday.
        at.add(Calendar.MINUTE, -1);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        final boolean[] days = new boolean[7];
        // DAY_OF_WEEK counts Sunday as 1, so index 0 is Sunday.
        days[at.get(Calendar.DAY_OF_WEEK) - 1] = true;
        Driver.insert("Gimnasio", EventDao.TYPE_TASK, at, EventDao.TAB_TASKS, false, true, days);
        StartApp.launch();
        Driver.runServices();
        at.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(at.getTimeInMillis(), fireNextAlarm().triggerAtTime);
        // The clock has not moved when the alarm fires, so setting it again from now lands on the
        // same time a week ahead.
        assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void bootSetsEveryPendingReminderAgain() throws Exception {
        final Calendar at = Driver.date(3, 18, 0);
        // Only Cita should be set again: Hecha has its first flag set, Pasada lies in the past and
        // Nota uses NO_NOTIFY.
        Driver.insert("Cita", EventDao.TYPE_TASK, at, EventDao.TAB_TASKS, false, false);
        Driver.insert("Hecha", EventDao.TYPE_TASK, Driver.date(2, 18, 0), EventDao.TAB_TASKS, true, false);
        Driver.insert("Pasada", EventDao.TYPE_TASK, Driver.date(-2, 18, 0), EventDao.TAB_TASKS, false, false);
        Driver.insert("Nota", EventDao.TYPE_TASK, Driver.date(1, 18, 0), EventDao.NO_NOTIFY, false, false);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered only when the main looper idles, and it must queue
        // exactly one service, with action ALL.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> actions = new ArrayList<String>();
        for (final Intent service : Driver.runServices()) {
            actions.add(service.getAction());
        }
        assertEquals(Collections.singletonList("ALL"), actions);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
