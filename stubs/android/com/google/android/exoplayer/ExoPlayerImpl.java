/*
 * Stand-in for ExoPlayer r1's player implementation (see ExoPlayer): it keeps the state and the
 * position on the main looper's clock and ends at the duration; it decodes nothing.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private final Runnable end = new Runnable()
	{
		@Override
		public void run()
		{
			setPosition(duration);
			setState(STATE_ENDED);
		}
	};
	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private long duration = UNKNOWN_TIME;
	/** The position at positionTime, the looper clock's time it was taken. */
	private long position;
	private long positionTime;

	@Override
	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void prepare(long durationMs)
	{
		duration = durationMs;
		setPosition(0);
		// Goes straight to STATE_READY, whereas ExoPlayer r1 passes through its preparing and
		// buffering states before it becomes ready.
		setState(STATE_READY);
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady)
	{
		setPosition(getCurrentPosition());
		this.playWhenReady = playWhenReady;
		// Listeners hear nothing here, whereas ExoPlayer r1 calls onPlayerStateChanged on each
		// listener whenever playWhenReady changes.
		schedule();
	}

	@Override
	public boolean getPlayWhenReady()
	{
		return playWhenReady;
	}

	@Override
	public void seekTo(long positionMs)
	{
		setPosition(positionMs);
		setState(state == STATE_ENDED ? STATE_READY : state);
	}

	@Override
	public void stop()
	{
		setPosition(getCurrentPosition());
		setState(STATE_IDLE);
	}

	@Override
	public void release()
	{
		stop();
		listeners.clear();
	}

	@Override
	public long getCurrentPosition()
	{
		if (!playing())
		{
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - positionTime;
		return duration == UNKNOWN_TIME ? now : Math.min(now, duration);
	}

	@Override
	public long getDuration()
	{
		return duration;
	}

	@Override
	public int getPlaybackState()
	{
		return state;
	}

	private boolean playing()
	{
		return playWhenReady && state == STATE_READY;
	}

	private void setPosition(long positionMs)
	{
		position = positionMs;
		positionTime = SystemClock.uptimeMillis();
	}

	private void setState(int newState)
	{
		boolean changed = state != newState;
		state = newState;
		schedule();
		if (changed)
		{
			for (Listener listener : listeners)
			{
				listener.onPlayerStateChanged(playWhenReady, state);
			}
		}
	}

	/** Arms the end of the media while it plays. */
	private void schedule()
	{
		handler.removeCallbacks(end);
		if (playing() && duration != UNKNOWN_TIME)
		{
			handler.postDelayed(end, Math.max(0, duration - position));
		}
	}
}
