/*
 * Schedules and delivers event reminders through AlarmManager, working on rows read from
 * AgendaEventos.eventDatabase. Other code starts the service with an action and an idEvent extra;
 * onStartCommand dispatches on the action, then stops itself. setAlarm uses nextTime to arm or
 * cancel one alarm per event, and each alarm is a PendingIntent that starts this same service with
 * NOTIFY. notifyEvent shows a notification, a dialog and a ringtone as the row's notificar value
 * says, and re-arms repeating events. The event id is used as both the PendingIntent request code
 * and the notification id, which is how CANCEL and DELETE find what to remove.
 */
package com.pelnenia.eventos;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * Keeps one alarm per notifying, unfinished event. Actions: ALL sets every pending alarm again,
 * CREATE sets one event's alarm, CANCEL and DELETE drop one event's alarm and notification, and
 * NOTIFY is the alarm going off.
 */
public class NotifyService extends Service {
    /**
     * The channel id is needed for notifications on Android O and later; on older systems the
     * builder ignores it.
     */
    private static final String CHANNEL = "eventos";
    /** Column names by Calendar.DAY_OF_WEEK - 1, Sunday first. */
    private static final String[] WEEK_DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String action = intent.getAction();
        // A missing extra gives -1, which still reaches the branches below as an id.
        final long id = intent.getLongExtra("idEvent", -1L);
        if ("ALL".equals(action)) {
            final Cursor events = AgendaEventos.eventDatabase.getEventsToNotify();
            // The loop reads from the cursor's current row without moving to the first one, so
            // getEventsToNotify must return a cursor already on its first row.
            for (; !events.isAfterLast(); events.moveToNext()) {
                this.setAlarm(events);
            }
            events.close();
        }
        else if ("CREATE".equals(action)) {
            final Cursor event = AgendaEventos.eventDatabase.getEventById(id);
            // setAlarm reads the row where the cursor stands, so a non-empty result is taken to be
            // already on its row.
            if (event.getCount() > 0) {
                this.setAlarm(event);
            }
            event.close();
        }
        else if ("CANCEL".equals(action) || "DELETE".equals(action)) {
            ((AlarmManager) this.getSystemService(ALARM_SERVICE)).cancel(this.alarmIntent(id));
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).cancel((int) id);
        }
        else if ("NOTIFY".equals(action)) {
            this.notifyEvent(id);
        }
        // stopSelf with the start id stops the service only if no later start has arrived, so
        // overlapping starts each get handled.
        this.stopSelf(startId);
        // Not sticky: if the process dies, the system does not restart the service with a null
        // intent, which the getAction call above could not handle.
        return START_NOT_STICKY;
    }

    /** Sets the alarm of the event at the cursor, or cancels it when the event has no time to come. */
    private void setAlarm(final Cursor event) {
        final long id = event.getLong(event.getColumnIndex("_id"));
        final long time = nextTime(event);
        final AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // A finished event, or one with no time left (nextTime gives 0), has its alarm cancelled
        // so that an alarm set earlier cannot still go off.
        if (event.getInt(event.getColumnIndex("finalizado")) == 0 && time > 0) {
            // set replaces any alarm with an equal PendingIntent, so setting an event again moves
            // its alarm and never adds a second.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, this.alarmIntent(id));
        }
        else {
            alarmManager.cancel(this.alarmIntent(id));
        }
    }

    /**
     * The event's next time: for a repeating event, its time on the next of its checked week days;
     * else its date, or 0 when that has passed.
     */
    private static long nextTime(final Cursor event) {
        final long now = System.currentTimeMillis();
        // The stored fecha supplies the date of a one-off event and only the hour and minute of a
        // repeating one.
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(event.getLong(event.getColumnIndex("fecha")));
        if (event.getInt(event.getColumnIndex("repeat")) != 0) {
            // Starts from today at the event's hour and minute, seconds cleared, and walks forward
            // one day at a time.
            final Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
            day.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // Eight tries cover a full week plus today again: if only today is checked and today's
            // time has passed, the match comes at i = 7, the same weekday next week. With no day
            // checked the loop ends and the event falls back to its own date.
            for (int i = 0; i < 8; ++i) {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes
                // WEEK_DAYS; for a Wednesday this reads the wed column.
                if (day.getTimeInMillis() > now
                        && event.getInt(event.getColumnIndex(WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1])) != 0) {
                    return day.getTimeInMillis();
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Example: a one-off event dated yesterday gives 0, which setAlarm treats as nothing to
        // schedule.
        return date.getTimeInMillis() > now ? date.getTimeInMillis() : 0;
    }

    private PendingIntent alarmIntent(final long id) {
        // Each alarm restarts this service with the NOTIFY action and the event's id.
        final Intent intent = new Intent(this, NotifyService.class);
        intent.setAction("NOTIFY");
        intent.putExtra("idEvent", id);
        // The id as request code makes one PendingIntent per event, so the same call later finds
        // it again to cancel; FLAG_UPDATE_CURRENT refreshes its extras, and the cast keeps only
        // the low 32 bits of the id.
        return PendingIntent.getService(this, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The alarm went off: shows the event as its notify type says, if it is still there and not finished. */
    private void notifyEvent(final long id) {
        final Cursor event = AgendaEventos.eventDatabase.getEventById(id);
        // The row may have been deleted or finished since the alarm was set, in which case nothing
        // is shown.
        if (event.getCount() > 0 && event.getInt(event.getColumnIndex("finalizado")) == 0) {
            final int notify = event.getInt(event.getColumnIndex("notificar"));
            final String title = event.getString(event.getColumnIndex("titulo"));
            final String desc = event.getString(event.getColumnIndex("descripcion"));
            // TAB_WORK gives only a status bar notification, TAB_TASKS only the sound and dialog,
            // and TAB_SHOPPING gives both.
            if (notify == EventDao.TAB_WORK || notify == EventDao.TAB_SHOPPING) {
                final NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Created on every notify; creating a channel that already exists does not add
                    // another one.
                    notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                            this.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Tapping the notification opens EventosActivity, and auto cancel removes it once
                // tapped.
                final PendingIntent open = PendingIntent.getActivity(this, (int) id,
                        new Intent(this, EventosActivity.class), PendingIntent.FLAG_IMMUTABLE);
                // The id is the same one the CANCEL and DELETE branches cancel by.
                notificationManager.notify((int) id, new NotificationCompat.Builder(this, CHANNEL)
                        .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(desc)
                        .setContentIntent(open).setAutoCancel(true).build());
            }
            if (notify == EventDao.TAB_TASKS || notify == EventDao.TAB_SHOPPING) {
                // The ringtone goes into the shared static AgendaEventos.ringtone rather than a
                // local, and play is skipped when no ringtone can be made from the stored
                // preference.
                AgendaEventos.ringtone = RingtoneManager.getRingtone(this, Uri.parse(AgendaEventos.getPrefRingtone()));
                if (AgendaEventos.ringtone != null) {
                    AgendaEventos.ringtone.play();
                }
                final Intent dialog = new Intent(this, DialogNotify.class);
                // NEW_TASK is required to start an activity from a service context.
                dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialog.putExtra("dialogID", id);
                dialog.putExtra("dialogMsg", title);
                dialog.putExtra("dialogDesc", desc);
                this.startActivity(dialog);
            }
            // The alarm that just fired is in the past, so nextTime now picks the next checked day
            // and the repeating event stays scheduled.
            if (event.getInt(event.getColumnIndex("repeat")) != 0) {
                this.setAlarm(event);
            }
        }
        event.close();
    }
}
