/*
 * Shows a chat feed fragment whose content and styling are driven by a LikedPostsPresenter that
 * receives this activity as its view. createPage inflates the layout and looks up the background,
 * the toolbar and the ForumChatFragment before it starts the presenter. The BumpedPostsView
 * methods then act on those views: setUIConfig styles the toolbar and background from a
 * ScreenStyle, and setUpvotedContent passes the fragment's chat feed presenter and a feed URL back
 * to the LikedPostsPresenter.
 */
package com.daltaro.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.creator.fitnessblender.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.chat.ChatFeedPresenter;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Scaffold;
import com.daltaro.mvp.presenter.LikedPostsPresenter;
import com.daltaro.mvp.uiconfig.ScreenStyle;
import com.daltaro.mvp.view.BumpedPostsView;

public class BumpedPostsActivity extends BaseActivity implements BumpedPostsView {
    private SimpleDraweeView backgroundView;
    private Toolbar toolbar;
    private ForumChatFragment forumChatFragment;
    private LikedPostsPresenter likedPostsPresenter;

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bumped_posts);
        backgroundView = findViewById(R.id.bumped_posts_background);
        toolbar = findViewById(R.id.toolbar);

        // The fragment is resolved from the layout before the presenter starts, because
        // setUpvotedContent dereferences it with no null check.
        forumChatFragment = (ForumChatFragment)getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        likedPostsPresenter = new LikedPostsPresenter(this);
        likedPostsPresenter.start();
    }

    @Override
    public void setUIConfig(ScreenStyle screenStyle) {
        setupToolbar(screenStyle);
        setupBackground(screenStyle);
    }

    @Override
    public void setUpvotedContent(String feedUrl) {
        ChatFeedPresenter presenter = forumChatFragment.getChatFeedPresenter();
        likedPostsPresenter.showUpvotedContent(presenter, feedUrl);
    }

    private void setupToolbar(ScreenStyle styles) {
        Scaffold.NavigationBarAppearance navBarStyle = styles.getNavigationBarAppearance();
        toolbar.setTitleTextColor(navBarStyle.getTextColor());
        // The background colour comes from ComponentFacade, not from the ScreenStyle, while the
        // title colour and title text do come from the style.
        toolbar.setBackgroundColor(ComponentFacade.getNavBarBackgroundColor());
        toolbar.setTitle(styles.getTitle());
        toolbar.setNavigationIcon(R.drawable.top_bar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupBackground(ScreenStyle styles) {
        // The ScreenStyle's background object styles the view itself, so the activity needs no
        // knowledge of the background type.
        styles.getBackground().stylizeViewBackground(backgroundView);
    }
}
