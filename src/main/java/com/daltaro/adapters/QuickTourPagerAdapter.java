/*
 * A pager adapter that gives each position a QuickTourFragment made from that index. The page
 * count is the size of ComponentFacade's quick tour list. The listener is handed to every page in
 * instantiateItem, which runs for new and restored pages alike.
 */
package com.daltaro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.daltaro.fragments.QuickTourFragment;
import com.daltaro.model.ComponentFacade;

/**
 * One QuickTourFragment per quick tour of the template.
 */
public class QuickTourPagerAdapter extends FragmentStatePagerAdapter
{
	private final QuickTourFragment.QuickTourActivityListener listener;

	public QuickTourPagerAdapter(FragmentManager manager, QuickTourFragment.QuickTourActivityListener listener)
	{
		super(manager);
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Only the index is passed; the fragment finds its own tour.
		return QuickTourFragment.create(position);
	}

	/**
	 * Pages that the fragment manager restored get the listener too.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		QuickTourFragment page = (QuickTourFragment) super.instantiateItem(container, position);
		page.setListener(listener);
		return page;
	}

	@Override
	public int getCount()
	{
		// Read on each call, so the count follows the current list, and the pager learns of
		// changes only through notifyDataSetChanged.
		return ComponentFacade.getQuickTours().size();
	}
}
