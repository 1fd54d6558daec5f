/*
 * Plays YouTube stage media in a WebView-based YouTubePlayer, starting at PlaybackManager's start
 * position, and follows device orientation only while a video is playing. Player events arrive
 * through StageYouTubeListener. Playing turns the orientation sensor on and reports media ready;
 * paused or ended turns it off, and ended also reports media ended. seekTo takes milliseconds and
 * sends whole seconds, while reported times arrive in seconds and are passed on as milliseconds.
 */
package com.daltaro.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.creator.fitnessblender.R;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.utils.OrientationSensor;
import com.daltaro.utils.PlaybackManager;

import java.lang.ref.WeakReference;

public class StageYouTubeController implements StageCallbacks, OrientationSensor.OrientationCallback
{
    StageHost.Listener stageListener;
    YouTubePlayer youtubePlayer;
    /**
     * Built in the field initializer, before the constructor body runs, and holds this controller
     * only weakly.
     */
    StageYouTubeListener playerListener = new StageYouTubeListener(this);
    OrientationSensor orientationSensor;

    public StageYouTubeController(ViewGroup container, Activity activity, StageHost.Listener listener)
    {
        stageListener = listener;
        // The start position is read once, here, and reused by every loadVideo; controls is fixed
        // at 0.
        youtubePlayer = new YouTubePlayer(container, activity, playerListener, (int)PlaybackManager.getInstance().getStartPosition(), 0);
        orientationSensor = new OrientationSensor(this, activity);
    }

    /**
     * While playing, a device turned sideways lays the player out full screen.
     */
    @Override
    public void onUprightChanged(boolean isUpright)
    {
        youtubePlayer.updateLayout(isUpright ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void clear()
    {
        orientationSensor.setListening(false);
        // The sensor is turned off first; release uses the WebView that loadVideo created, so show
        // must have run before clear.
        youtubePlayer.release();
    }

    @Override
    public void stop()
    {
        youtubePlayer.stop();
    }

    @Override
    public void show(StageMedia media)
    {
        youtubePlayer.loadVideo(media.getUrl(), R.layout.stage_youtube_web_layout);
    }

    @Override
    public void pause()
    {
        youtubePlayer.pause();
    }

    @Override
    public void resume()
    {
        youtubePlayer.resume();
    }

    @Override
    public void seekTo(long timestamp)
    {
        // Milliseconds are truncated to whole seconds, so 90500 becomes 90.
        int timeSeconds = (int)(timestamp / 1000);
        youtubePlayer.seekTo(timeSeconds);
    }

    @Override
    public void sendCurrentTime()
    {
        // The reply comes back later through onCurrentTime, not as a return value.
        youtubePlayer.requestCurrentTime();
    }

    static class StageYouTubeListener implements YouTubePlayer.PlayerEventListener
    {
        private final WeakReference<StageYouTubeController> controllerRef;

        public StageYouTubeListener(StageYouTubeController controller)
        {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onBuffering()
        {

        }

        @Override
        public void onCued()
        {

        }

        @Override
        public void onEnded()
        {
            StageYouTubeController controller = controllerRef.get();
            if(controller != null)
            {
                controller.orientationSensor.setListening(false);
                controller.stageListener.onMediaEnded();
            }
        }

        @Override
        public void onPaused()
        {
            StageYouTubeController controller = controllerRef.get();
            if(controller != null)
            {
                controller.orientationSensor.setListening(false);
            }
        }

        @Override
        public void onPlaying()
        {
            StageYouTubeController controller = controllerRef.get();
            if(controller != null)
            {
                if(controller.youtubePlayer.isPaused())
                {
                    // A pause requested before playback began is applied now; pause() sets the
                    // flag again, so setPaused(false) right after it consumes the flag and the
                    // next onPlaying is left alone.
                    controller.youtubePlayer.pause();
                    controller.youtubePlayer.setPaused(false);
                }

                controller.orientationSensor.setListening(true);
                controller.stageListener.onMediaReady();
            }

        }

        @Override
        public void onUnstarted()
        {

        }

        @Override
        public void onDuration(int duration)
        {

        }

        @Override
        public void onCurrentTime(int time)
        {
            // Seconds from the page become milliseconds, so 42 becomes 42000.
            PlaybackManager.getInstance().seekTo(time * 1000l);
        }
    }
}
