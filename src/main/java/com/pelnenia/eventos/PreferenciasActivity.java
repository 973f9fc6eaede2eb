/*
 * Shows the options screen and keeps the tab position choices as int preferences. Each position
 * list is filled from the stored int when the screen opens, and a change listener writes the
 * chosen value back as an int.
 */
package com.pelnenia.eventos;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The options screen. The tab positions are stored as ints, since EventsPagerAdapter reads them
 * with getInt, so their list preferences are not persisted as strings.
 */
public class PreferenciasActivity extends PreferenceActivity
{
	/**
	 * Array order matches the default positions 0 to 3: btnTasks 0, btnWork 1, btnShop 2,
	 * btnAlarms 3.
	 */
	private static final String[] POSITION_KEYS = {"btnTasks", "btnWork", "btnShop", "btnAlarms"};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_menu);
		for (int i = 0; i < POSITION_KEYS.length; ++i)
		{
			// The XML must declare every one of these keys as a ListPreference, or the cast or the
			// setValue call fails.
			final ListPreference position = (ListPreference) findPreference(POSITION_KEYS[i]);
			// The defaults match the ones EventsPagerAdapter reads: 0..3 in this order.
			position.setValue(String.valueOf(AgendaEventos.preferences.getInt(POSITION_KEYS[i], i)));
			position.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(final Preference preference, final Object newValue)
				{
					// The list's entry values must be numeric strings for parseInt; choosing "2"
					// for btnShop stores the int 2 under btnShop.
					AgendaEventos.preferences.edit().putInt(preference.getKey(), Integer.parseInt((String) newValue)).apply();
					// Returning true lets the list show the new value as selected.
					return true;
				}
			});
		}
	}
}
