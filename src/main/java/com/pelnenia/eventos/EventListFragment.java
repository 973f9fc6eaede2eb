/*
 * Shows one tab's event list. newInstance stores the tab position in the arguments, and
 * onCreateView inflates the list with its empty view and attaches whatever adapter is already
 * held. setEventAdapter stores a new adapter, attaches it once the list exists, then refreshes it.
 */
package com.pelnenia.eventos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public final class EventListFragment extends Fragment
{
    int position;
    View rootView;
    ListView eventList;
    EventAdapter eventAdapter;
    
    public static EventListFragment newInstance(final int position)
    {
    	final EventListFragment f = new EventListFragment();
        final Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        eventList = rootView.findViewById(R.id.listEvents);
        // The list shows this android.R.id.empty text view whenever the adapter has no rows.
        final TextView emptyText = rootView.findViewById(android.R.id.empty);
        eventList.setEmptyView(emptyText);
        // Registering the fragment lets its context-menu callbacks build menus for long-pressed
        // rows.
        eventList.setOnCreateContextMenuListener(this);
        final Bundle bundle = getArguments();
        if (bundle != null)
        {
	        position = bundle.getInt("position");
			// The adapter is attached only when the bundle is present. One set later is attached
			// by setEventAdapter.
			eventList.setAdapter(eventAdapter);
        }
        return rootView;
    }

    public final void setEventAdapter(final EventAdapter eventAdapter)
    {
    	this.eventAdapter = eventAdapter; 
    	if (eventList != null)
    		eventList.setAdapter(eventAdapter);
    	this.eventAdapter.notifyDataSetChanged();
    }
}
