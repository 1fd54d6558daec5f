package com.daltaro.fragments;

import android.support.v4.app.Fragment;

/**
 * One page of the quick tour.
 */
public class QuickTourFragment extends Fragment
{
	public interface QuickTourActivityListener
	{
		void finishActivity();

		void finishActivityAndStartPayGate();
	}
	// TODO(issue 3)
}
