/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps the current page's
 * tab marked. setViewPager rebuilds the tabs and hooks a page listener; a page change, a tab click
 * or a new colorizer all lead to markSelectedTab, which repaints the backgrounds. Tabs are read
 * once per setViewPager call, so the adapter's count or titles changing later needs another call.
 */
package tabs;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above the pager: one tab per page, titled by the pager adapter. A click on a tab
 * shows its page, and the selected tab is marked in the colour of the TabColorizer.
 */
public class SlidingTabLayout extends HorizontalScrollView
{
	/** Gives the colour that marks the selected tab. */
	public interface TabColorizer
	{
		int getIndicatorColor(int position);
	}

	/**
	 * The only child of this scroll view; code outside reaches the tabs through getChildAt(0).
	 */
	private final LinearLayout tabStrip;
	private ViewPager viewPager;
	private TabColorizer tabColorizer;
	/**
	 * One listener instance for the life of the view, so it can be removed and added again without
	 * piling up.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener()
	{
		@Override
		public void onPageSelected(final int position)
		{
			markSelectedTab();
		}
	};

	public SlidingTabLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		// Fill viewport stretches the strip to the view's width so the weighted tabs share the
		// whole width.
		setFillViewport(true);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setViewPager(final ViewPager viewPager)
	{
		this.viewPager = viewPager;
		// Removing first keeps a second setViewPager call on the same pager from registering the
		// listener twice.
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);
		tabStrip.removeAllViews();
		final PagerAdapter adapter = viewPager.getAdapter();
		// 4 dp in pixels: tabs get 4 dp at the sides and 12 dp above and below.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); ++i)
		{
			final TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 3 * padding, padding, 3 * padding);
			// A final copy of the loop index for the click listener to capture.
			final int position = i;
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					SlidingTabLayout.this.viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share; with four tabs each takes a
			// quarter.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the pager's current page at once, since no page change event fires for it.
		markSelectedTab();
	}

	public void setCustomTabColorizer(final TabColorizer tabColorizer)
	{
		this.tabColorizer = tabColorizer;
		// If called before setViewPager the strip has no tabs, the loop does not run, and the null
		// pager is never read.
		markSelectedTab();
	}

	private void markSelectedTab()
	{
		for (int i = 0; i < tabStrip.getChildCount(); ++i)
		{
			// Without a colorizer every tab is left transparent.
			final boolean selected = tabColorizer != null && i == viewPager.getCurrentItem();
			tabStrip.getChildAt(i).setBackgroundColor(selected ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
		}
	}
}
