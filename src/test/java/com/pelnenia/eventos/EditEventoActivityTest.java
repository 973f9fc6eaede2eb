/*
 * Tests the event editor end to end: opening it from the main screen, filling or changing the
 * fields, saving, handing the result back and checking the row, the toast and the reminder service
 * start. Every screen is closed after each test.
 */
package com.pelnenia.eventos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditEventoActivityTest {
    @After
    public void closeScreens() {
        Driver.closeScreens();
    }

    @Test
    public void newEventIsSavedShownAndHandedToTheReminders() throws Exception {
        final EventosActivity main = StartApp.launch().get();
        // Drains the services started by the launch so that the first intent returned later comes
        // from this save.
        Driver.runServices();
        final EditEventoActivity editor = Driver.newEvent(main);
        ((EditText) editor.findViewById(R.id.edTitulo)).setText("Informe");
        ((EditText) editor.findViewById(R.id.edDescripcion)).setText("Entregar");
        ((RadioButton) editor.findViewById(R.id.rdWork)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.chkNotify)).setChecked(true);
        Driver.save(editor);
        // A valid save closes the editor, which is what hands back its result.
        assertTrue(editor.isFinishing());
        Driver.returnResult(main, editor);

        assertEquals(main.getString(R.string.msgCreate), ShadowToast.getTextOfLatestToast());
        // The new work event sends the pager to the work tab, index 1.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(Collections.singletonList("Informe"), Driver.rowTitles(main));
        // The work cursor is read from its first row, the one just saved.
        final Cursor row = AgendaEventos.eventDatabase.getWorkEvents();
        assertEquals(EventDao.TAB_TASKS, row.getInt(row.getColumnIndex("notificar")));
        // The save asks NotifyService to CREATE a reminder for the row just saved.
        final List<Intent> services = Driver.runServices();
        assertEquals("CREATE", services.get(0).getAction());
        assertEquals(row.getLong(row.getColumnIndex("_id")), services.get(0).getLongExtra("idEvent", -1));
    }

    @Test
    public void saveStaysOpenOnEachMistake() throws Exception {
        final EditEventoActivity editor = Driver.newEvent(StartApp.launch().get());
        // Each save checks in order: title, then type, then a notify kind when notify is on, then
        // a date not in the past. Fixing one mistake exposes the next.
        Driver.save(editor);
        assertEquals(editor.getString(R.string.msgNoTitle), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edTitulo)).setText("Pan");
        Driver.save(editor);
        assertEquals(editor.getString(R.string.msgNoTipo), ShadowToast.getTextOfLatestToast());
        ((RadioButton) editor.findViewById(R.id.rdShop)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.chkNotify)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.chkAlarm)).setChecked(false);
        Driver.save(editor);
        assertEquals(editor.getString(R.string.msgNoNotify), ShadowToast.getTextOfLatestToast());
        ((CheckBox) editor.findViewById(R.id.chkNotifyBar)).setChecked(true);
        editor.findViewById(R.id.btnDate).performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Midnight yesterday, which the editor must reject as past.
        final Calendar yesterday = Driver.date(-1, 0, 0);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date picker's callback so the editor takes the new date before the save.
        shadowOf(Looper.getMainLooper()).idle();
        Driver.save(editor);
        assertEquals(editor.getString(R.string.msgBadDate), ShadowToast.getTextOfLatestToast());
        // Four failed saves and the editor is still open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void editFillsTheEditorAndUpdatesTheRowKeepingItsDate() throws Exception {
        final Calendar nextWeek = Driver.date(7, 9, 30);
        // A non-repeating notifying task a week from now at 9:30, inserted before launch so the
        // main screen lists it as row 0.
        final long id = Driver.insert("Dentista", EventDao.TYPE_TASK, nextWeek, EventDao.TAB_TASKS, false, false);
        final EventosActivity main = StartApp.launch().get();
        // Drains the launch's services so the first intent after the save comes from this edit.
        Driver.runServices();
        Driver.contextItem(main, 0, R.string.contextEditar);
        final EditEventoActivity editor = Driver.opened(main, EditEventoActivity.class);
        final EditText title = editor.findViewById(R.id.edTitulo);
        assertEquals("Dentista", title.getText().toString());
        // The row's TAB_TASKS notify shows up as the alarm box checked.
        assertTrue(((CheckBox) editor.findViewById(R.id.chkAlarm)).isChecked());
        title.setText("Dentista 2");
        Driver.save(editor);
        Driver.returnResult(main, editor);

        assertEquals(main.getString(R.string.msgUpdate), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Dentista 2"), Driver.rowTitles(main));
        final Cursor row = AgendaEventos.eventDatabase.getEventById(id);
        // Editing only the title must not move the stored time.
        assertEquals(nextWeek.getTimeInMillis(), row.getLong(row.getColumnIndex("fecha")));
        final List<Intent> services = Driver.runServices();
        assertEquals("CREATE", services.get(0).getAction());
        assertEquals(id, services.get(0).getLongExtra("idEvent", -1));
    }

    @Test
    public void repeatIsKeptWithAnyDayAndDroppedWithNone() throws Exception {
        final EventosActivity main = StartApp.launch().get();
        // With Sunday and Thursday checked the result still says it repeats; with no day checked
        // the repeat is dropped.
        assertTrue(repeatSaved(main, R.id.chkSunday, R.id.chkThursday));
        assertFalse(repeatSaved(main));
    }

    /** Saves a repeating task with the given days checked and tells whether it still repeats. */
    private static boolean repeatSaved(final EventosActivity main, final int... days) {
        final EditEventoActivity editor = Driver.newEvent(main);
        ((EditText) editor.findViewById(R.id.edTitulo)).setText("Gimnasio");
        ((RadioButton) editor.findViewById(R.id.rdTask)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.chkNotify)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.chkRepeat)).setChecked(true);
        for (final int day : days) {
            ((ToggleButton) editor.findViewById(day)).setChecked(true);
        }
        Driver.save(editor);
        // Reads the editor's result intent directly; the result is never handed back to main, so
        // nothing is written to the table.
        return shadowOf(editor).getResultIntent().getBooleanExtra("repeatEvent", false);
    }
}
