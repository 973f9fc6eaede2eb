/*
 * At process start, sets up an ad SDK under a lock, then loads preference defaults and opens the
 * event database, publishing both through public static fields that other classes read directly.
 * These statics only hold usable values after onCreate has run.
 */
package com.pelnenia.eventos;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.apz;
import com.google.android.gms.internal.ads.aqf;
import com.google.android.gms.internal.ads.aqj;
import com.google.android.gms.internal.ads.ars;
import com.google.android.gms.internal.ads.asr;
import com.google.android.gms.internal.ads.bdy;
import com.google.android.gms.internal.ads.bes;
import com.google.android.gms.internal.ads.nq;

public class AgendaEventos extends Application {
    public static EventDao eventDatabase;
    /**
     * Not assigned in this class.
     */
    public static Ringtone ringtone;
    public static SharedPreferences preferences;

    //GET /SET
    public static String getPrefRingtone()  {
        // Falls back to the system default notification sound URI, as a string, when no
        // prefRingtone is stored; preferences must already be set by onCreate.
        return preferences.getString("prefRingtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Inicializar el SDK de AdMob con el App ID
        asr settingManager = asr.a();
        // Checking for null inside the synchronized block lets the setup run only once, even when
        // it is reached from more than one thread. A RemoteException is logged and startup
        // continues.
        synchronized (asr.a) {
            if (settingManager.b == null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("measurementEnabled", false);
                    bdy.a(this, "ca-app-pub-0000000000000000~0000000000", bundle);
                    apz clientFactory = aqj.b();
                    settingManager.b = (ars) new aqf(clientFactory, this).a(this, false);
                    settingManager.b.a();
                    settingManager.b.a(new bes());
                    settingManager.b.a("ca-app-pub-0000000000000000~0000000000",
                            ObjectWrapper.wrap((Runnable) () -> settingManager.a(this)));
                } catch (RemoteException e) {
                    nq.c("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // With readAgain false, the XML defaults are written only if they were never applied
        // before, so values the user has changed survive restarts.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_menu, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Inicializar Base de Datos
        eventDatabase = new EventDao(this);
        // The helper is built from the dao's context before the database is opened from it; both
        // dao fields are assigned here rather than by EventDao's constructor.
        eventDatabase.dbHelper = new EventDbHelper(eventDatabase.context);
        eventDatabase.database = eventDatabase.dbHelper.getReadableDatabase();
    }
}
