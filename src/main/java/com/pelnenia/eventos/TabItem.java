/*
 * Plain holder for one tab's id, title, icon and flags, filled by TabManager.
 */
package com.pelnenia.eventos;

import android.graphics.drawable.Drawable;

final class TabItem 
{
	String   tabId;
	String   title;
	Drawable icon;
	boolean  enabled;
	boolean  visible;
}
