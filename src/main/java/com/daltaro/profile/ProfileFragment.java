/*
 * Shows a profile room through ProfilePresenter, which drives the view through the ProfileView
 * methods here: toolbar menus and colours, background, cards, swipe indicators and navigation. The
 * fragment itself owns the RecyclerView grid and its paging. The room arrives through setRoom as a
 * serializable argument and is read once, when the first onCreateView builds the presenter and
 * adapter; later views reuse both. A scroll listener asks for the next page, using the last shown
 * reference as the cursor, guarded by the loading and allLoaded flags that setLoading and
 * appendData keep.
 */
package com.daltaro.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.daltaro.activities.CinemaActivity;
import com.daltaro.config.FeatureFlags;
import com.daltaro.model.Background;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.ProfileRoom;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.profile.relatedcontent.RelatedContentViewHolder;
import com.daltaro.room.RoomView;
import com.daltaro.ui.adapter.ProfileAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The profile room: the user's card and content grid, which pages on scrolling. The toolbar holds
 * the settings actions on your own profile (and the VIP chat on the creator's own), follow and
 * block on another user's, and the way to VIP on a creator's.
 */
public class ProfileFragment extends Fragment implements ProfileView, RoomView<ProfileRoom>, Toolbar.OnMenuItemClickListener,
		RelatedContentViewHolder.ItemClickListener
{
	/**
	 * Bundle key under which setRoom stores the room.
	 */
	private static final String ROOM_KEY = "ROOM_KEY";

	/**
	 * Package-visible; created on the first onCreateView and kept when the view is rebuilt, so
	 * null means no view has been built yet.
	 */
	ProfilePresenter presenter;
	private ProfileAdapter adapter;
	private RecyclerView list;
	private Toolbar toolbar;
	private ImageView topIndicator;
	private ImageView bottomIndicator;
	private SimpleDraweeView backgroundView;
	/**
	 * True from loadPage until the presenter calls setLoading(false); blocks a second page request
	 * while one is pending.
	 */
	private boolean loading;
	/**
	 * Set by appendData when a page comes back empty, which stops further paging.
	 */
	private boolean allLoaded;
	/** How often the room was shown. */
	private int views;

	@Override
	public void setRoom(ProfileRoom room)
	{
		// Kept in the arguments so the room survives the system re-creating the fragment, when
		// plain fields would be lost.
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		backgroundView = view.findViewById(R.id.profile_background);
		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setOnMenuItemClickListener(this);
		topIndicator = view.findViewById(R.id.swipe_indicator_top);
		bottomIndicator = view.findViewById(R.id.swipe_indicator_bottom);
		list = view.findViewById(R.id.profile_list);
		// Three columns; the span lookup below gives position 0 the full row.
		final GridLayoutManager layout = new GridLayoutManager(getContext(), 3);
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Row 0 is the profile card across all 3 columns; each content cell takes 1, so
				// three cells fit on every later row.
				return position == 0 ? 3 : 1;
			}
		});
		list.setLayoutManager(layout);
		list.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// Runs on every scroll event, so the flags prevent duplicate requests: with 10
				// items, reaching position 9 loads once, and no more until that page arrives and
				// clears loading.
				if (!loading && !allLoaded && layout.findLastVisibleItemPosition() == adapter.getItemCount() - 1)
				{
					// The last reference already in the adapter is the cursor for the next page.
					loadPage(adapter.getLastReference());
				}
			}
		});
		// The pager hands back this instance when it shows the page again: the presenter and the
		// rows stay, so the loads sent before land once, and the new views get the indicators.
		if (presenter == null)
		{
			presenter = new ProfilePresenter(this, (ProfileRoom) getArguments().getSerializable(ROOM_KEY));
			adapter = presenter.createProfileAdapter();
			adapter.setListener(this);
			// A null cursor asks for the first page.
			loadPage(null);
		}
		else
		{
			ProfilePresenter.applySwipeIndicators(this, presenter.room);
		}
		// Needed on both branches because the RecyclerView is new each time the view is built.
		list.setAdapter(adapter);
		// This and the user-details load run on every view creation, not only the first.
		presenter.setupProfile();
		presenter.loadUserDetails();
		viewed();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// The pager can call this before any view exists; viewed then does nothing, because
		// presenter is still null.
		viewed();
	}

	/**
	 * Tells the presenter each time the room shows.
	 */
	private void viewed()
	{
		if (presenter != null && getUserVisibleHint())
		{
			// The second argument is false only the first time: views goes from 0 to 1 and 0 > 0
			// is false, and every later showing passes true.
			presenter.onProfileViewed(true, views++ > 0);
		}
	}

	private void loadPage(ContentReference last)
	{
		// Set before the request so scroll events that arrive in between do not start another one.
		setLoading(true);
		presenter.loadRelatedContent(last);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_edit_profile:
				presenter.openEditProfile();
				break;
			case R.id.action_liked_posts:
				presenter.openUpvotedPosts();
				break;
			case R.id.action_change_password:
				presenter.openChangePassword();
				break;
			case R.id.action_help_center:
				presenter.openHelpCenter();
				break;
			case R.id.action_contact_support:
				presenter.contactSupport();
				break;
			case R.id.action_terms:
				presenter.showTerms();
				break;
			case R.id.action_privacy:
				presenter.openPrivacyPolicy();
				break;
			case R.id.action_logout:
				presenter.logout();
				break;
			case R.id.action_follow:
				presenter.toggleVote();
				break;
			case R.id.action_block:
				presenter.blockUser();
				break;
			case R.id.action_vip_chat:
				presenter.openVipChat();
				break;
			default:
				// Any other item, such as the go-VIP action on a creator's profile, opens the pay
				// gate.
				launchPaygate();
		}
		// Every item counts as handled, including unknown ids.
		return true;
	}

	@Override
	public void onContentClicked(ContentReference relatedContent)
	{
		presenter.trackCellClick(relatedContent.getTracking());
		presenter.openContent(relatedContent);
	}

	@Override
	public void setupToolbar(int color)
	{
		toolbar.setBackgroundColor(color);
	}

	@Override
	public void setToolbarIconColor(int color)
	{
		// mutate gives this icon its own drawable state, so the tint does not spread to other
		// views that share the same overflow icon.
		toolbar.getOverflowIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public void initializeCreatorCard()
	{
		// createCard gets true here and false in initializeUserCard; the presenter then binds the
		// room's data to the card.
		presenter.bindCreatorCard(adapter.createCard(list, true));
	}

	@Override
	public void initializeUserCard()
	{
		presenter.bindUserCard(adapter.createCard(list, false));
	}

	@Override
	public void setBackground(Background background)
	{
		background.stylizeViewBackground(backgroundView);
	}

	@Override
	public void overrideTransitionForSideNav()
	{
		getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void overrideTransitionForOtherNav()
	{
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void navigateToActivity(Class activityClass)
	{
		startActivity(new Intent(getActivity(), activityClass));
		// Right after the start, the presenter chooses the side-nav or the other transition.
		presenter.overrideTransition();
	}

	@Override
	public void navigateToWebPage(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Override
	public void navigateToWebPageWithHtml(String html)
	{
		WebView page = new WebView(getActivity());
		// With a null base URL, relative links in the HTML have nothing to resolve against.
		page.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		new AlertDialog.Builder(getActivity()).setView(page).setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public void navigateToEmail(String address)
	{
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	@Override
	public void setSelfProfileNavigation()
	{
		setMenu(R.menu.menu_profile_self);
		// The menu is inflated fresh, then the VIP chat item is shown only when the presenter
		// reports a creator.
		toolbar.getMenu().findItem(R.id.action_vip_chat).setVisible(presenter.isCreator());
	}

	@Override
	public void setCreatorProfileNavigation()
	{
		setMenu(R.menu.menu_profile_creator);
		// The go-VIP item stays hidden when the feature flag turns the pay gate off.
		toolbar.getMenu().findItem(R.id.action_go_vip).setVisible(FeatureFlags.shouldShowPaygate());
	}

	@Override
	public void setUserProfileNavigation()
	{
		setMenu(R.menu.menu_profile_user);
	}

	private void setMenu(int menu)
	{
		// Clearing first stops items from a previous menu remaining when the profile type changes.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(menu);
	}

	@Override
	public void navToActivityClearHistory(Class activityClass)
	{
		// CLEAR_TASK with NEW_TASK drops the whole back stack, so Back cannot return to the
		// screens that were behind it.
		startActivity(new Intent(getActivity(), activityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void refreshVoteIcon(boolean currentlyFollowed)
	{
		// Title and star icon change together; the follow item exists only in the menu that
		// contains it.
		toolbar.getMenu().findItem(R.id.action_follow).setTitle(currentlyFollowed ? R.string.following : R.string.follow)
				.setIcon(currentlyFollowed ? android.R.drawable.star_on : android.R.drawable.star_off);
	}

	@Override
	public void setChangePasswordVisible(boolean visible)
	{
		toolbar.getMenu().findItem(R.id.action_change_password).setVisible(visible);
	}

	@Override
	public boolean isActivityValid()
	{
		// False once the fragment is detached or its activity is finishing, so the presenter can
		// check this before touching the UI.
		return getActivity() != null && !getActivity().isFinishing();
	}

	@Override
	public void startCinemaActivity(ViewedContent viewedContent, String origin)
	{
		CinemaActivity.start(getActivity(), viewedContent, origin);
	}

	/**
	 * An empty page is the end of the user's content.
	 */
	@Override
	public void appendData(List<ContentReference> references)
	{
		// Overwritten on each page, so it reflects only the latest one.
		allLoaded = references.isEmpty();
		adapter.append(references);
	}

	@Override
	public void onBackPressed()
	{
		getActivity().onBackPressed();
	}

	@Override
	public void showFollowToast(String userName)
	{
		Toast.makeText(getActivity(), getString(R.string.now_following, userName), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void launchPaygate()
	{
		startActivity(new Intent(getActivity(), VipPayGateActivity.class));
	}

	@Override
	public void launchPaygate(ContentReference contentReference, String creatorId, String origin)
	{
		// Opens the same pay gate as the toolbar.
		launchPaygate();
	}

	@Override
	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	/**
	 * The indicators' art points up.
	 */
	@Override
	public void setTopIndicatorDown()
	{
		// Turning the view 180 degrees makes the art point down.
		topIndicator.setRotation(180);
	}

	@Override
	public void setBottomIndicatorDown()
	{
		bottomIndicator.setRotation(180);
	}

	@Override
	public void setTopSwipeIndicatorVisible()
	{
		topIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void setBottomSwipeIndicatorVisible()
	{
		bottomIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTopSwipeIndicatorGone()
	{
		topIndicator.setVisibility(View.GONE);
	}

	@Override
	public void setBottomSwipeIndicatorGone()
	{
		bottomIndicator.setVisibility(View.GONE);
	}

	@Override
	public void setGoVipButton(String buttonText)
	{
		toolbar.getMenu().findItem(R.id.action_go_vip).setTitle(buttonText);
	}
}
