/*
 * Fills list rows from an events cursor. newView inflates a fila_evento row and keeps its child
 * views in a ViewHolder tag. bindView reads the current row, shows a month-year header on the
 * first row and wherever the month label differs from the previous row's, and shows the date only
 * when notificar is positive. bindView briefly moves the cursor to the previous row, so the
 * position must be restored before the remaining columns are read.
 */
package com.pelnenia.eventos;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class EventAdapter extends CursorAdapter
{
	private Context       context;
	private LayoutInflater inflater;
	private SimpleDateFormat  dateFormat;
	/**
	 * Header state for each position: 1 shows the month header, 2 hides it, 0 not yet computed;
	 * sized to the cursor's row count, or null for a null cursor.
	 */
	private int[]         monthShown;
	private String        lastMonth;

	EventAdapter(final Context context, final Cursor c) 
	{
		super(context, c);
		inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		Locale loc = context.getResources().getConfiguration().locale;
		dateFormat  = new SimpleDateFormat("dd MMM yyyy. HH:mm", loc);
		monthShown  = c == null ? null : new int[c.getCount()];
		lastMonth   = "";
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor)
	{
		final ViewHolder holder  = (ViewHolder) view.getTag();
		final long       time    = cursor.getLong(cursor.getColumnIndex("fecha")); 
		final Calendar   cal     = Calendar.getInstance();
		final int position       = cursor.getPosition();
		cal.setTimeInMillis(time);
		boolean showHeader = false;
		// Replaces the field's format with a month-year pattern in the default locale; it is
		// switched back to the full date pattern before the event date is formatted further down.
		dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        lastMonth  = dateFormat.format(cal.getTime());
  		// The current row's label is written first so the comparison below can read it back from
  		// the view.
  		holder.monthText.setText(lastMonth);
		monthShown = new int[cursor.getCount()];
		// 1: mostrar la cabecera del mes, 2: ocultarla, 0: aún sin calcular
		switch (monthShown[position])
		{
		case 1:
			showHeader = true;
			break;
		case 2:
			showHeader = false;
			break;
		default:
			if (position == 0)
				showHeader = true;
			else
			{
				// Steps back one row to read its date; the position is restored afterwards because
				// the column reads further down must come from the current row.
				cursor.moveToPosition(position - 1);
				final long previousTime = cursor.getLong(cursor.getColumnIndex("fecha")); 
				final Calendar previousCal = Calendar.getInstance();
				previousCal.setTimeInMillis(previousTime);
				lastMonth = dateFormat.format(previousCal.getTime());
				if (lastMonth.length() > 0 && holder.monthText.length() > 0)
					if (!lastMonth.equals(holder.monthText.getText().toString()))
					{
						// The header text becomes the current row's month, read back from the view
						// set above.
						lastMonth    = holder.monthText.getText().toString();
						showHeader = true;
					}
				cursor.moveToPosition(position);
			}
			monthShown[position] = showHeader ? 1 : 2;
			break;
		}
		if (showHeader)
		{
			holder.monthText.setText(lastMonth);
			holder.monthText.setVisibility(View.VISIBLE);
		}
		else
			holder.monthText.setVisibility(View.GONE);
		final int  tipo  = cursor.getInt(cursor.getColumnIndex("tipo"));
		if (tipo == EventDao.TYPE_TASK)
			holder.icon.setImageResource(R.drawable.task_item);
		else if (tipo == EventDao.TYPE_WORK)
			holder.icon.setImageResource(R.drawable.work_item);
		else if (tipo == EventDao.TYPE_SHOPPING)
			holder.icon.setImageResource(R.drawable.shopping_item);
		final String titulo      = cursor.getString(cursor.getColumnIndex("titulo")); 
		final String descripcion = cursor.getString(cursor.getColumnIndex("descripcion")); 
		final long   fecha            = cursor.getLong(cursor.getColumnIndex("fecha")); 
		final Calendar  calendario    = Calendar.getInstance();
		calendario.setTimeInMillis(fecha);
		dateFormat = new SimpleDateFormat("dd MMM yyyy. HH:mm", Locale.getDefault());
        String msg = dateFormat.format(calendario.getTime());
		final int  notificar  = cursor.getInt(cursor.getColumnIndex("notificar"));
		final boolean finalized = cursor.getInt(cursor.getColumnIndex("finalizado")) != 0;
		holder.eventCheck.setText(titulo);
		holder.eventCheck.setChecked(finalized);
		holder.descriptionText.setText(descripcion);
		// The date appears only when notificar is positive; otherwise the view is cleared, because
		// a reused row could still show another event's date.
		if (notificar > 0)
		{
			try
			{
				// Parses the formatted text and formats it again with the same pattern; on a
				// ParseException the error is logged and the first formatted text is kept.
				final Date d = dateFormat.parse(msg); 
				msg = dateFormat.format(d);
			}
			catch (final ParseException ex)
			{
				Log.e("ERROR", "Fallo al formatear la fecha", ex);
			}
			holder.dateText.setText(msg);
		} 
    	else
    		holder.dateText.setText("");
		// The flag is both set and cleared because CursorAdapter reuses row views, so a view that
		// showed a finished event would otherwise keep the strike-through.
		if (finalized)
		{
			holder.eventCheck.setPaintFlags(holder.eventCheck.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.descriptionText.setPaintFlags(holder.descriptionText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.dateText.setPaintFlags(holder.dateText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		else
		{
			holder.eventCheck.setPaintFlags(holder.eventCheck.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			holder.descriptionText.setPaintFlags(holder.descriptionText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			holder.dateText.setPaintFlags(holder.dateText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
	}

	@Override
	public final void changeCursor(final Cursor cursor)
	{
		super.changeCursor(cursor);
		// Resizes the header state to the new cursor's row count so decisions made for the old
		// cursor are not reused.
		monthShown = cursor == null ? null : new int[cursor.getCount()];
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) 
	{
		final View view = inflater.inflate(R.layout.fila_evento, parent, false);
		final ViewHolder holder = new ViewHolder();
		holder.icon            = view.findViewById(R.id.imgIcono);
		holder.eventCheck      = view.findViewById(R.id.chkEvento);
		holder.descriptionText = view.findViewById(R.id.txtDesc);
		holder.dateText        = view.findViewById(R.id.txtFecha);
		holder.monthText       = view.findViewById(R.id.txtMonth);
		// The tag carries the holder so bindView reaches the child views without searching for
		// them again.
		view.setTag(holder);
		return view;
	}

	static final class ViewHolder 
	{
		ImageView icon; 
		CheckBox  eventCheck;
		TextView  monthText; 
		TextView  descriptionText; 
		TextView  dateText;
	}
}
