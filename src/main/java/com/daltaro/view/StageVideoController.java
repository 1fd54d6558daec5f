/*
 * Plays stage video through a VideoPlayer drawing on a TextureView. It serves as the stage's
 * controller and also as the VideoCallbacks of a StagePresenter it creates with itself. show and
 * seekTo go to that presenter, while the VideoCallbacks methods act on the player directly. The
 * player is created once, on the first showVideoLayout, and kept across later layouts. stop sets a
 * flag that keeps resume from unsuspending the player afterwards.
 */
package com.daltaro.view;

import android.app.Activity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.fragments.StageFragment;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.mvp.presenter.StagePresenter;
import com.daltaro.mvp.view.VideoCallbacks;
import com.daltaro.thirdparty.exoplayer.ExoPlayerWrapper;
import com.daltaro.utils.PlaybackManager;
import com.daltaro.video.VideoPlayer;
import com.daltaro.video.VideoSourceFactory;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class StageVideoController implements VideoCallbacks, StageCallbacks
{
    VideoPlayer videoPlayer;
    ViewGroup container;
    Activity activity;
    private boolean stopped = false;
    private TextureView textureView;
    private StagePresenter stagePresenter;

    public StageVideoController(ViewGroup container, Activity activity, boolean muteDuringCall, StageHost.Listener listener)
    {
        this.container = container;
        this.activity = activity;

        // The presenter receives this object as its VideoCallbacks, so it can call
        // showVideoLayout, loadUrl and the others.
        stagePresenter = new StagePresenter(this, muteDuringCall, listener);
    }

    @Override
    public void show(StageMedia media)
    {
        stagePresenter.show(media);
    }

    @Override
    public void showVideoLayout(StageMedia currentMedia, ExoPlayerWrapper.Renderer defaultRenderer, VideoSourceFactory.Listener listener)
    {
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.stage_video_layout, container, false);
        container.addView(layout);
        // Raised above any earlier stage layouts still in the container.
        layout.bringToFront();
        textureView = layout.findViewById(R.id.stage_videoview);

        if (videoPlayer == null)
        {
            // Only the first layout's TextureView is handed to the player; later calls keep the
            // existing player.
            videoPlayer = VideoPlayer.create(activity, listener, textureView, defaultRenderer);
        }

        layout.requestLayout();
    }

    @Override
    public boolean loadUrl(String url)
    {
        boolean success = true;
        try
        {
            // Requires showVideoLayout to have created videoPlayer; an IOException or
            // NoSuchAlgorithmException while building the source makes this return false.
            ExoPlayerWrapper.Sample sample = VideoSourceFactory.create(activity, url, AppUtils.isDirectUrl(url), false, 1);
            videoPlayer.load(sample);
            videoPlayer.play();
        }
        catch (IOException | NoSuchAlgorithmException e)
        {
            success = false;
        }
        return success;
    }

    @Override
    public void pauseVideo()
    {
        if (videoPlayer != null)
        {
            videoPlayer.pause();
        }
    }

    @Override
    public void restart()
    {
        if (videoPlayer != null)
        {
            // Reset and then pause, leaving the video at its start without playing.
            videoPlayer.reset();
            videoPlayer.pause();
        }
    }

    @Override
    public void seekTo(long timestamp)
    {
        stagePresenter.seekTo(timestamp);
    }

    @Override
    public void release()
    {
        if (videoPlayer != null)
        {
            videoPlayer.release();
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight)
    {
        // The resized video is bounded by StageFragment.stageMaxHeight.
        VideoPlayer.resize(activity, videoPlayer, videoWidth, videoHeight, StageFragment.stageMaxHeight);
    }

    @Override
    public void clear()
    {
        // The presenter is cleared before the video views are removed from the container.
        stagePresenter.clear();
        container.removeAllViews();
        container.requestLayout();
    }

    @Override
    public void stop()
    {
        // Nothing here sets the flag back, so after stop, resume has no effect for the life of
        // this controller.
        stopped = true;
        if (videoPlayer != null)
        {
            videoPlayer.stop();
        }
    }

    @Override
    public void pause()
    {
        if (videoPlayer != null)
        {
            // Suspends the player, unlike pauseVideo, so that resume can unsuspend it.
            videoPlayer.suspend();
        }
    }

    @Override
    public void resume()
    {
        if (videoPlayer != null && !stopped)
        {
            videoPlayer.unsuspend();
        }
    }

    @Override
    public VideoPlayer getVideoPlayer()
    {
        return videoPlayer;
    }

    @Override
    public void sendCurrentTime()
    {
        long position = 0;
        if (videoPlayer != null)
        {
            position = videoPlayer.getPosition();
        }
        // Position 0 is reported when no player has been created yet.
        PlaybackManager.getInstance().seekTo(position);
    }
}
