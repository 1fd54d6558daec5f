package com.daltaro.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Shows one content item full screen on a stage.
 */
public class CinemaActivity extends AppCompatActivity
{
	// TODO(issue 7)
}
