package com.daltaro.room;

import android.support.v7.app.AppCompatActivity;

/**
 * The home: the rooms of the current window around the main forum, swiped vertically.
 */
public class RoomActivity extends AppCompatActivity
{
	// TODO(issue 5)
}
