/*
 * Runs a user profile page for the passive ProfileView. The constructor picks which user to show,
 * from the room or the logged-in account, and sets the swipe indicators. setupProfile then reads
 * the profile screen config, picks own, creator or plain-user navigation and registers model
 * listeners. loadUserDetails fetches the user, and its callback swaps in the loaded user, repeats
 * setup and binds the card. Related content is paged by timestamp and appended through
 * RelatedContentCallback. The user field is shared state: the load callback and the account-update
 * listener replace it, and the vote callbacks read it.
 */
package com.daltaro.profile;

import com.daltaro.AppSettings;
import com.daltaro.AppUtils;
import com.daltaro.common.ApiError;
import com.daltaro.core.ContentClickListener;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.ui.adapter.ProfileAdapter;
import com.daltaro.ui.card.CreatorCardView;
import com.daltaro.ui.card.ProfileCardView;
import com.daltaro.ui.card.ProfileDetailsView;
import com.daltaro.config.FeatureFlags;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Menu;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ContentReferences;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.ProfileRoom;
import com.daltaro.model.room.Room;
import com.daltaro.net.RelatedContentRequestConfig;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.paygate.PayGateTracker;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.utils.ContentOpener;
import com.daltaro.utils.RequestContext;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePresenter implements ContentClickListener
{
	ProfileView view;
	/**
	 * Holds only an id until details load; replaced wholesale by onUserLoaded and by
	 * AccountUpdateListener.
	 */
	User user;
	ModelFailureListener userListener;
	AccountUpdateListener accountListener;
	Model model;
	ProfileRoom room;
	/**
	 * Filled only by setupSelfNavigation, so on another user's profile the settings and VIP chat
	 * lookups find nothing.
	 */
	Map<String, Menu.MenuItem> menuItems;
	/**
	 * Set to profile_fragment in the constructor; overrideTransition uses the side-nav transition
	 * only when this equals side_nav, ignoring case.
	 */
	String origin;
	private Screen.ForumProfileScreen profileScreen;
	private CreatorCardView creatorCard;
	private ProfileDetailsView userCard;
	private NetworkResources networkResources;
	/**
	 * Read once in initModel; it, not the user's own VIP state, decides the creator card's avatar
	 * mark.
	 */
	boolean subscriptionEnabled;

	/**
	 * Runs before any details are loaded, so the user starts with just its resolved id; initModel
	 * must run before setupProfile, which uses model.
	 */
	public ProfilePresenter(ProfileView profileView, ProfileRoom profileRoom)
	{
		room = profileRoom;
		view = profileView;
		origin = "profile_fragment";
		final String userId = resolveUserId(room.getUserId());
		user = new User();
		user.setId(userId);
		applySwipeIndicators(profileView, profileRoom);
		initModel();
	}

	static String resolveUserId(String userId)
	{
		// replace ID with the logged in user's one if empty or current user requested
		if(AppUtils.isEmpty(userId) || "current_user".equals(userId))
		{
			UserLogin userLogin = Model.getInstance().getUserLogin();
			if(userLogin != null)
			{
				userId = userLogin.getId();
			}
		}
		// With no login the empty or current_user value comes back unchanged.
		return userId;
	}

	/**
	 * Called again from onUserLoaded, after the real access level is known, so navigation and the
	 * creator flag are rebuilt from the loaded user.
	 */
	public void setupProfile()
	{
		profileScreen = ComponentFacade.getProfileScreen();
		networkResources = ComponentFacade.getNetworkResources();
		setupNavigation();
		updateCreatorFlag();
		view.setBackground(profileScreen.getBackground());
		view.setupToolbar(ComponentFacade.getNavBarBackgroundColor());
		// The listeners of an earlier setup are replaced, so each event reaches this page once.
		model.removeListener(userListener);
		model.removeListener(accountListener);
		userListener = new ModelFailureListener(this);
		model.addListener(userListener, Model.Event.USER);
		// The account-update listener is only added when the profile id matches the logged-in id,
		// ignoring case; a missing login gives an empty id.
		User selfUser = model.getUserLogin();
		String selfUserId = selfUser != null ? selfUser.getId() : "";
		String profileUserId = user.getId();
		if((selfUserId != null) && (profileUserId != null) && selfUserId.equalsIgnoreCase(
				profileUserId))
		{
			accountListener = new AccountUpdateListener(this);
			model.addListener(accountListener, Model.Event.ACCOUNT_UPDATE);
		}
	}

	/**
	 * Only starts the request; the result arrives in UserLoginCallback, which calls onUserLoaded.
	 */
	public void loadUserDetails()
	{
		String apiKey = AppUtils.getApiKey();
		Requests.getUserDetails(new UserLoginCallback(this), apiKey, user.getId());
	}

	public void overrideTransition()
	{
		if(view.isActivityValid())
		{
			if((origin != null) && origin.equalsIgnoreCase("side_nav"))
			{
				view.overrideTransitionForSideNav();
			}
			else
			{
				view.overrideTransitionForOtherNav();
			}
		}
	}

	public ProfileAdapter createProfileAdapter()
	{
		return new ProfileAdapter(ComponentFacade.getProfileScreen());
	}

	/**
	 * Each page of results ends the loading state, even when the list is empty.
	 */
	public void appendContent(List<ContentReference> references)
	{
		view.appendData(references);
		view.setLoading(false);
	}

	/**
	 * A null reference asks for the first page; buildRelatedRequest returns a config on every
	 * path, so the null check never skips the request here.
	 */
	public void loadRelatedContent(ContentReference reference)
	{
		RelatedContentRequestConfig config = buildRelatedRequest(reference);
		if(config != null)
		{
			Requests.getRelatedContentForUser(config);
		}
	}

	/**
	 * Only VIP content with the paygate flag on goes to the paygate; everything else, a null
	 * reference included, goes to ContentOpener.
	 */
	public void openContent(final ContentReference reference)
	{
		boolean isVipContent = reference != null && reference.isVip();
		if(isVipContent && FeatureFlags.shouldShowPaygate())
		{
			PayGateTracker.getInstance().trackSource("tile", reference.getId());
			view.launchPaygate(reference, user.getId(), "user_profile");
		}
		else
		{
			new ContentOpener(this).open(reference);
		}
	}

	@Override public void openViewedContent(ViewedContent viewedContent)
	{
		if(view.isActivityValid())
		{
			view.startCinemaActivity(viewedContent, "user_profile");
		}
	}

	/**
	 * Does nothing when the settings menu item was not stored, which is the case on any profile
	 * but the user's own.
	 */
	public void openEditProfile()
	{
		Screen.SettingsScreen settings = getAccessorySettingsScreen();
		if(settings != null)
		{
			String screenId = settings.getEditProfileScreen().getReferenceId();
			Class handler = ComponentFacade.getHandlerFromReference(screenId);
			if((handler != null) && view.isActivityValid())
			{
				view.navigateToActivity(handler);
			}
		}
	}

	public void openUpvotedPosts()
	{
		Screen.SettingsScreen settings = getAccessorySettingsScreen();
		if(settings != null)
		{
			String screenId = settings.getUpvotedPostsScreen().getReferenceId();
			Class handler = ComponentFacade.getHandlerFromReference(screenId);
			if((handler != null) && view.isActivityValid())
			{
				view.navigateToActivity(handler);
			}
		}
	}

	public void openChangePassword()
	{
		Screen.SettingsScreen settings = getAccessorySettingsScreen();
		if(settings != null)
		{
			String screenId = settings.getChangePasswordScreen().getReferenceId();
			Class handler = ComponentFacade.getHandlerFromReference(screenId);
			if((handler != null) && view.isActivityValid())
			{
				view.navigateToActivity(handler);
			}
		}
	}

	public void openHelpCenter()
	{
		String helpCenterUrl = model.getInitData().getHelpCenterUrl();
		view.navigateToWebPage(helpCenterUrl);
	}

	public void contactSupport()
	{
		String email = model.getInitData().getEmailSupport();
		view.navigateToEmail(email);
	}

	public void showTerms()
	{
		Requests.getTos(new WebPageCallback(this));
	}

	public void openPrivacyPolicy()
	{
		String privacyUrl = model.getInitData().getPrivacyUrl();
		view.navigateToWebPage(privacyUrl);
	}

	/**
	 * The model is logged out even when the activity is no longer valid; only the navigation is
	 * skipped.
	 */
	public void logout()
	{
		model.logout();
		if(view.isActivityValid())
		{
			view.navToActivityClearHistory(LoginAndRegistrationPage.class);
		}
	}

	/**
	 * Runs only while the paygate flag is off.
	 */
	public void openVipChat()
	{
		if(!FeatureFlags.shouldShowPaygate())
		{
			Class handler = getAccessoryVipChatHandler();
			if((handler != null) && view.isActivityValid())
			{
				view.navigateToActivity(handler);
			}
		}
	}

	/**
	 * Optimistic update: the icon flips before the request, and the stored following flag is left
	 * alone until VoteCallback. Example: following is true, the icon shows not followed and the
	 * un-upvote URL is sent.
	 */
	public void toggleVote()
	{
		view.refreshVoteIcon(!user.isFollowing());
		String targetUrl = user.isFollowing() ?
				networkResources.getUserUnupvoteURL() :
				networkResources.getUserUpvoteURL();
		Requests.voteUser(new VoteCallback(this, user), user.getId(), targetUrl);
	}

	/**
	 * No callback is given, so the page closes without waiting for the block result.
	 */
	public void blockUser()
	{
		String blockUrl = networkResources.getUserBlockURL();
		Requests.blockUserRequest(user.getId(), blockUrl);
		view.onBackPressed();
	}

	public void trackCellClick(Tracking tracking)
	{
		if((tracking != null))
		{
			Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%", "profile_room")
					.prepareTrackingUrls(tracking.getCellClick()));
		}
	}

	/**
	 * Recomputed from the access level on each setup, so a user loaded after construction gets the
	 * right flag.
	 */
	void updateCreatorFlag()
	{
		if(isCreator())
		{
			user.setIsCreator(true);
		}
		else
		{
			user.setIsCreator(false);
		}
	}

	/**
	 * The view is expected to create the chosen card and pass it back through bindCreatorCard or
	 * bindUserCard.
	 */
	public void initializeCard()
	{
		if(isCreator())
		{
			view.initializeCreatorCard();
		}
		else
		{
			view.initializeUserCard();
		}
	}

	public void bindUserCard(ProfileDetailsView profile)
	{
		userCard = profile;
		bindNames(userCard);
		bindAvatar(userCard);

		// A user without VIP data counts as non-VIP.
		final boolean isVipUser = user.getVip() != null && user.getVip().isActive();
		if(isVipUser)
		{
			userCard.setVipMarkAtAvatar();
		}
		else
		{
			userCard.setNonVipMarkAtAvatar();
		}

		if(user.isVerified())
		{
			userCard.setVerifiedMarkAtAvatar();
		}
	}

	/**
	 * The creator card's VIP mark follows the app subscription setting, not the user's VIP record.
	 */
	public void bindCreatorCard(CreatorCardView creator)
	{
		creatorCard = creator;
		bindNames(creatorCard);
		bindAvatar(creatorCard);
		creatorCard.setTagline(user.getProfileTagline());

		if(subscriptionEnabled)
		{
			creatorCard.setVipMarkAtAvatar();
		}
		else
		{
			creatorCard.setNonVipMarkAtAvatar();
		}

		if(user.isVerified())
		{
			creatorCard.setVerifiedMarkAtAvatar();
		}
	}

	/**
	 * Returns null when no settings item was stored; the cast assumes that reference points at a
	 * settings screen.
	 */
	Screen.SettingsScreen getAccessorySettingsScreen()
	{
		Screen.SettingsScreen settings = null;
		Menu.MenuItem settingsItem = menuItems.get("Accessory Settings");
		if(settingsItem != null)
		{
			String screenId = settingsItem.getDestination().getReferenceId();
			settings = (Screen.SettingsScreen)model.getScreen(screenId);
		}
		return settings;
	}

	/**
	 * Returns null when no VIP chat item was stored.
	 */
	Class getAccessoryVipChatHandler()
	{
		Class handler = null;
		Menu.MenuItem chatItem = menuItems.get("Accessory VIP Chat");
		if(chatItem != null)
		{
			String screenId = chatItem.getDestination().getReferenceId();

			Screen.ForumScreen forum = (Screen.ForumScreen)model.getScreen(screenId);
			handler = forum.getHandler();
		}
		return handler;
	}

	/**
	 * Example: name Ana and username ana compare equal ignoring case, so ana is primary and the
	 * secondary name is blank; name Ana Ruiz gives Ana Ruiz above ana.
	 */
	void bindNames(ProfileCardView profile)
	{
		final String name = user.getName();
		final String username = user.getUsername();

		if(AppUtils.isEmpty(name) || name.equalsIgnoreCase(username))
		{
			profile.setPrimaryName(username);
			profile.setSecondaryName("");
		}
		else
		{
			profile.setPrimaryName(name);
			profile.setSecondaryName(username);
		}
	}

	RelatedContentRequestConfig buildRelatedRequest(ContentReference reference)
	{
		// page from just before the given item, or from now for the first page
		long timestamp = reference == null ? System.currentTimeMillis() : reference.getTimestamp() - 1;
		// Example: an item with timestamp 1000 asks for content from 999 back to 0, so that item
		// is not returned again.
		return new RelatedContentRequestConfig.UserRequestBuilder().callback(new RelatedContentCallback(
				this)).userId(user.getId()).context(RequestContext.getContext()).fromTime(
				timestamp).toTime(0).build();
	}

	/**
	 * Uses the shared Model singleton; reads subscription state once, so later changes are not
	 * seen by this presenter.
	 */
	void initModel()
	{
		model = Model.getInstance();
		menuItems = new HashMap<>();
		subscriptionEnabled = model.getInitData().getSubscription().isEnabled();
	}

	/**
	 * Own profile is checked first, so a creator viewing their own page gets self navigation, not
	 * creator navigation.
	 */
	private void setupNavigation()
	{
		User selfUser = model.getUserLogin();
		String selfUserId = selfUser != null ? selfUser.getId() : "";
		String profileUserId = user.getId();
		if((selfUserId != null) && (profileUserId != null) && selfUserId.equalsIgnoreCase(
				profileUserId))
		{
			setupSelfNavigation();
		}
		else
		{
			if(isCreator())
			{
				setCreatorNavigation();
			}
			else
			{
				view.setUserProfileNavigation();
				view.refreshVoteIcon(user.isFollowing());
			}
		}
		view.setToolbarIconColor(ComponentFacade.getNavBarIconTintColor());
	}

	/**
	 * Only the API_OWNER access level, ignoring case, counts as creator; a null level is not a
	 * creator.
	 */
	boolean isCreator()
	{
		return "API_OWNER".equalsIgnoreCase(user.getAccessLevel());
	}

	private void setCreatorNavigation()
	{
		view.setCreatorProfileNavigation();
	}

	/**
	 * Own-profile accessories differ for creators and users; only the two accessory items the
	 * presenter acts on are kept, and a repeated setup overwrites them under the same keys.
	 */
	private void setupSelfNavigation()
	{
		boolean isPasswordChangeable = AppSettings.getInstance().isChangePasswordEnabled();
		List<Menu.MenuItem> items;
		if(isCreator())
		{
			items = profileScreen.getAccessoriesCreatorOwn();
		}
		else
		{
			items = profileScreen.getAccessoriesUserOwn();
		}

		view.setSelfProfileNavigation();
		view.setChangePasswordVisible(isPasswordChangeable);

		for(int i = 0, n = items.size(); i < n; i++)
		{
			Menu.MenuItem menuItem = items.get(i);
			// Identifiers must be non-null, since a switch on a null String throws. The settings
			// and VIP chat items are stored.
			final String id = menuItem.getIdentifier();
			switch(id)
			{
				case "Accessory Settings":
				case "Accessory VIP Chat":
					menuItems.put(id, menuItem);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Any non-empty asset list shows the preview; otherwise the view draws a default avatar from
	 * the display name.
	 */
	void bindAvatar(ProfileCardView profile)
	{
		List<Asset> assets = FestivalComponentFacade.getAssets(user);
		String name = user.getName();
		if(!AppUtils.isEmpty(assets))
		{
			profile.setProfileAvatar(FestivalComponentFacade.getPreview(user));
		}
		else
		{
			profile.setDefaultAvatar(name);
		}
	}

	/**
	 * Sends nothing when the room has no tracking data.
	 */
	private void sendComponentViewTracking()
	{
		if(room.getTracking() != null)
		{
			List<String> componentUrls = room.getTracking().getComponentViewTrackingUrls();
			Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%", "profile_room")
					.addTrackingMacro("%%USER_ID%%", user.getId()).prepareTrackingUrls(componentUrls));
		}
	}

	/**
	 * Hands a loaded user to onUserLoaded; a failure is only logged, so the page keeps the
	 * placeholder user.
	 */
	private static class UserLoginCallback extends PresenterCallback<UserLogin, ProfilePresenter>
	{
		private UserLoginCallback(ProfilePresenter presenter)
		{
			super(presenter);
		}

		@Override public void onSuccess(UserLogin user, ProfilePresenter presenter)
		{
			presenter.onUserLoaded(user);
		}

		@Override public void onFailure(ApiError error, ProfilePresenter presenter)
		{
			AppUtils.logError(error);
		}
	}

	/**
	 * The result is dropped if the activity is gone. Order matters: the card is created, setup
	 * rebuilds navigation and listeners for the loaded user, then the stored card field is bound.
	 */
	private void onUserLoaded(User loadedUser)
	{
		if(!view.isActivityValid())
		{
			return;
		}
		user = loadedUser;
		initializeCard();
		setupProfile();
		if(isCreator())
		{
			bindCreatorCard(creatorCard);
		}
		else
		{
			bindUserCard(userCard);
		}
	}

	/**
	 * Static so the constructor can call it before the model is set; TOP shows only the bottom
	 * indicator pointing down, BOTTOM only the top one, STAND_ALONE neither.
	 */
	static void applySwipeIndicators(
			ProfileView profileView, ProfileRoom profileRoom)
	{
		Room.Orientation orientation = profileRoom.getOrientation();
		switch(orientation)
		{
			case TOP:
				profileView.setTopSwipeIndicatorGone();
				profileView.setBottomSwipeIndicatorVisible();
				profileView.setBottomIndicatorDown();
				break;
			case BOTTOM:
				profileView.setTopSwipeIndicatorVisible();
				profileView.setBottomSwipeIndicatorGone();
				profileView.setTopIndicatorDown();
				break;
			case STAND_ALONE:
				profileView.setTopSwipeIndicatorGone();
				profileView.setBottomSwipeIndicatorGone();
				break;
			default:
				break;
		}
	}

	/**
	 * Model change events are ignored; failures are only logged.
	 */
	static class ModelFailureListener implements Model.ModelListener
	{
		private WeakReference<ProfilePresenter> presenterRef;

		public ModelFailureListener(ProfilePresenter presenter)
		{
			presenterRef = new WeakReference<>(presenter);
		}

		@Override public void onModelChanged(Model model, Model.Event event, Object data)
		{
			/* NO OP */
		}

		@Override public void onModelFailure(Model model, Model.Event event, Throwable error)
		{
			AppUtils.logError(error);
		}
	}

	/**
	 * Replaces the presenter's user with the latest login and rebinds whichever card matches the
	 * new access level; nothing happens once the presenter is collected or no login exists.
	 */
	static class AccountUpdateListener implements Model.ModelListener
	{
		private WeakReference<ProfilePresenter> presenterRef;

		public AccountUpdateListener(ProfilePresenter presenter)
		{
			presenterRef = new WeakReference<>(presenter);
		}

		@Override public void onModelChanged(Model model, Model.Event event, Object data)
		{
			ProfilePresenter presenter = presenterRef.get();
			if(presenter != null)
			{
				UserLogin userLogin = model.getUserLogin();
				if(userLogin != null)
				{
					presenter.user = userLogin;
					if(presenter.isCreator())
					{
						presenter.bindCreatorCard(presenter.creatorCard);
					}
					else
					{
						presenter.bindUserCard(presenter.userCard);
					}
				}
			}
		}

		@Override public void onModelFailure(Model model, Model.Event event, Throwable error)
		{
			AppUtils.logError(error);
		}
	}

	/**
	 * Flips the flag on the user captured when the vote was sent, then syncs the icon; a toast
	 * appears only for a new follow.
	 */
	void toggleFollowing(User user)
	{
		final boolean followingNow = !user.isFollowing();
		user.setFollowing(followingNow);
		view.refreshVoteIcon(followingNow);
		if(followingNow)
		{
			view.showFollowToast(user.getName());
		}
	}

	/**
	 * Sends the error text as an app-error tracking ping.
	 */
	public static void reportError(String error)
	{
		Requests.sendTrackingPingForAppError(260, error);
	}

	/**
	 * Keeps the user that was current at vote time, so the result is applied to that object.
	 */
	static class VoteCallback extends PresenterCallback<Object, ProfilePresenter>
	{
		private User user;

		public VoteCallback(ProfilePresenter presenter, User user)
		{
			super(presenter);
			this.user = user;
		}

		@Override public void onSuccess(Object object, ProfilePresenter presenter)
		{
			presenter.toggleFollowing(user);
		}

		@Override public void onFailure(ApiError error, ProfilePresenter presenter)
		{
			// The icon flipped when the vote was sent goes back to the stored state.
			presenter.view.refreshVoteIcon(user.isFollowing());
			AppUtils.logError(error);
		}
	}

	/**
	 * Example: viewable true, not stand-alone and secondView false returns early; a stand-alone
	 * room or a second view tracks the screen view.
	 */
	public void onProfileViewed(boolean viewable, boolean secondView)
	{
		if(!viewable || !isStandAlone() && !secondView)
		{
			return;
		}
		PayGateTracker.getInstance().trackSource("profile_view");
		AnalyticsTracker.getInstance().trackScreen("profile_room");
		sendComponentViewTracking();
	}

	public boolean isStandAlone()
	{
		return room.getOrientation() == Room.Orientation.STAND_ALONE;
	}

	/**
	 * Receives the terms page as an HTML string and shows it in the view while the presenter still
	 * exists.
	 */
	static class WebPageCallback implements ResponseCallback
	{
		private WeakReference<ProfilePresenter> presenterRef;

		public WebPageCallback(ProfilePresenter presenter)
		{
			presenterRef = new WeakReference<>(presenter);
		}

		@Override public void onSuccess(Object pageObject)
		{
			showHtmlPage((String)pageObject);
		}

		public void showHtmlPage(String html)
		{
			ProfilePresenter presenter = presenterRef.get();
			if(presenter != null)
			{
				presenter.view.navigateToWebPageWithHtml(html);
			}
		}

		@Override public void onFailure(ApiError error)
		{
			ProfilePresenter presenter = presenterRef.get();
			if(presenter != null)
			{
				AppUtils.logError(error);
			}
		}

		@Override public void onFailure(Throwable error)
		{
			// Not every failure is an ApiError, so it is logged as it comes.
			AppUtils.logError(error);
		}
	}

	/**
	 * Feeds each page of related content into appendContent.
	 */
	static class RelatedContentCallback extends PresenterCallback<ContentReferences, ProfilePresenter>
	{
		public RelatedContentCallback(ProfilePresenter presenter)
		{
			super(presenter);
		}

		@Override public void onSuccess(ContentReferences references, ProfilePresenter presenter)
		{
			presenter.appendContent(references.getContentReferences());
		}
	}
}
