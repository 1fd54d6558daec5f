/*
 * Declares the video view operations that StagePresenter calls to show, load, rewind and release
 * the stage's media.
 */
package com.daltaro.mvp.view;

import com.daltaro.model.festival.StageMedia;
import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;
import com.daltaro.video.VideoPlayer;
import com.daltaro.video.VideoSourceFactory;

/**
 * What StagePresenter asks of the stage's video view.
 */
public interface VideoCallbacks
{
	void showVideoLayout(StageMedia media, ExoPlayerWrapper.Renderer renderer, VideoSourceFactory.Listener listener);

	/**
	 * A false result makes StagePresenter report the media as ended right away.
	 */
	boolean loadUrl(String url);

	void pauseVideo();

	void restart();

	void release();

	void setVideoSize(int width, int height);

	VideoPlayer getVideoPlayer();
}
