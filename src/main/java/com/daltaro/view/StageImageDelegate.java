/*
 * Displays a still image on the stage, using the same steps as an image controller. show inflates
 * the image layout into the container, loads the media URL and reports ready to the host's
 * presenter. stop hides the image, sendCurrentTime reports position zero to PlaybackManager, and
 * pause, resume and seek do nothing.
 */
package com.daltaro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.utils.PlaybackManager;

public class StageImageDelegate implements StageCallbacks
{
    private StageHost stageHost;
    private final ViewGroup container;
    private final Activity activity;
    private SimpleDraweeView imageView;

    public StageImageDelegate(ViewGroup container, Activity activity, StageHost stageHost)
    {
        this.container = container;
        this.activity = activity;
        this.stageHost = stageHost;
    }

    @Override
    public void show(StageMedia media)
    {
        // Appended next to whatever the container already holds; only clear removes earlier
        // layouts.
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.stage_image_layout, container, false);
        container.addView(layout);
        imageView = layout.findViewById(R.id.stage_imageview);
        loadMedia(media);
        layout.requestLayout();
    }

    @Override
    public void stop()
    {
        // Depends on show having set imageView first.
        imageView.setVisibility(View.GONE);
    }

    void loadMedia(StageMedia currentStageMedia)
    {
        String mediaUrl = currentStageMedia.getUrl();
        if(!AppUtils.isEmpty(mediaUrl))
        {
            loadImageUrl(mediaUrl);
        }
        // Readiness is reported whether or not a URL was present to load.
        stageHost.getPresenter().onMediaReady();
    }

    @Override
    public void seekTo(long timestamp)
    {

    }

    @Override
    public void sendCurrentTime()
    {
        // No timeline exists for an image, so zero is reported as the position.
        PlaybackManager.getInstance().seekTo(0l);
    }

    public void loadImageUrl(String url)
    {
        ImageLoader.load(url,imageView);
    }

    @Override
    public void clear()
    {
        container.removeAllViews();
        container.requestLayout();
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }
}
