/*
 * Creates and opens the SQLite file that holds the events in one eventos table, built once when
 * the file is first made.
 */
package com.pelnenia.eventos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the events database and creates its eventos table with the columns EventDao uses. */
public final class EventDbHelper extends SQLiteOpenHelper
{
	public EventDbHelper(final Context context)
	{
		super(context, "eventos.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		// Weekday flags sun..sat are spelled as NotifyService's WEEK_DAYS reads them, and
		// finalizado, repeat and the day columns hold 0 or non-zero as booleans.
		db.execSQL("CREATE TABLE eventos (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, "
				+ "descripcion TEXT, tipo INTEGER, fecha INTEGER, notificar INTEGER, finalizado INTEGER, "
				+ "repeat INTEGER, sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, "
				+ "fri INTEGER, sat INTEGER)");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
	}
}
