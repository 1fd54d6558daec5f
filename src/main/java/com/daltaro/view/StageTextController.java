/*
 * Shows a text post on the stage. The media's caption is drawn in the font and colour from the
 * screen's TextPostScreen settings, over a background image, and the media's user tags are turned
 * into links by HashTagLinker. The presenter hears the media is ready as soon as the background
 * load starts. Stop, pause, resume and seek do nothing, and sendCurrentTime reports position zero.
 */
package com.daltaro.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.DialogHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Screen;
import com.daltaro.model.TextPostScreen;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.utils.HashTagLinker;
import com.daltaro.utils.PlaybackManager;

public class StageTextController implements StageCallbacks
{
    private StageHost stageHost;
    private ViewGroup container;
    private Activity activity;
    private SimpleDraweeView backgroundView;
    /**
     * Supplies the styling and background for every show; the caption and tags come from each
     * StageMedia instead.
     */
    private Screen.StageScreen stageScreen;

    public StageTextController(ViewGroup container, Activity activity, Screen.StageScreen stageScreen, StageHost stageHost)
    {
        this.container = container;
        this.activity = activity;
        this.stageScreen = stageScreen;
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
        FrameLayout layout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.stage_text_layout, container, false);
        container.addView(layout);

        TextView textView = layout.findViewById(R.id.stage_text_view);

        TextPostScreen textPostScreen = stageScreen.getTextPost();

        DialogHelper.applyFontStyle(textView, textPostScreen.getFontTextPost(), textPostScreen.getColorTextPost());
        backgroundView = layout.findViewById(R.id.stage_text_view_background);
        // Reports ready to the presenter before the caption and tags below are set, although all
        // of it happens within this one call.
        loadBackgroundUrl(textPostScreen.getStageBackgroundImage());

        textView.setText(media.getCaptionText());

        HashTagLinker.linkTags(textView, media.getUserTags(), textPostScreen.getColorLink());

        layout.requestLayout();
    }

    /**
     * Uses the background view found by show, so it must not be called before show.
     */
    public void loadBackgroundUrl(String uri)
    {
        ImageLoader.load(uri,backgroundView);
        stageHost.getPresenter().onMediaReady();
    }

    @Override
    public void stop()
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void seekTo(long timestamp)
    {

    }

    @Override
    public void sendCurrentTime()
    {
        // Text has no timeline, so position zero is always reported.
        PlaybackManager.getInstance().seekTo(0l);
    }
}
