package com.daltaro.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's toolbar screens: subclasses build their page in createPage.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		createPage(savedInstanceState);
	}

	protected abstract void createPage(Bundle savedInstanceState);
}
