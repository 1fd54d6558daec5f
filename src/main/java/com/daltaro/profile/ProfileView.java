/*
 * Contract for the screen the profile presenter drives: toolbar, card creation, navigation, vote
 * state, content list and swipe indicators.
 */
package com.daltaro.profile;

import com.daltaro.model.Background;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ViewedContent;

import java.util.List;

public interface ProfileView extends ComponentAwareHandler
{
	void setupToolbar(int color);
	void setToolbarIconColor(int color);

	void initializeCreatorCard();

	void initializeUserCard();

	void setBackground(Background background);

	void overrideTransitionForSideNav();

	void overrideTransitionForOtherNav();

	void navigateToActivity(Class activityClass);

	void navigateToWebPage(String url);

	void navigateToWebPageWithHtml(String html);

	void navigateToEmail(String address);

	void setSelfProfileNavigation();

	void navToActivityClearHistory(Class activityClass);

	/**
	 * True draws the followed state; the presenter calls it before a vote completes and again to
	 * revert a failed one.
	 */
	void refreshVoteIcon(boolean currentlyFollowed);

	void setCreatorProfileNavigation();

	void setUserProfileNavigation();

	void setChangePasswordVisible(boolean visible);

	/**
	 * Checked before navigation and before applying a loaded user, so late results do not touch a
	 * closed screen.
	 */
	boolean isActivityValid();

	void startCinemaActivity(ViewedContent viewedContent, String origin);

	void appendData(List<ContentReference> references);

	void onBackPressed();

	void showFollowToast(String userName);

	void launchPaygate();

	/**
	 * Used for VIP content, with the profile user's id and an origin label.
	 */
	void launchPaygate(ContentReference contentReference, String creatorId, String origin);

	void setLoading(boolean loading);

	/**
	 * Called with the matching indicator-visibility methods from the room orientation.
	 */
	void setTopIndicatorDown();

	void setBottomIndicatorDown();

	void setTopSwipeIndicatorVisible();

	void setBottomSwipeIndicatorVisible();

	void setTopSwipeIndicatorGone();

	void setBottomSwipeIndicatorGone();

	void setGoVipButton(String buttonText);
}
