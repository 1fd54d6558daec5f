/*
 * Shows a still image on the stage. show inflates the image layout into the container, loads the
 * media URL into it and tells the host's presenter the media is ready. Pause, resume and seek do
 * nothing; stop hides the image, and sendCurrentTime reports position zero to PlaybackManager.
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

public class StageImageController implements StageCallbacks
{
    private StageHost stageHost;
    private ViewGroup container;
    private Activity activity;
    private SimpleDraweeView imageView;
    public StageImageController(ViewGroup container, Activity activity, StageHost stageHost)
    {
        this.container = container;
        this.activity = activity;
        this.stageHost = stageHost;
    }

    @Override
    public void clear()
    {
        container.removeAllViews();
        container.requestLayout();
    }

    @Override
    public void show(StageMedia media)
    {
        // The layout is appended without removing earlier children; clear is what empties the
        // container.
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.stage_image_layout, container, false);
        container.addView(layout);
        imageView = layout.findViewById(R.id.stage_imageview);
        loadMedia(media);
        layout.requestLayout();
    }

    @Override
    public void stop()
    {
        // imageView is set by show, so stop requires show to have run first.
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    void loadMedia(StageMedia currentStageMedia)
    {
        String mediaUrl = currentStageMedia.getUrl();
        if(!AppUtils.isEmpty(mediaUrl))
        {
            loadImageUrl(mediaUrl);
        }
        // Media is reported ready even when the URL is empty and nothing was loaded.
        stageHost.getPresenter().onMediaReady();
    }

    @Override
    public void seekTo(long timestamp)
    {

    }

    @Override
    public void sendCurrentTime()
    {
        // An image has no timeline, so position zero is always reported.
        PlaybackManager.getInstance().seekTo(0l);
    }

    public void loadImageUrl(String url)
    {
        ImageLoader.load(url,imageView);
    }

}
