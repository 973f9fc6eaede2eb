/*
 * Gives the tests in this package one way into the app. launch finds the launcher activity through
 * the package manager instead of naming it, builds it with the launch intent and registers it with
 * Driver.opened. start walks every tab of the main screen's pager.
 */
package com.pelnenia.eventos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as Android launches the manifest's launcher, and prints what
 * the main screen shows: each tab's title and rows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Launches the manifest's launcher activity, as Android does when the app's icon is tapped. */
    @SuppressWarnings("unchecked")
    static ActivityController<EventosActivity> launch() throws ClassNotFoundException {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the manifest has no launcher, launcher is null and this throws; asSubclass throws
        // ClassCastException if the class is not an Activity.
        final Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // buildActivity on a Class<? extends Activity> yields a wildcard controller, so the result
        // is cast through ActivityController<?>; the cast is unchecked, and a launcher of another
        // class fails only where the activity is used as EventosActivity.
        return Driver.opened((ActivityController<EventosActivity>) (ActivityController<?>) Robolectric.buildActivity(start, launcher).setup());
    }

    @Test
    public void start() throws Exception {
        final EventosActivity activity = launch().get();
        final EventosActivity.EventsPagerAdapter pager = activity.pagerAdapter;
        for (int tab = 0; tab < pager.getCount(); ++tab) {
            // The tab is selected first so that Driver.currentList, which is given only the
            // activity, reads this tab's list.
            activity.viewPager.setCurrentItem(tab);
            System.out.println("[" + pager.getPageTitle(tab) + "]");
            final ListAdapter rows = Driver.currentList(activity).getAdapter();
            // A missing adapter counts as empty, and the app's empty-list text is printed in place
            // of rows.
            if (rows == null || rows.isEmpty()) {
                System.out.println("  " + activity.getString(R.string.emptyList));
                continue;
            }
            for (int i = 0; i < rows.getCount(); ++i) {
                final View row = rows.getView(i, null, null);
                final TextView month = row.findViewById(R.id.txtMonth);
                // The month line is printed only for rows where the adapter made it visible.
                if (month.getVisibility() == View.VISIBLE) {
                    System.out.println("  " + month.getText());
                }
                final CheckBox title = row.findViewById(R.id.chkEvento);
                System.out.println("    " + (title.isChecked() ? "[x] " : "[ ] ") + title.getText() + " | "
                        + ((TextView) row.findViewById(R.id.txtDesc)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.txtFecha)).getText());
            }
        }
    }
}
