package com.pelnenia.eventos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/** El objeto de acceso a datos de eventos. */
public final class EventDao
{
	/** El id de la pestaña de tareas. */
	static int TAB_TASKS         = 1;
	/** El id de la pestaña de trabajo. */
	static int TAB_WORK          = 2;
	/** El id de la pestaña de compras. */
	static int TAB_SHOPPING      = 3;
	/** El id del tipo tarea. */
	static int TYPE_TASK         = TAB_TASKS - 1;
	/** El id del tipo trabajo. */
	static int TYPE_WORK         = TAB_WORK - 1;
	/** El id del tipo compra. */
	static int TYPE_SHOPPING     = TAB_SHOPPING - 1;
	/** El id de no notificar. */
	static int NO_NOTIFY         = 0;
	/** El objeto administrador de la base de datos. */
	EventDbHelper dbHelper;
	/** La base de datos. */
	SQLiteDatabase database;
	/** El contexto. */
	Context  context;
	
	/**
	 * Constructor de la clase.
	 * @param context El contexto.
	 */
	public EventDao(final Context context)
	{
		// Only stores the context; database must be set before any query or update, since they use
		// it directly.
		this.context = context;
	}

	/**
	 * Construye un objeto con los valores para la base de datos.
	 * @param titulo El titulo del evento.
	 * @param descripcion La descripcion del evento.
	 * @param tipo El tipo del evento.
	 * @param fecha La fecha del evento.
	 * @param notificar La notificación del evento.
	 * @param finalizado La marca del evento.
	 * @param repeatable Si el evento es repetitivo o no.
	 * @param sun La marca de repetición del domingo.
	 * @param mon La marca de repetición del lunes.
	 * @param tue La marca de repetición del martes.
	 * @param wed La marca de repetición del miercoles.
	 * @param thu La marca de repetición del jueves.
	 * @param fri La marca de repetición del viernes.
	 * @param sat La marca de repetición del sabado.
	 * @return El objeto con los valores a guardar.
	 */
	static ContentValues buildValues(final String titulo, final String descripcion, final int tipo, final Calendar fecha, 
		                             final int notificar, final boolean finalizado, final boolean repeatable, boolean sun, final boolean mon,
                                     final boolean tue, final boolean wed, final boolean thu, final boolean fri, final boolean sat)
	{
		final ContentValues cv = new ContentValues();
		cv.put("titulo",      titulo); 
		cv.put("descripcion", descripcion); 
		cv.put("tipo",        tipo);
		// Stored as epoch milliseconds; the adapter reads it with getLong and the queries sort on
		// it.
		cv.put("fecha",       fecha.getTimeInMillis());
		cv.put("notificar",   notificar);
		// The boolean flags are read back as integers, and the adapter treats any nonzero
		// finalizado as finished.
		cv.put("finalizado",  finalizado);
		cv.put("repeat",      repeatable);
		cv.put("sun" , sun);
		cv.put("mon" , mon);
		cv.put("tue" , tue);
		cv.put("wed" , wed);
		cv.put("thu" , thu);
		cv.put("fri" , fri);
		cv.put("sat" , sat);
		return cv;
	}

	/**
	 * Construye un objeto con el nuevo valor para finalizado.
	 * @param finalizado La marca del evento.
	 * @return El objeto con los valores a guardar.
	 */
	private static ContentValues buildFinalizedValues(final boolean finalizado)
	{
		final ContentValues cv = new ContentValues();
		cv.put("finalizado", finalizado);
		return cv;
	}

	/**
	 * Returns all task events.
	 * @return A Cursor with all the information from the query.
	 */
	final Cursor getTaskEvents()
	{
		// CursorAdapter needs the _id column. Dropping any column the adapter reads makes
		// getColumnIndex return -1 in bindView.
		final String[] s = {"_id", "titulo", "descripcion", 
			                "tipo", "fecha", "notificar", 
			                "finalizado", "repeat",
							"sun", "mon", "tue", "wed", 
							"thu", "fri", "sat"};
		// Type ids are the tab ids minus one, so TAB_TASKS 1 selects tipo 0. Ascending fecha keeps
		// each month's rows adjacent, which the adapter's month headers depend on.
		final Cursor cursor = database.query("eventos", s, "tipo=" + TYPE_TASK, null, null, null, "fecha ASC", null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns the event details from the database.
	 * @param id the event id.
	 * @return A Cursor with all the information from the query.
	 */
	final Cursor getEventById(long id)
	{
		final String[] s = {"_id", "titulo", "descripcion", 
			                "tipo", "fecha", "notificar", 
			                "finalizado", "repeat",
							"sun", "mon", "tue", "wed", 
							"thu", "fri", "sat"};
		// An unknown id yields an empty cursor, so callers should check the row count before
		// reading.
		final Cursor cursor = database.query("eventos", s, "_id=" + id, null, null, null, "fecha", null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Sets whether the event is finished.
	 * @param id the event id.
	 * @param finished if the event is finished or not.
	 * @return true if at least one row was updated.
	 */
	final boolean setFinalized(long id, boolean finished)
	{
		final ContentValues cv = buildFinalizedValues(finished);
		// Only finalizado changes; returns false when no row has this id.
		final int numberAffected = database.update("eventos", cv, "_id=" + id, null); 
		return numberAffected > 0;
	}

	/**
	 * Returns all work events from the database.
	 * @return A Cursor with all the information from the query.
	 */
	final Cursor getWorkEvents()
	{
		final String[] s = {"_id", "titulo", "descripcion", 
			                "tipo", "fecha", "notificar", 
			                "finalizado", "repeat",
							"sun", "mon", "tue", "wed", 
							"thu", "fri", "sat"};
		// TYPE_WORK is 1, from TAB_WORK 2 minus one.
		final Cursor cursor = database.query("eventos", s, "tipo=" + TYPE_WORK, null, null, null, "fecha ASC", null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns all shopping events from the database.
	 * @return A Cursor with all the information from the query.
	 */
	final Cursor getShoppingEvents()
	{
		final String[] s = {"_id", "titulo", "descripcion", 
			                "tipo", "fecha", "notificar", 
			                "finalizado", "repeat",
							"sun", "mon", "tue", "wed", 
							"thu", "fri", "sat"};
		// TYPE_SHOPPING is 2; rows with tipo outside 0 to 2 appear in none of the three tab
		// queries.
		final Cursor cursor = database.query("eventos", s, "tipo=" + TYPE_SHOPPING, null, null, null, "fecha ASC", null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Returns all events to notify from the database.
	 * @return A Cursor with all the information from the query.
	 */
	final Cursor getEventsToNotify()
	{
		final String[] s = {"_id", "titulo", "descripcion", 
			                "tipo", "fecha", "notificar", 
			                "finalizado", "repeat",
							"sun", "mon", "tue", "wed", 
							"thu", "fri", "sat"};
		// Any nonzero notificar matches here, while the adapter shows a date only for values above
		// zero.
		final Cursor cursor = database.query("eventos", s, "notificar!=" + NO_NOTIFY, null, null, null, "fecha ASC", null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}
}
