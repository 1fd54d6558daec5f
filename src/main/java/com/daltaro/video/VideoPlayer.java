package com.daltaro.video;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.daltaro.AppUtils;
import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;
import com.daltaro.view.MediaController;
import com.google.android.exoplayer.ExoPlayer;

/**
 * The stage's video player: an ExoPlayer on a TextureView, with a MediaController overlay that a
 * tap on the video shows.
 */
public class VideoPlayer implements ExoPlayer.Listener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	private final ExoPlayer player;
	private final ExoPlayerWrapper wrapper;
	private final VideoSourceFactory.Listener listener;
	private final TextureView view;
	private final MediaController mediaController;
	private boolean prepared;
	private boolean suspendedPlaying;

	private VideoPlayer(Activity activity, VideoSourceFactory.Listener listener, TextureView view, ExoPlayerWrapper.Renderer renderer)
	{
		this.listener = listener;
		this.view = view;
		wrapper = new ExoPlayerWrapper(renderer);
		player = wrapper.getPlayer();
		player.addListener(this);
		mediaController = new MediaController(activity, this, this, player);
		// The stage video layout holds the TextureView in a FrameLayout for the overlay.
		mediaController.attachTo((FrameLayout) view.getParent(), false);
		view.setOnClickListener(this);
	}

	public static VideoPlayer create(Activity activity, VideoSourceFactory.Listener listener, TextureView view, ExoPlayerWrapper.Renderer renderer)
	{
		return new VideoPlayer(activity, listener, view, renderer);
	}

	/**
	 * Sizes the video to the screen's width at its aspect ratio, no taller than maxHeight.
	 */
	public static void resize(Activity activity, VideoPlayer player, int videoWidth, int videoHeight, int maxHeight)
	{
		int width = AppUtils.getScreenSize(activity).x;
		int height = width * videoHeight / videoWidth;
		if (height > maxHeight)
		{
			width = width * maxHeight / height;
			height = maxHeight;
		}
		ViewGroup.LayoutParams params = player.view.getLayoutParams();
		params.width = width;
		params.height = height;
		player.view.requestLayout();
	}

	public void load(ExoPlayerWrapper.Sample sample)
	{
		prepared = false;
		wrapper.prepare(sample);
	}

	public void play()
	{
		player.setPlayWhenReady(true);
		mediaController.showPauseIcon();
	}

	public void pause()
	{
		player.setPlayWhenReady(false);
		mediaController.showPlayIcon();
	}

	public void reset()
	{
		player.seekTo(0);
	}

	public void seekTo(long position)
	{
		player.seekTo(position);
	}

	public void release()
	{
		// Stops the controls' timers.
		mediaController.setMediaPlayerPrepared(false);
		player.release();
	}

	public void stop()
	{
		player.stop();
	}

	/**
	 * Pauses for the screen's pause; unsuspend plays again only what was playing.
	 */
	public void suspend()
	{
		suspendedPlaying = player.getPlayWhenReady();
		pause();
	}

	public void unsuspend()
	{
		if (suspendedPlaying)
		{
			play();
		}
	}

	public long getPosition()
	{
		return player.getCurrentPosition();
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
	{
		if (playbackState == ExoPlayer.STATE_READY && !prepared)
		{
			prepared = true;
			mediaController.setMediaPlayerPrepared(true);
			listener.onPlayerReady();
		}
		else if (playbackState == ExoPlayer.STATE_ENDED)
		{
			listener.onPlayerEnded();
		}
	}

	/** A tap on the video shows the controls; the play/pause button toggles playback. */
	@Override
	public void onClick(View v)
	{
		if (v != view)
		{
			if (player.getPlayWhenReady())
			{
				pause();
			}
			else
			{
				play();
			}
		}
		mediaController.show();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		mediaController.setUserIsSeeking(true);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if (player.getDuration() != ExoPlayer.UNKNOWN_TIME)
		{
			player.seekTo(player.getDuration() * seekBar.getProgress() / seekBar.getMax());
		}
		mediaController.setUserIsSeeking(false);
		mediaController.show();
	}
}
