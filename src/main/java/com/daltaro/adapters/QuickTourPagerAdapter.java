package com.daltaro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daltaro.fragments.QuickTourFragment;

/**
 * One QuickTourFragment per quick tour of the template.
 */
public class QuickTourPagerAdapter extends FragmentStatePagerAdapter
{
	public QuickTourPagerAdapter(FragmentManager manager, QuickTourFragment.QuickTourActivityListener listener)
	{
		super(manager);
	}

	@Override
	public Fragment getItem(int position)
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}

	@Override
	public int getCount()
	{
		throw new UnsupportedOperationException("TODO(issue 3)");
	}
}
