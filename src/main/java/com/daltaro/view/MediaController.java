/*
 * Video playback controls laid over the bottom of a container, driven by an ExoPlayer passed in: a
 * play/pause button, a seek bar with 1000 steps, and current and total time labels. attachTo must
 * run before show, hide or setEnabled, because it inflates the controls and records the container
 * that show moves this view into. A ControlsHandler runs two message loops: message 2 refreshes
 * progress every 50 ms while the controls are shown, and message 1 hides them four seconds after
 * the last show. Both loops pause while the user drags the seek bar and stop once playback has
 * ended.
 */
package com.daltaro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.google.android.exoplayer.ExoPlayer;
import com.sileria.android.Tools;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class MediaController extends FrameLayout
{
    /**
     * Gates the handler, so no message touches the player until setMediaPlayerPrepared(true) is
     * called.
     */
    private            boolean             mediaPrepared;
    private            boolean             userSeeking = false;
    private            FrameLayout         parentContainer;
    private            SeekBar             progressBar;
    private            TextView            currentTimeView;
    private            TextView            totalTimeView;
    private            LinearLayout        controlsLayout;
    private            Context             context;
    private            ImageButton         playPauseButton;
    private            View                controlsView;
    private            ControlsHandler     handler;
    private            View.OnClickListener clickListener;
    private SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * True between show and hide; hide leaves this view in the container and only makes its
     * widgets invisible.
     */
    private boolean visible = false;
    private ExoPlayer player;
    private VisibilityListener visibilityListener;

    // Message 1 hides the controls, message 2 refreshes the progress while they are shown
    private static class ControlsHandler extends Handler
    {
        /**
         * Holds the controller weakly so queued delayed messages do not keep it alive; messages
         * that arrive after it is collected do nothing.
         */
        private final WeakReference<MediaController> controllerRef;

        public ControlsHandler(MediaController mediaController)
        {
            this.controllerRef = new WeakReference<>(mediaController);
        }

        @Override
        public void handleMessage(Message msg)
        {
            MediaController mediaController = this.controllerRef.get();
            if(mediaController != null && mediaController.mediaPrepared)
            {
                // A player call that throws IllegalStateException drops this tick, and because the
                // message is not re-posted, its loop stops until something sends it again.
                try
                {
                    // Every message, of either kind, refreshes the time labels and seek bar first.
                    mediaController.updateProgress((int)mediaController.player.getCurrentPosition()
                            ,(int)mediaController.player.getDuration());
                    switch(msg.what)
                    {
                        case 1:
                            mediaController.hide();
                            if(!mediaController.userSeeking && mediaController.player.getPlaybackState() != ExoPlayer.STATE_ENDED)
                            {
                                // Message 1 re-posts itself every 4000 ms while playback runs, so
                                // the labels keep refreshing at that rate even when hidden; hide
                                // does nothing once visible is false.
                                sendMessageDelayed(obtainMessage(1), 4000L);
                            }
                            break;
                        case 2:
                            if(!mediaController.userSeeking && mediaController.visible && mediaController.player.getPlaybackState() != ExoPlayer.STATE_ENDED)
                            {
                                // The 50 ms refresh loop ends by itself once the controls are
                                // hidden.
                                sendMessageDelayed(obtainMessage(2), 50);
                            }
                            break;
                    }
                }
                catch(IllegalStateException ignored)
                {
                }
            }
        }
    }

    /**
     * Either listener may be null; with no click listener, setEnabled hides the play button.
     */
    public MediaController(Context context, View.OnClickListener onPlayListener, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
            ExoPlayer player)
    {
        super(context);
        this.context = context;
        this.clickListener = onPlayListener;
        this.seekListener = onSeekBarChangeListener;
        this.player = player;
        handler = new ControlsHandler(this);
    }

    public void setMediaPlayerPrepared(boolean mediaPrepared)
    {
        this.mediaPrepared = mediaPrepared;
    }

    /**
     * The controls are inflated only on the first call; later calls reuse controlsView, so
     * isPlaying sets the icon only that first time.
     */
    public void attachTo(FrameLayout parentContainer, boolean isPlaying)
    {
        this.parentContainer = parentContainer;

        if(this.parentContainer != null)
        {
            FrameLayout.LayoutParams controllerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            removeAllViews();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(this.controlsView == null)
            {
                // Inflated with attachToRoot false, so the view is added explicitly below with
                // match-parent params.
                this.controlsView = inflater.inflate(R.layout.media_controller, this, false);

                playPauseButton = this.controlsView.findViewById(R.id.play_or_pause);
                controlsLayout = this.controlsView.findViewById(R.id.linear_layout_media_controller);
                if(playPauseButton != null)
                {
                    playPauseButton.requestFocus();
                    if(this.clickListener != null)
                    {
                        playPauseButton.setOnClickListener(this.clickListener);
                    }
                    if(isPlaying)
                    {
                        showPauseIcon();
                    }
                    else
                    {
                        showPlayIcon();
                    }
                }

                Typeface font = DialogHelper.getTypeface(DialogHelper.fontStyle);
                this.currentTimeView = this.controlsView.findViewById(R.id.current_time);
                // The time labels are used without null checks, so the layout must contain both
                // ids.
                this.currentTimeView.setTypeface(font);
                Tools.setTextSize(this.currentTimeView, DialogHelper.fontStyle.getFontSize());
                progressBar = this.controlsView.findViewById(R.id.progress_bar);
                if(progressBar != null)
                {
                    // Progress is kept in thousandths of the duration; computeProgress and
                    // setSeekBarBuffer both scale to this maximum.
                    progressBar.setMax(1000);
                    if(this.seekListener != null)
                    {
                        progressBar.setOnSeekBarChangeListener(this.seekListener);
                    }
                }
                this.totalTimeView = this.controlsView.findViewById(R.id.total_time);
                this.totalTimeView.setTypeface(font);
                Tools.setTextSize(this.totalTimeView, DialogHelper.fontStyle.getFontSize());
            }

            // Added again on every call, since removeAllViews took it out.
            if(this.controlsView.getParent() == null)
            {
                this.addView(this.controlsView, controllerParams);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if(playPauseButton != null)
        {
            playPauseButton.setEnabled(enabled);
        }

        if(progressBar != null)
        {
            progressBar.setEnabled(enabled);
        }

        // Without a click listener the button stays disabled and gone, whatever enabled is.
        if(playPauseButton != null && clickListener == null)
        {
            playPauseButton.setEnabled(false);
            playPauseButton.setVisibility(GONE);
        }

        super.setEnabled(enabled);
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void show()
    {
        if(!visible && parentContainer != null)
        {
            if(playPauseButton != null)
            {
                playPauseButton.requestFocus();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // A view can have only one parent, so it is detached before addView; otherwise addView
            // throws IllegalStateException.
            ViewParent parentLayout = getParent();
            if(parentLayout != null)
            {
                ((ViewGroup)parentLayout).removeView(this);
            }
            controlsLayout.invalidate();
            parentContainer.addView(this, layoutParams);
            visible = true;

            if(visibilityListener != null)
            {
                visibilityListener.onVisibilityChanged(true);
            }
        }
        // Runs even when the view is already shown, and uses the widgets from attachTo, so
        // attachTo must have run first.
        setStatusVisibility(true);

        // Any call to show() increases the duration of the controls being visible
        handler.sendEmptyMessage(2);
        // The new message is not queued yet, so removeMessages(1) cancels only older timeouts and
        // leaves exactly one pending.
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 4000L);
    }

    public void hide()
    {
        // The view stays in the container; its widgets become invisible, its background turns
        // transparent, and the refresh loop is cancelled.
        if(parentContainer != null && visible)
        {
            setStatusVisibility(false);
            visible = false;
            handler.removeMessages(2);
            if(visibilityListener != null)
            {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    private void setStatusVisibility(boolean isVisible)
    {
        int status = View.VISIBLE;
        int color = Color.TRANSPARENT;

        if (isVisible)
        {
            color = getResources().getColor(R.color.media_controller_background);
        }
        else
        {
            status = View.INVISIBLE;
        }

        playPauseButton.setVisibility(status);
        currentTimeView.setVisibility(status);
        totalTimeView.setVisibility(status);
        progressBar.setVisibility(status);
        controlsLayout.setBackgroundColor(color);
    }

    public void setSeekBarBuffer(int percent)
    {
        if(progressBar != null && !userSeeking)
        {
            // Converts a percentage to the 0–1000 scale, so 45 becomes 450; this is skipped while
            // the user is seeking.
            progressBar.setSecondaryProgress(percent * 1000 / 100);
        }
    }

    public void setCurrentTime(int seconds)
    {
        if(currentTimeView != null)
        {
            String text = AppUtils.formatTime(seconds);
            currentTimeView.setText(text);
        }
    }

    public void updateProgress(int currentPosition, int duration)
    {
        // A position of 0 or a duration of -1 leaves the display as it is; a duration of 0 skips
        // the seek bar, avoiding division by zero.
        if(currentPosition > 0 && duration != -1)
        {
            setCurrentTime(currentPosition);
            if(progressBar != null && duration != 0)
            {
                int progress = computeProgress(currentPosition, duration);
                progressBar.setProgress(progress);
            }
            if(totalTimeView != null)
            {
                totalTimeView.setText(AppUtils.formatTime(duration));
            }
        }
    }
    
    public void setUserIsSeeking(boolean userIsSeeking)
    {
        // Seeking cancels both loops so the thumb is not overwritten mid-drag; when seeking ends
        // only the refresh loop restarts, and the hide timeout waits for the next show.
        userSeeking = userIsSeeking;
        if(userSeeking)
        {
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
        else
        {
            handler.sendEmptyMessage(2);
        }
    }

    public void showPlayIcon()
    {
        if(playPauseButton != null)
        {
            playPauseButton.setImageResource(R.drawable.player_play_icon);
        }
    }

    public void showPauseIcon()
    {
        if(playPauseButton != null)
        {
            playPauseButton.setImageResource(R.drawable.player_pause_icon);
        }
    }

    public void setVideoControlsDisplayListener(VisibilityListener displayListener)
    {
        visibilityListener = displayListener;
    }

    private int computeProgress(int currentPosition, int duration)
    {
        // Reduces to currentPosition / duration × max in float math, so the int position is never
        // multiplied; for 30000 of 120000 the result is 0.25 × 1000 = 250.
        return (int) (((float)currentPosition * 1000.0f / (float) duration / 1000.0f) * progressBar.getMax());
    }

    public interface VisibilityListener
    {
        /**
         * Fired only by real transitions in show and hide, not by repeated calls.
         */
        void onVisibilityChanged(boolean visible);
    }
}
