package com.pelnenia.eventos;

import android.content.Context;

import java.util.Vector;

public final class TabManager 
{
	int      tabCount;
	int      tabTasksIndex = -1;
	int      tabWorkIndex = -1;
	int      tabShoppingIndex = -1;
	int      tabAlarmIndex = -1;
	private Context context;
	private Vector<TabItem> tabs;

	public TabManager(final Context context) 
	{
		this.context = context;
		tabCount = 0;
		tabs = new Vector<TabItem>();
	}

	/**
	 * Types 0 to 2 match EventDao's TYPE_ ids and 3 is the alarm tab. Each index records where its
	 * type was added; for example, adding 0 then 2 gives tabTasksIndex 0 and tabShoppingIndex 1. The
	 * index of a type that is not added stays -1, so it matches no page.
	 */
	final void addTab(final int type)
	{
		final TabItem tab = new TabItem();
		tab.enabled = true;
		tab.visible = true;
		switch (type)
		{
	    case 0:
			tab.tabId    = context.getResources().getString(R.string.tabTasksId);
			tab.title    = context.getResources().getString(R.string.tabTasks);
			tab.icon     = context.getResources().getDrawable(R.drawable.task_tab);
			tabTasksIndex = tabCount;
			tabCount++;
			break;
		case 1:
			tab.tabId    = context.getResources().getString(R.string.tabWorkId);
			tab.title    = context.getResources().getString(R.string.tabWork);
			tab.icon     = context.getResources().getDrawable(R.drawable.work_tab);
			tabWorkIndex = tabCount;
			tabCount++;
			break;
		case 2:
			tab.tabId    = context.getResources().getString(R.string.tabShopId);
			tab.title    = context.getResources().getString(R.string.tabShop);
			tab.icon     = context.getResources().getDrawable(R.drawable.shopping_tab);
			tabShoppingIndex = tabCount;
			tabCount++;
			break;
		case 3:
			tab.tabId    = context.getResources().getString(R.string.tabAlarmId);
			tab.title    = context.getResources().getString(R.string.tabAlarm);
			tab.icon     = context.getResources().getDrawable(R.drawable.alarms_tab);
			tabAlarmIndex = tabCount;
			tabCount++;
			break;
		}
		// Any other type still adds a tab with a null id, title and icon, but tabCount does not
		// grow, so tabCount can lag behind the list size.
		tabs.add(tab);
	}

	final String getTabTitle(int index)
	{
		String title = "";
		try
		{
			final TabItem tab = tabs.get(index);
			title = tab.title;
		}
		catch (final Exception ex)
		{
			// Índice no válido: se devuelve una cadena vacía
		}
		return title;
	}
}
