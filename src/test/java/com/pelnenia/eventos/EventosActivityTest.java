/*
 * Tests the main screen: listing and headers, the about dialog, the options that hide and reorder
 * tabs, banners, and the finish and delete actions with their effect on reminders. Rows are
 * inserted before launch and read through Driver; reminder effects are checked through the intents
 * replayed to NotifyService and the alarms left in the AlarmManager shadow.
 */
package com.pelnenia.eventos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.asr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventosActivityTest {
    /**
     * The application's AlarmManager, whose shadow shows the alarms NotifyService has set or
     * cancelled.
     */
    private final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

    @After
    public void closeScreens() {
        Driver.closeScreens();
    }

    @Test
    public void startShowsEachTabsEventsByDateWithMonthHeaders() throws Exception {
        // Inserted out of date order to show that the list sorts by date.
        Driver.insert("Marzo", EventDao.TYPE_TASK, Driver.date(100, 9, 0), EventDao.NO_NOTIFY, false, false);
        Driver.insert("Primero", EventDao.TYPE_TASK, Driver.date(40, 9, 0), EventDao.NO_NOTIFY, false, false);
        Driver.insert("Segundo", EventDao.TYPE_TASK, Driver.date(40, 10, 0), EventDao.TAB_TASKS, true, false);
        final EventosActivity main = StartApp.launch().get();

        assertNotNull(asr.a().b);
        // The tasks tab is on when no option has been saved.
        assertTrue(AgendaEventos.preferences.getBoolean("chkTasks", false));
        assertNotNull(((Toolbar) main.findViewById(R.id.agenda_toolbar)).getMenu().findItem(R.id.menuNew));
        assertEquals(Arrays.asList("Tareas", "Trabajo", "Compras", "Alarmas"), Driver.tabTitles(main));

        final ListAdapter rows = Driver.currentList(main).getAdapter();
        // Sorted by date: Primero (day 40 at 9:00), Segundo (day 40 at 10:00), Marzo (day 100).
        // The first row gets a month header and Marzo gets another, since 60 days later always
        // falls in a different month.
        assertEquals(3, rows.getCount());
        final SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        final String[] titles = {"Primero", "Segundo", "Marzo"};
        final boolean[] headers = {true, false, true};
        for (int i = 0; i < 3; ++i) {
            final View row = rows.getView(i, null, null);
            assertEquals(titles[i], ((CheckBox) row.findViewById(R.id.chkEvento)).getText().toString());
            assertEquals(headers[i], row.findViewById(R.id.txtMonth).getVisibility() == View.VISIBLE);
            assertEquals(R.drawable.task_item, shadowOf(((ImageView) row.findViewById(R.id.imgIcono)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(month.format(Driver.date(40, 9, 0).getTime()), ((TextView) rows.getView(0, null, null).findViewById(R.id.txtMonth)).getText().toString());
        // Segundo was inserted finished, so its title is checked and struck through.
        final View done = rows.getView(1, null, null);
        final CheckBox doneTitle = done.findViewById(R.id.chkEvento);
        assertTrue(doneTitle.isChecked());
        assertTrue((doneTitle.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("desc Segundo", ((TextView) done.findViewById(R.id.txtDesc)).getText().toString());
        // Row 1 shows date text and row 0 shows none.
        assertFalse(((TextView) done.findViewById(R.id.txtFecha)).getText().toString().isEmpty());
        assertTrue(((TextView) rows.getView(0, null, null).findViewById(R.id.txtFecha)).getText().toString().isEmpty());

        // The shopping tab has no rows, so its empty view shows.
        Driver.clickTab(main, 2);
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, Driver.currentList(main).getEmptyView().getVisibility());
    }

    @Test
    public void aboutShowsNameVersionTextAndClose() throws Exception {
        final EventosActivity main = StartApp.launch().get();
        shadowOf(main).clickMenuItem(R.id.menuAbout);
        final AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title joins the app name and its version.
        assertEquals("Agenda de Eventos - 1.0", shadowOf(about).getTitle().toString());
        assertEquals(main.getString(R.string.aboutApp), shadowOf(about).getMessage().toString());
        assertEquals("Cerrar", about.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void optionsHideAndMoveTabsAndEachTabKeepsItsList() throws Exception {
        Driver.insert("Tarea", EventDao.TYPE_TASK, Driver.date(1, 9, 0), EventDao.NO_NOTIFY, false, false);
        Driver.insert("Informe", EventDao.TYPE_WORK, Driver.date(1, 9, 0), EventDao.NO_NOTIFY, false, false);
        Driver.insert("Pan", EventDao.TYPE_SHOPPING, Driver.date(1, 9, 0), EventDao.NO_NOTIFY, false, false);
        final ActivityController<EventosActivity> controller = StartApp.launch();
        final EventosActivity main = controller.get();
        shadowOf(main).clickMenuItem(R.id.menuOptions);
        final PreferenciasActivity options = Driver.opened(main, PreferenciasActivity.class);
        ((CheckBoxPreference) options.findPreference("chkTasks")).setChecked(false);
        // Hides tasks and moves shopping to 1 and work to 2; alarms keep their default 3.
        choose((ListPreference) options.findPreference("btnShop"), "1");
        choose((ListPreference) options.findPreference("btnWork"), "2");
        options.finish();
        // Taking the screen back through stop and restart makes it build its tabs again from the
        // new options.
        controller.pause().stop().restart().start().resume();

        // Hidden tasks leave the tabs ordered by position: shopping 1, work 2, alarms 3.
        assertEquals(Arrays.asList("Compras", "Trabajo", "Alarmas"), Driver.tabTitles(main));
        assertEquals(Collections.singletonList("Pan"), Driver.rowTitles(main));
        Driver.clickTab(main, 1);
        // The second tab, work, lists only the work event, so each tab keeps its own rows after
        // the move.
        assertEquals(Collections.singletonList("Informe"), Driver.rowTitles(main));
    }

    /** Picks a value in a list preference, as its dialog does. */
    private static void choose(final ListPreference preference, final String value) {
        // The value is stored only if the listener accepts it, as the real dialog does.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    @Test
    public void bannersGetTheirRequestFromAdManager() throws Exception {
        final EventosActivity main = StartApp.launch().get();
        assertNotNull(((AdView) main.findViewById(R.id.adView)).request);
        assertNotNull(((AdView) Driver.newEvent(main).findViewById(R.id.adViewEdit)).request);
    }

    @Test
    public void finishMarksTheRowAndCancelsItsReminder() throws Exception {
        final long alarm = Driver.insert("Alarma", EventDao.TYPE_TASK, Driver.date(1, 9, 0), EventDao.TAB_TASKS, false, false);
        Driver.insert("Nota", EventDao.TYPE_TASK, Driver.date(2, 9, 0), EventDao.NO_NOTIFY, false, false);
        final EventosActivity main = StartApp.launch().get();
        // The launch's service starts set the alarm of the one notifying event.
        Driver.runServices();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Row 0 is Alarma, a day sooner than Nota.
        Driver.contextItem(main, 0, R.string.contextFin);
        final List<Intent> services = Driver.runServices();
        assertEquals("CANCEL", services.get(0).getAction());
        assertEquals(alarm, services.get(0).getLongExtra("idEvent", -1));
        // Finishing cancels the event's alarm, and no other alarm is left.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // Nota does not notify, yet it can be finished from the menu just the same.
        Driver.contextItem(main, 1, R.string.contextFin);

        final ListAdapter rows = Driver.currentList(main).getAdapter();
        assertTrue(((CheckBox) rows.getView(0, null, null).findViewById(R.id.chkEvento)).isChecked());
        assertTrue(((CheckBox) rows.getView(1, null, null).findViewById(R.id.chkEvento)).isChecked());
        // A finished row's menu no longer offers finish.
        assertFalse(Driver.itemTitles(Driver.contextMenu(main, 1)).contains(main.getString(R.string.contextFin)));
    }

    @Test
    public void deleteDropsTheReminderAndTheRow() throws Exception {
        final long alarm = Driver.insert("Alarma", EventDao.TYPE_TASK, Driver.date(1, 9, 0), EventDao.TAB_TASKS, false, false);
        final EventosActivity main = StartApp.launch().get();
        Driver.runServices();
        // The cursor the tasks list shows before the delete.
        final Cursor shown = main.pagerAdapter.tasksAdapter.getCursor();

        Driver.contextItem(main, 0, R.string.contextEliminar);
        // Reloading the list after the delete closes the cursor it showed before.
        assertTrue(shown.isClosed());
        assertEquals(main.getString(R.string.msgDelete), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Driver.rowTitles(main));
        final List<Intent> services = Driver.runServices();
        assertEquals("DELETE", services.get(0).getAction());
        assertEquals(alarm, services.get(0).getLongExtra("idEvent", -1));
        // The delete cancels the event's alarm as well as removing its row.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
