package com.daltaro.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltaro.model.Model;
import com.daltaro.model.Screen;

/**
 * Base of the sign-in fragments. The template screen is looked up by the fragment's class when the
 * fragment is constructed, so subclass constructors and field initializers can read it.
 */
public abstract class AbstractFragment extends Fragment
{
	protected Model model = Model.getInstance();
	@Deprecated
	protected Screen screen = (Screen) model.getComponent(getClass());

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		create(savedInstanceState);
	}

	protected void create(Bundle savedInstanceState)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activityCreated(savedInstanceState);
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void activityCreated(Bundle savedInstanceState);
}
