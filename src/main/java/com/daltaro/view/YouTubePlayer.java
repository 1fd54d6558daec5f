/*
 * Plays a YouTube video inside a WebView by loading an embed page and talking to it both ways.
 * Commands go out as javascript: URLs run through loadUrl on the UI thread. The page reports
 * state, readiness, duration and current time back through a JavascriptInterface object registered
 * as ClientCallback, and these reports become PlayerEventListener calls. loadVideo must run before
 * any other command, because it inflates the layout holding the WebView; each later loadVideo
 * stops and destroys the previous one first. The page's ready event triggers the play command.
 */
package com.daltaro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.net.UriParser;

import java.lang.ref.WeakReference;

public class YouTubePlayer
{
    private final Activity activity;
    private final ViewGroup container;
    private final PlayerEventListener listener;
    /**
     * Sent to the embed page as its seek-to position on every loadVideo.
     */
    private final int startPosition;
    private ViewGroup controlsContainer;
    private boolean paused = false;
    private String url;
    private int controls;
    private WebView webView;
    /**
     * One bridge per player; it holds the player weakly, so the WebView's reference to it does not
     * keep the player alive.
     */
    private final YouTubeJavaScriptWrapper jsWrapper = new YouTubeJavaScriptWrapper(this);

    public static class YouTubeJavaScriptWrapper
    {

        private final WeakReference<YouTubePlayer> playerRef;

        YouTubeJavaScriptWrapper(YouTubePlayer youTubePlayer)
        {
            this.playerRef = new WeakReference<>(youTubePlayer);
        }

        /**
         * These bridge methods run on the WebView's JavaScript thread rather than the UI thread,
         * so the listener callbacks do too.
         */
        @JavascriptInterface
        public void onYTEvent(int state)
        {
            YouTubePlayer youTubePlayer = this.playerRef.get();
            if(youTubePlayer != null)
            {
                // YouTube player states: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued
                switch(state)
                {
                    case -1:
                        youTubePlayer.listener.onUnstarted();
                        break;
                    case 0:
                        youTubePlayer.listener.onEnded();
                        break;
                    case 1:
                        youTubePlayer.listener.onPlaying();
                        break;
                    case 2:
                        youTubePlayer.listener.onPaused();
                        break;
                    case 3:
                        youTubePlayer.listener.onBuffering();
                        break;
                    case 5:
                        youTubePlayer.listener.onCued();
                        break;
                    // Any state not listed above is ignored.
                    default:
                        break;
                }
            }
        }

        @JavascriptInterface
        public void onYTReady()
        {
            YouTubePlayer youTubePlayer = this.playerRef.get();
            if(youTubePlayer != null)
            {
                // Once the page signals readiness, playback starts; runJavascript moves the call
                // onto the UI thread, which the WebView requires.
                youTubePlayer.runJavascript("javascript:victoriousPlay()");
            }
        }

        @JavascriptInterface
        public void onYTDuration(int duration)
        {
            YouTubePlayer youTubePlayer = this.playerRef.get();
            if(youTubePlayer != null)
            {
                youTubePlayer.listener.onDuration(duration);
            }
        }

        @JavascriptInterface
        public void onYTCurrentTime(int currentTime)
        {
            YouTubePlayer youTubePlayer = this.playerRef.get();
            if(youTubePlayer != null)
            {
                youTubePlayer.listener.onCurrentTime(currentTime);
            }
        }
    }

    public YouTubePlayer(ViewGroup container, Activity activity, PlayerEventListener listener, int startPosition, int controls)
    {
        this.container = container;
        this.activity = activity;
        this.listener = listener;
        this.startPosition = startPosition;
        this.controls = controls;
    }

    public void release()
    {
        // Requires loadVideo to have run first; afterwards the WebView is destroyed, so a new
        // loadVideo is needed before further commands.
        stop();
        webView.loadData("", "text/html; charset=utf-8", "UTF-8");
        container.removeAllViews();
        container.requestLayout();
        webView.destroy();
    }

    public void seekTo(int seconds)
    {
        // The seconds are spliced into the script call as an integer literal, so 90 produces
        // victoriousSeekTo(90).
        runJavascript("javascript:victoriousSeekTo(" + seconds + ")");
    }

    public void stop()
    {
        runJavascript("javascript:victoriousStop()");
    }

    public void loadVideo(String contentId, int layoutId)
    {
        // A previous video exists only when controlsContainer is set, and it is stopped and torn
        // down before the new one is built.
        if(this.controlsContainer != null)
        {
            stop();
            this.container.removeView(this.controlsContainer);
            this.webView.destroy();
        }
        this.controlsContainer = (ViewGroup) this.activity.getLayoutInflater().inflate(layoutId, this.container, false);
        // Sized before it is added to the container, so its first layout already uses the
        // screen-based dimensions.
        updateLayout(activity.getResources().getConfiguration().orientation);
        // The placeholders in the page template are filled with the content id, the start position
        // and the controls value.
        this.url = new UriParser("https://media.example/_static/product/youtube-embed.html?contentId=%%CONTENT_ID%%&seekToPosition=%%SEEK_TO_POSITION%%&controls=%%CONTROLS%%")
                .contentId(contentId)
                .seekToPosition(this.startPosition)
                .controls(this.controls)
                .parse();

        this.container.addView(this.controlsContainer);
        this.webView = this.controlsContainer.findViewById(R.id.web_view);

        setupWebView();
        this.controlsContainer.requestLayout();
    }

    public void updateLayout(int orientation)
    {
        // Does nothing until loadVideo has inflated the container.
        if(this.controlsContainer != null)
        {
            Point size = AppUtils.getScreenSize(activity);
            int height;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                height = size.y;
            }
            else
            {
                // Portrait uses a 1.77:1 frame across the screen width, so a width of 1080 gives a
                // height of 610; landscape fills the whole screen.
                height = (int) (size.x / 1.77f);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, height);
            this.controlsContainer.setLayoutParams(lp);
            this.controlsContainer.requestLayout();
        }
    }

    @SuppressLint({
            "SetJavaScriptEnabled",
            "AddJavascriptInterface"
    })
    private void setupWebView()
    {
        // JavaScript is needed for the bridge and the page's player; DOM storage and content and
        // file access are turned off.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(false);
        this.webView.getSettings().setAllowContentAccess(false);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);

        // The page reaches the wrapper's methods under the name ClientCallback.
        this.webView.addJavascriptInterface(this.jsWrapper, "ClientCallback");
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");

        // The embed page itself is loaded this way too, since loadUrl takes plain URLs as well as
        // javascript: ones.
        runJavascript(this.url);
    }

    public void pause()
    {
        // The flag stays set until onPlaying in the listener consumes it or resume clears it. A
        // pause requested before playback starts is applied then.
        this.paused = true;
        runJavascript("javascript:victoriousPause()");
    }

    public void resume()
    {
        this.paused = false;
        runJavascript("javascript:victoriousResume()");
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void requestCurrentTime()
    {
        runJavascript("javascript:victoriousGetCurrentTime()");
    }

    private void runJavascript(final String url)
    {
        // Posted to the UI thread because WebView methods must run there, while bridge callbacks
        // such as onYTReady arrive on another thread; webView is read when the task runs, not when
        // it is posted.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(url);
            }
        });
    }

    public interface PlayerEventListener
    {
        void onBuffering();
        void onCurrentTime(int time);
        void onCued();
        void onDuration(int duration);
        void onEnded();
        void onPaused();
        void onPlaying();
        void onUnstarted();
    }
}
