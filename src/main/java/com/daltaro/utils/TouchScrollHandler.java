/*
 * Turns raw touch events into scroll-state changes and incremental scroll distances for a
 * ScrollCallback.
 */
package com.daltaro.utils;

import android.view.MotionEvent;

import com.daltaro.activities.ScrollCallback;

public class TouchScrollHandler {
  private float startY = 0.0f;
  private ScrollCallback listener;

  public TouchScrollHandler(ScrollCallback callback) {
    this.listener = callback;

  }

  public void onTouch(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startY = event.getY();
        // falls through: a new touch also resets the scroll state
      case MotionEvent.ACTION_UP:
        listener.onScrollStateChanged(0);
        break;
      case MotionEvent.ACTION_MOVE:
        listener.onScrollStateChanged(1);
        float endY = event.getY();
        // Distance since the previous move, positive when the finger moves up; from 500 to 480
        // scrolls by 20, and the int cast drops fractions.
        float deltaY = startY - endY;
        listener.onScrollBy((int)deltaY);
        // Resetting startY makes each move report only its own step.
        startY = event.getY();
        break;
    }
  }

}
