/*
 * Test helpers that work the app through Robolectric as a user and Android would. Screens come
 * from the intents the app starts and are recorded in one static list that closeScreens tears down
 * after each test; service starts are replayed into NotifyService by runServices; list rows are
 * read through the pager's current fragment after running the main looper. The main screen, editor
 * and context menu helpers assume an EventosActivity already launched.
 */
package com.pelnenia.eventos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Drives the app as a user does: screens opened by the app, services it starts, rows long-pressed. */
final class Driver {
    /** Adds an event row the way the main screen does on a saved result; days are Sunday first. */
    static long insert(final String title, final int type, final Calendar date, final int notify,
                       final boolean finished, final boolean repeat, final boolean... days) {
        // Pads the days with false to seven, so passing none gives a non-repeating week of all
        // false, and drops any extra days.
        final boolean[] week = Arrays.copyOf(days, 7);
        // Writes straight to the table with EventDao's own row builder, bypassing the editor and
        // without starting any reminder service; the description is always "desc " plus the title.
        return AgendaEventos.eventDatabase.database.insert("eventos", null, EventDao.buildValues(title, "desc " + title, type, date,
                notify, finished, repeat, week[0], week[1], week[2], week[3], week[4], week[5], week[6]));
    }

    /** A date a number of days from now, at the given time. */
    static Calendar date(final int days, final int hour, final int minute) {
        final Calendar date = Calendar.getInstance();
        // Example: date(-1, 0, 0) is midnight at the start of yesterday; seconds and millis are
        // cleared so the stored time compares exactly.
        date.add(Calendar.DAY_OF_MONTH, days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, minute);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /** Runs every service start the app asked for, as Android would, and returns their intents. */
    static List<Intent> runServices() {
        final List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        // Each call takes and removes the next start, so starts the service makes while running
        // are drained too, and the list ends empty once all are handled.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent);
            // The running count gives each start a start id from 1.
            Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, started.size());
        }
        return started;
    }

    /** Opens the editor with the round button. */
    static EditEventoActivity newEvent(final EventosActivity main) {
        main.findViewById(R.id.fab_new_event).performClick();
        // The round button starts the editor, which is then built from the intent it was given.
        return opened(main, EditEventoActivity.class);
    }

    /** Clicks the editor's Save button that is shown. */
    static void save(final EditEventoActivity editor) {
        // Only one Save button shows at a time, and the top one wins when it is visible.
        final View top = editor.findViewById(R.id.btnSaveTop);
        (top.getVisibility() == View.VISIBLE ? top : editor.findViewById(R.id.btnSave)).performClick();
    }

    /** The titles of the tab strip. */
    static List<String> tabTitles(final EventosActivity main) {
        // Child 0 of the tab layout is the strip that SlidingTabLayout adds in its constructor.
        final ViewGroup strip = (ViewGroup) main.tabLayout.getChildAt(0);
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); ++i) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Clicks a tab of the tab strip. */
    static void clickTab(final EventosActivity main, final int tab) {
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(tab).performClick();
    }

    /** The titles of the rows the tab now shown lists. */
    static List<String> rowTitles(final EventosActivity main) {
        final ListAdapter rows = currentList(main).getAdapter();
        final List<String> titles = new ArrayList<String>();
        // A list with no adapter yet reads as no rows.
        for (int i = 0; rows != null && i < rows.getCount(); ++i) {
            // Each row is built anew with no parent, and its title is the text of its checkbox.
            titles.add(((TextView) rows.getView(i, null, null).findViewById(R.id.chkEvento)).getText().toString());
        }
        return titles;
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T opened(final Activity from, final Class<T> type) {
        // Peek leaves the intent in the queue, so returnResult can still take it afterwards.
        final Intent intent = shadowOf(from).peekNextStartedActivity();
        // setup runs the activity up to resumed and visible, and the controller is recorded so it
        // gets closed after the test.
        return opened(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** Screens opened by the test, closed after it. */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    static <T extends ActivityController<?>> T opened(final T screen) {
        screens.add(screen);
        return screen;
    }

    /** Closes every screen the test opened, so that none of them draws in the next test. */
    static void closeScreens() {
        // Closes in reverse opening order, editors and options before the main screen that opened
        // them; screens the test already destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; --i) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** Hands the editor's result back to the main screen, as Android does when the editor finishes. */
    static void returnResult(final EventosActivity main, final EditEventoActivity editor) {
        // Takes the next for-result start from the main screen, so each editor's result must be
        // returned in the order the editors were opened.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Runs what the main screen posted while handling the result, such as reloading its lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the tab now shown. */
    static ListView currentList(final EventosActivity main) {
        // Runs posted work first so the fragments and their lists exist.
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the pager already holds for that position, not a
        // new one.
        return ((EventListFragment) main.pagerAdapter.instantiateItem(main.viewPager, main.viewPager.getCurrentItem())).eventList;
    }

    /** Long-presses a row and gives the context menu that opens. */
    static AlertDialog contextMenu(final EventosActivity main, final int row) {
        final ListView list = currentList(main);
        // A fixed 480 by 800 pixel layout makes the list create its row views; getChildAt counts
        // only rows that fit on screen, so the row must be among the first shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as an AlertDialog, which is the latest dialog made.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The titles of a context menu's items that show. */
    static List<String> itemTitles(final AlertDialog menu) {
        final ListAdapter items = menu.getListView().getAdapter();
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); ++i) {
            // The menu's adapter holds MenuItem objects, so items hidden by the screen are not
            // counted.
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Long-presses a row and picks a context menu item by its title. */
    static void contextItem(final EventosActivity main, final int row, final int title) {
        final AlertDialog menu = contextMenu(main, row);
        // Looks the title up in the menu as shown, so an item hidden for this row fails here
        // instead of clicking another.
        final int item = itemTitles(menu).indexOf(main.getString(title));
        if (item < 0) {
            throw new AssertionError("no context item " + main.getString(title));
        }
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
