/*
 * Main screen of an event agenda: a ViewPager whose tabs each list one category of events (tasks,
 * work, shopping, events to notify) read from the shared database in AgendaEventos. The inner
 * pager adapter owns one list adapter per category and builds the tab set from stored preferences,
 * and both onCreate and onResume rebuild it. Changes made through the menus write to the database,
 * may send NotifyService a request about the event, and then call refreshCursors so all lists
 * requery. New and edited events round-trip through EditEventoActivity with request codes 10 and
 * 20.
 */
package com.pelnenia.eventos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import tabs.SlidingTabLayout;

public class EventosActivity extends AppCompatActivity
{
    /**
     * Turns the stored tab preferences into pages, one per visible category, and gives each new
     * page the matching list adapter. The four EventAdapter fields are assigned from outside after
     * setup, and they must be set before the ViewPager first asks for a page.
     */
    final class EventsPagerAdapter extends FragmentStatePagerAdapter
    {
        public EventsPagerAdapter(final Context context, final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.context = context;
        }

        /**
         * Reads each category's tab position (defaults 0 to 3) and visibility flag into the
         * activity. It then walks positions 0 to 3 and adds a tab with code 0 for tasks, 1 for
         * work, 2 for shopping or 3 for alarms when that category's stored position equals the
         * step. Because of the else-if chain, if two categories share a position only the first in
         * chain order is added there. A hidden category, or one whose position lies outside 0 to
         * 3, gets no tab. Example: work=0, tasks=1, shop=2, alarms=3 adds codes 1, 0, 2, 3.
         */
        private void loadPreferences() {
            EventosActivity.this.tasksTab = AgendaEventos.preferences.getInt("btnTasks", 0);
            EventosActivity.this.workTab = AgendaEventos.preferences.getInt("btnWork", 1);
            EventosActivity.this.shopTab = AgendaEventos.preferences.getInt("btnShop", 2);
            EventosActivity.this.alarmsTab = AgendaEventos.preferences.getInt("btnAlarms", 3);
            EventosActivity.this.showTasks = AgendaEventos.preferences.getBoolean("chkTasks", true);
            EventosActivity.this.showWork = AgendaEventos.preferences.getBoolean("chkWork", true);
            EventosActivity.this.showShop = AgendaEventos.preferences.getBoolean("chkShop", true);
            EventosActivity.this.showAlarms = AgendaEventos.preferences.getBoolean("chkAlarms", true);
            for (int i = 0; i < 4; ++i) {
                if (i == EventosActivity.this.tasksTab && EventosActivity.this.showTasks) {
                    this.tabsHelper.addTab(0);
                }
                else if (i == EventosActivity.this.workTab && EventosActivity.this.showWork) {
                    this.tabsHelper.addTab(1);
                }
                else if (i == EventosActivity.this.shopTab && EventosActivity.this.showShop) {
                    this.tabsHelper.addTab(2);
                }
                else if (i == EventosActivity.this.alarmsTab && EventosActivity.this.showAlarms) {
                    this.tabsHelper.addTab(3);
                }
            }
        }

        @Override
        public final Fragment getItem(final int position) {
            // A new fragment is made on every call. It is bound to the adapter whose tab index
            // equals position, and that adapter's cursor is requeried first. If position matches
            // no index, the fragment is returned with no adapter.
            this.currentFragment = EventListFragment.newInstance(position);
            if (position == this.tabsHelper.tabTasksIndex) {
                this.tasksAdapter.getCursor().requery();
                this.currentFragment.setEventAdapter(this.tasksAdapter);
                this.tasksAdapter.notifyDataSetChanged();
            }
            else if (position == this.tabsHelper.tabWorkIndex) {
                this.workAdapter.getCursor().requery();
                this.currentFragment.setEventAdapter(this.workAdapter);
                this.tasksAdapter.notifyDataSetChanged();
            }
            else if (position == this.tabsHelper.tabShoppingIndex) {
                this.shopAdapter.getCursor().requery();
                this.currentFragment.setEventAdapter(this.shopAdapter);
                this.tasksAdapter.notifyDataSetChanged();
            }
            else if (position == this.tabsHelper.tabAlarmIndex) {
                this.alarmsAdapter.getCursor().requery();
                this.currentFragment.setEventAdapter(this.alarmsAdapter);
                this.tasksAdapter.notifyDataSetChanged();
            }
            return this.currentFragment;
        }

        @Override
        public final int getCount() {
            // The page count is whatever the TabManager built in the latest setup reports, so it
            // can change each time the tabs are rebuilt.
            return this.tabsHelper.tabCount;
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            return this.tabsHelper.getTabTitle(position);
        }

        @Override
        public final int getItemPosition(final Object object) {
            // Reporting every page as gone makes the ViewPager discard and recreate all pages on
            // each notifyDataSetChanged. This is how refreshed cursors and a rebuilt tab set reach
            // pages that are already on screen.
            return POSITION_NONE;
        }

        /**
         * Rebuilds the tab set: it clears the fragment list, replaces the old TabManager with a
         * fresh one, and lets loadPreferences add tabs to it. It runs from onCreate and again on
         * every onResume, so the ViewPager must be given the adapter again afterwards.
         */
        final void setup() {
            this.fragmentManager.getFragments().clear();
            this.tabsHelper = new TabManager(this.context);
            this.loadPreferences();
        }

        /**
         * Replaces all four cursors with fresh queries, closing the old ones, and notifies each
         * adapter. Any failure is only logged, so the lists may keep showing old data.
         */
        final void refreshCursors() {
            try {
                final Cursor tasks = AgendaEventos.eventDatabase.getTaskEvents();
                this.tasksAdapter.changeCursor(tasks);
                final Cursor works = AgendaEventos.eventDatabase.getWorkEvents();
                this.workAdapter.changeCursor(works);
                final Cursor shopping = AgendaEventos.eventDatabase.getShoppingEvents();
                this.shopAdapter.changeCursor(shopping);
                final Cursor alarms = AgendaEventos.eventDatabase.getEventsToNotify();
                this.alarmsAdapter.changeCursor(alarms);
                this.tasksAdapter.notifyDataSetChanged();
                this.workAdapter.notifyDataSetChanged();
                this.shopAdapter.notifyDataSetChanged();
                this.alarmsAdapter.notifyDataSetChanged();
                this.notifyDataSetChanged();
            }
            catch (Exception e) {
                Log.e("AgendaEventos", e.getMessage());
            }
        }

        /**
         * context is the activity passed at construction; tabsHelper is replaced on every setup
         * call.
         */
        FragmentManager fragmentManager;
        TabManager tabsHelper;
        Context context;
        EventAdapter tasksAdapter;
        EventAdapter workAdapter;
        EventAdapter shopAdapter;
        EventAdapter alarmsAdapter;
        /**
         * Holds the page made by the latest getItem call, which need not be the page on screen.
         */
        EventListFragment currentFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
        final AdView adView = this.findViewById(R.id.adView);
        adView.loadAd(AdManager.buildAdRequest());
        // appVersionChanged becomes true on first launch, when the stored value is still the
        // default "-1", or when the stored version differs from the app_version resource. For
        // example, stored 1.2 with resource 1.3 gives true. The current version is then written
        // back, so the next launch with the same version gives false.
        this.appVersionChanged = false;
        final String currentVersion = this.getResources().getString(R.string.app_version);
        final String previousVersion = AgendaEventos.preferences.getString("appVersion", "-1");
        if (previousVersion != null && (previousVersion.equals("-1") || !previousVersion.equals(currentVersion))) {
            this.appVersionChanged = true;
        }
        final SharedPreferences.Editor edit = AgendaEventos.preferences.edit();
        edit.putString("appVersion", currentVersion);
        edit.apply();
        final Toolbar mToolbar = this.findViewById(R.id.agenda_toolbar);
        if (mToolbar != null) {
            this.getDelegate().setSupportActionBar(mToolbar);
            // A failure while showing the action bar is ignored, so the screen still opens.
            try {
                if (this.getDelegate().getSupportActionBar() != null) {
                    this.getDelegate().getSupportActionBar().show();
                }
            }
            catch (Exception ex) {}
        }
        this.viewPager = this.findViewById(R.id.pager);
        this.tabLayout = this.findViewById(R.id.tabs);
        this.pagerAdapter = new EventsPagerAdapter(this, this.getSupportFragmentManager());
        // setup must run first, the four list adapters next and setAdapter last, since getItem
        // reads both tabsHelper and the adapters.
        this.pagerAdapter.setup();
        this.pagerAdapter.tasksAdapter = new EventAdapter(this.pagerAdapter.context, AgendaEventos.eventDatabase.getTaskEvents());
        this.pagerAdapter.workAdapter = new EventAdapter(this.pagerAdapter.context, AgendaEventos.eventDatabase.getWorkEvents());
        this.pagerAdapter.shopAdapter = new EventAdapter(this.pagerAdapter.context, AgendaEventos.eventDatabase.getShoppingEvents());
        this.pagerAdapter.alarmsAdapter = new EventAdapter(this.pagerAdapter.context, AgendaEventos.eventDatabase.getEventsToNotify());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        // Every tab uses the same indicator color whatever its position.
        this.tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public final int getIndicatorColor(final int position) {
                return EventosActivity.this.getResources().getColor(R.color.tab_default_selected_indicator_color);
            }
        });
        this.findViewById(R.id.fab_new_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                EventosActivity.this.openNewEvent();
            }
        });
        // An ALL request goes to NotifyService each time this activity is created; it is the same
        // request NotifySetter sends from its broadcast.
        final Intent setIntent = new Intent(this, NotifyService.class);
        setIntent.setAction("ALL");
        this.startService(setIntent);
    }

    /**
     * tipoOp true tells the editor it is creating an event, and request code 10 makes
     * onActivityResult insert the returned data; edits use code 20 and update instead.
     */
    private void openNewEvent() {
        final Intent i = new Intent(this, EditEventoActivity.class);
        i.putExtra("tipoOp", true);
        this.startActivityForResult(i, 10);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_events, menu);
        return true;
    }

    /**
     * Titles the menu with the long-pressed row's titulo column. When the row's finalizado value
     * is non-zero, the first item of context_events is hidden. The view must be a ListView whose
     * adapter returns a Cursor for each position, or the casts fail.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final MenuInflater inflater = this.getMenuInflater();
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        final Cursor cursor = (Cursor)((ListView)v).getAdapter().getItem(info.position);
        menu.setHeaderTitle(cursor.getString(cursor.getColumnIndex("titulo")));
        inflater.inflate(R.menu.context_events, menu);
        if (cursor.getInt(cursor.getColumnIndex("finalizado")) != 0) {
            menu.getItem(0).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuOptions: {
                final Intent i = new Intent(this, PreferenciasActivity.class);
                this.startActivity(i);
                return true;
            }
            // Shows the app name and version; the close button's listener is empty because
            // AlertDialog dismisses itself on a button click.
            case R.id.menuAbout: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                final String TitleAbout = this.getResources().getString(R.string.app_name) + " - " + this.getResources().getString(R.string.app_version);
                builder.setTitle(TitleAbout);
                final String MsgAbout = this.getResources().getString(R.string.aboutApp);
                builder.setMessage(MsgAbout);
                builder.setPositiveButton(this.getResources().getString(R.string.dialogBtnCerrar), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                builder.show();
                return true;
            }
            case R.id.menuNew: {
                this.openNewEvent();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Both request codes read the same extras from the editor's result. Code 10 inserts a new row,
     * and code 20 updates the row whose _id came back in idEvent.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 10:
            case 20: {
                // Canceled edits change nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // idEvent defaults to -1. For inserts it is overwritten by the insert result,
                // which SQLiteDatabase.insert sets to -1 on failure.
                long id_item = data.getLongExtra("idEvent", -1L);
                final String titleEvent = data.getStringExtra("titleEvent");
                final String descEvent = data.getStringExtra("descEvent");
                final int typeEvent = data.getIntExtra("tipoEvent", 0);
                final long dateEvent = data.getLongExtra("dateEvent", 0L);
                final Calendar dateTimeEvent = Calendar.getInstance();
                dateTimeEvent.setTimeInMillis(dateEvent);
                final int notiEvent = data.getIntExtra("notifyEvent", 0);
                final boolean finEvent = data.getBooleanExtra("finEvent", false);
                final boolean repeatEvent = data.getBooleanExtra("repeatEvent", false);
                // Seven day flags, index 0 Sunday through 6 Saturday, matching the order the edit
                // path builds. A missing or shorter array makes the indexing below throw.
                final boolean[] weekDays = data.getBooleanArrayExtra("weekDaysEvent");
                int msgId = 0;
                if (requestCode == 10) {
                    final ContentValues values = EventDao.buildValues(titleEvent, descEvent, typeEvent, dateTimeEvent, notiEvent, finEvent, repeatEvent, weekDays[0], weekDays[1], weekDays[2], weekDays[3], weekDays[4], weekDays[5], weekDays[6]);
                    id_item = AgendaEventos.eventDatabase.database.insert("eventos", null, values);
                    if (id_item != -1L) {
                        msgId = R.string.msgCreate;
                    }
                }
                else {
                    final ContentValues values = EventDao.buildValues(titleEvent, descEvent, typeEvent, dateTimeEvent, notiEvent, finEvent, repeatEvent, weekDays[0], weekDays[1], weekDays[2], weekDays[3], weekDays[4], weekDays[5], weekDays[6]);
                    // The update matches by _id only. updated is true when at least one row
                    // changed, and only then is the confirmation message chosen.
                    final boolean updated = AgendaEventos.eventDatabase.database.update("eventos", values, "_id=".concat(String.valueOf(id_item)), null) > 0;
                    if (updated) {
                        msgId = R.string.msgUpdate;
                    }
                }
                // msgId stays 0 when the insert or update changed nothing, so no toast appears.
                if (msgId != 0) {
                    final String m = this.getResources().getString(msgId);
                    Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
                }
                // Any notify value above zero sends a CREATE request for the event's id to
                // NotifyService.
                if (notiEvent > 0) {
                    final Intent setIntent = new Intent(this, NotifyService.class);
                    setIntent.putExtra("idEvent", id_item);
                    setIntent.setAction("CREATE");
                    this.startService(setIntent);
                }
                // Moves the pager to the tab for the event's type, using indices from the latest
                // setup; other types leave the current tab.
                if (typeEvent == EventDao.TYPE_TASK) {
                    this.viewPager.setCurrentItem(this.pagerAdapter.tabsHelper.tabTasksIndex);
                }
                else if (typeEvent == EventDao.TYPE_WORK) {
                    this.viewPager.setCurrentItem(this.pagerAdapter.tabsHelper.tabWorkIndex);
                }
                else if (typeEvent == EventDao.TYPE_SHOPPING) {
                    this.viewPager.setCurrentItem(this.pagerAdapter.tabsHelper.tabShoppingIndex);
                }
                // Refreshing last makes the new or changed row appear in every list.
                this.pagerAdapter.refreshCursors();
                break;
            }
        }
    }

    /**
     * Acts on a long-pressed list row whose database _id is info.id. Edit opens the editor
     * prefilled from the row, finish changes the finalizado state, and delete removes the row. ok
     * reports the item as handled, and other items go to the superclass.
     */
    @Override
	public boolean onContextItemSelected(final MenuItem item) {
        // Selected item
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        final int id = item.getItemId();
        int msgId = 0;
        boolean ok = false;
        long id_item;

        switch (id) {
            case R.id.contextEditar:
                // Get id from selected item
                id_item = info.id;
                // Open event data in edit mode
                final boolean[] weekDays = new boolean[7];
                // The row is read again by id rather than from the list cursor. Each column is
                // copied out before the cursor is closed, and the day flags run Sunday to Saturday
                // to match onActivityResult.
                final Cursor cursor = AgendaEventos.eventDatabase.getEventById(id_item);

                final Intent i = new Intent(this, EditEventoActivity.class);
                final String title = cursor.getString(cursor.getColumnIndex("titulo"));
                final String desc = cursor.getString(cursor.getColumnIndex("descripcion"));
                final int type = cursor.getInt(cursor.getColumnIndex("tipo"));
                final int notify = cursor.getInt(cursor.getColumnIndex("notificar"));
                final long datetime = cursor.getLong(cursor.getColumnIndex("fecha"));
                final int finalized = cursor.getInt(cursor.getColumnIndex("finalizado"));
                final int repeatable = cursor.getInt(cursor.getColumnIndex("repeat"));
                weekDays[0] = (cursor.getInt(cursor.getColumnIndex("sun")) != 0);
                weekDays[1] = (cursor.getInt(cursor.getColumnIndex("mon")) != 0);
                weekDays[2] = (cursor.getInt(cursor.getColumnIndex("tue")) != 0);
                weekDays[3] = (cursor.getInt(cursor.getColumnIndex("wed")) != 0);
                weekDays[4] = (cursor.getInt(cursor.getColumnIndex("thu")) != 0);
                weekDays[5] = (cursor.getInt(cursor.getColumnIndex("fri")) != 0);
                weekDays[6] = (cursor.getInt(cursor.getColumnIndex("sat")) != 0);
                cursor.close();

                // tipoOp false puts the editor in edit mode, and request code 20 below turns its
                // result into an update.
                i.putExtra("tipoOp", false);
                i.putExtra("idEvent", id_item);
                i.putExtra("titleEvent", title);
                i.putExtra("descEvent", desc);
                i.putExtra("tipoEvent", type);
                i.putExtra("notifyEvent", notify);
                i.putExtra("dateEvent", datetime);
                i.putExtra("finEvent", finalized);
                i.putExtra("repeatEvent", repeatable);
                i.putExtra("weekDaysEvent", weekDays);

                this.startActivityForResult(i, 20);
                ok = true;
                break;

            case R.id.contextFin:
                id_item = info.id;
                // Change item associated status (finalized/not finalized)
                // Get current state of the selected item
                final Cursor estado = AgendaEventos.eventDatabase.getEventById(id_item);
                final int notiEvent = estado.getInt(estado.getColumnIndex("notificar"));
                final int fin = estado.getInt(estado.getColumnIndex("finalizado"));
                estado.close();
                // A row without notification just toggles, while a row with one is always set
                // finished. With NO_NOTIFY, fin 1 gives false and fin 0 gives true; with a
                // notification, fin 1 stays true.
                boolean bFinalizado = (fin == 0) ? false : true;
                if (notiEvent == EventDao.NO_NOTIFY) {
                    bFinalizado = !bFinalizado;
                } else {
                    bFinalizado = true;
                }
                AgendaEventos.eventDatabase.setFinalized(id_item, bFinalizado);
                this.pagerAdapter.refreshCursors();
                // A finished result sends a CANCEL request for the id; unfinishing sends nothing.
                if (bFinalizado) {
                    final Intent setIntent = new Intent(this, NotifyService.class);
                    setIntent.putExtra("idEvent", id_item);
                    setIntent.setAction("CANCEL");
                    this.startService(setIntent);
                }
                ok = true;
                break;

            case R.id.contextEliminar:
                id_item = info.id;
                // The DELETE request is issued before the row is removed and the lists refreshed.
                // The delete toast is shown whatever row count delete returns.
                final Intent setIntent2 = new Intent(this, NotifyService.class);
                setIntent2.putExtra("idEvent", id_item);
                setIntent2.setAction("DELETE");
                this.startService(setIntent2);
                AgendaEventos.eventDatabase.database.delete("eventos", "_id=".concat(String.valueOf(id_item)), null);
                this.pagerAdapter.refreshCursors();
                msgId = R.string.msgDelete;
                ok = true;
                break;

            default:
                break;
        }
        if (msgId != 0) {
            final String m = this.getResources().getString(msgId);
            Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
        }
        // Handled items skip the superclass because of the short-circuit.
        return ok || super.onContextItemSelected(item);
    }

    /**
     * Each return to the screen rebuilds the tabs from preferences, re-attaches the adapter, tab
     * strip and colorizer, then refreshes all cursors. On first start this repeats what onCreate
     * has just done.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getDelegate().invalidateOptionsMenu();
        this.pagerAdapter.setup();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public final int getIndicatorColor(final int position) {
                return EventosActivity.this.getResources().getColor(R.color.tab_default_selected_indicator_color);
            }
        });
        this.pagerAdapter.refreshCursors();
    }

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    EventsPagerAdapter pagerAdapter;
    boolean appVersionChanged;
    /**
     * Tab positions read by loadPreferences, with defaults 0 to 3 in tasks, work, shop, alarms
     * order.
     */
    int tasksTab;
    int workTab;
    int shopTab;
    int alarmsTab;
    /**
     * Visibility flags from preferences; a false flag leaves that category without a tab.
     */
    boolean showTasks = true;
    boolean showWork = true;
    boolean showShop = true;
    boolean showAlarms = true;
}
