/*
 * Drives the home's profile pager under Robolectric against the StubServerRule server. Static
 * helpers sign in, build the home, move the pager to a page and read text, toolbar items and list
 * tiles from the ProfileFragment there. Each test seeds or changes server state or taps an action,
 * then polls with StubServerRule.await until the background work shows up in the views, in a
 * started intent or in the server's recorded state. The last test calls ProfilePresenter's rules
 * directly, on the presenter of a fragment that is already showing, so the results stay free of
 * loading timing.
 */
package com.daltaro.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.CinemaActivity;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.billing.TestBilling;
import com.daltaro.model.Model;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.ProfileRoom;
import com.daltaro.net.RelatedContentRequestConfig;
import com.daltaro.parsers.Parsers;
import com.daltaro.room.RoomActivity;
import com.daltaro.stubserver.FeedApi;
import com.daltaro.stubserver.ServerState;
import com.daltaro.ui.card.ProfileCardView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The profile rooms as the home shows them: own (page 0), the creator's (1) and Cleo's (4). */
@RunWith(RobolectricTestRunner.class)
public class ProfileRoomTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();

	/** Signs in with a seeded account and starts the app as the launcher does; gives the screen it opens. */
	public static Intent signIn(String name)
	{
		// The login finishes in the background; waiting until AppSettings holds a UserLogin makes
		// sure the launch intent is built for a signed-in app.
		Model.getInstance().login(name + "@example.com", name + "-secret");
		StubServerRule.await(() -> AppSettings.getInstance().getUserLogin() != null);
		return SplashPageTest.launch();
	}

	/**
	 * setup() runs the activity through its start-up lifecycle, so the pager and its pages exist
	 * when callers look them up.
	 */
	static RoomActivity home(String name)
	{
		return Robolectric.buildActivity(RoomActivity.class, signIn(name)).setup().get();
	}

	/**
	 * Switches without animation and idles the main looper so the pager attaches the page before
	 * the adapter's fragment for that position is read; the cast throws if that page is not a
	 * ProfileFragment.
	 */
	static ProfileFragment page(RoomActivity home, int page)
	{
		ViewPager pager = home.findViewById(R.id.room_pager);
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return (ProfileFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
	}

	/**
	 * Gives null when the view has no such id, so await conditions can compare with equals on a
	 * constant without a null check.
	 */
	static String text(ProfileFragment room, int id)
	{
		TextView view = room.getView().findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/**
	 * findItem gives null when the fragment's toolbar menu has no item with that id, which the
	 * creator page relies on for the follow action.
	 */
	static MenuItem item(ProfileFragment room, int id)
	{
		return ((Toolbar) room.getView().findViewById(R.id.toolbar)).getMenu().findItem(id);
	}

	/**
	 * performIdentifierAction runs the menu item's action the way a tap would, without a flag.
	 */
	static void click(ProfileFragment room, int id)
	{
		((Toolbar) room.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	/**
	 * Idling first lets pending layout and binding finish; findViewHolderForAdapterPosition gives
	 * null for a position that is not laid out, which would throw here, so callers scroll or wait
	 * beforehand.
	 */
	static View tile(ProfileFragment room, int position)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) room.getView().findViewById(R.id.profile_list)).findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void ownProfileShowsTheCardIndicatorsSettingsAndPagedContent()
	{
		// Seeds six video posts by u2, the signed-in member, each a second older than the one
		// before, so the own list has content to page through.
		for (int i = 1; i <= 6; i++)
		{
			rule.server().state().posts.add(new FeedApi.Post(Map.of("id", "b" + i, "type", "video", "user", Map.of("id", "u2")), System.currentTimeMillis() - i * 1000));
		}
		ProfileFragment own = page(home("ben"), 0);
		StubServerRule.await(() -> "Ben Ortiz".equals(text(own, R.id.primary_name)));
		View view = own.getView();
		assertEquals("ben", text(own, R.id.secondary_name));
		assertEquals(View.VISIBLE, view.findViewById(R.id.circle_image_vip_badge).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.circle_image_verified_badge).getVisibility());
		SimpleDraweeView avatar = view.findViewById(R.id.user_avatar);
		assertTrue(String.valueOf(avatar.getController()).contains("/images/avatar/default.png?name=Ben%20Ortiz&width=96"));
		assertEquals(View.GONE, view.findViewById(R.id.swipe_indicator_top).getVisibility());
		assertEquals(180, view.findViewById(R.id.swipe_indicator_bottom).getRotation(), 0);
		assertTrue(item(own, R.id.action_edit_profile).isVisible() && item(own, R.id.action_change_password).isVisible());

		RecyclerView list = view.findViewById(R.id.profile_list);
		// Each poll scrolls to the current last item, so the list keeps reaching its end while the
		// test waits for the adapter to hold nine items.
		StubServerRule.await(() -> {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			return list.getAdapter().getItemCount() == 9;
		});
		// Scrolling back lays out position 1 again, so tile() can read its view holder.
		list.scrollToPosition(1);
		assertEquals(View.VISIBLE, tile(own, 1).findViewById(R.id.play_image_view_holder).getVisibility());

		// Renaming through Model must reach the card that is already showing, without the page
		// being opened again.
		UserLogin ben = Model.getInstance().getUserLogin();
		ben.setName("Benjamin");
		Model.getInstance().updateAccount(ben);
		StubServerRule.await(() -> "Benjamin".equals(text(own, R.id.primary_name)));
		// an emptied display name leaves the user name alone on the card
		ben.setName("");
		Model.getInstance().updateAccount(ben);
		StubServerRule.await(() -> "ben".equals(text(own, R.id.primary_name)));
		assertEquals("", text(own, R.id.secondary_name));
	}

	@Test
	public void theCreatorsOwnProfileOpensTheVipChatOncePaid()
	{
		// Signs the creator's account in directly, then builds the home from the launch intent in
		// the same way home() does.
		Model.getInstance().login("dana@service.example", "dana-secret");
		StubServerRule.await(() -> AppSettings.getInstance().getUserLogin() != null);
		RoomActivity home = Robolectric.buildActivity(RoomActivity.class, SplashPageTest.launch()).setup().get();
		ProfileFragment own = page(home, 0);
		// The VIP chat item appears only after the profile has loaded, so its visibility is part
		// of the wait.
		StubServerRule.await(() -> "Coach Dana".equals(text(own, R.id.primary_name)) && item(own, R.id.action_vip_chat).isVisible());
		click(own, R.id.action_vip_chat);
		// Without a purchase the tap starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		// The purchased flag is reset in finally, so a failing assertion cannot leave it set for
		// the tests that follow.
		TestBilling.setPurchased(true);
		try
		{
			click(own, R.id.action_vip_chat);
			assertEquals(RoomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		finally
		{
			TestBilling.setPurchased(false);
		}
	}

	@Test
	public void anotherUserIsFollowedAndBlockedAndTheCreatorShowsTheWayToVip()
	{
		RoomActivity home = home("ben");
		ProfileFragment creator = page(home, 1);
		StubServerRule.await(() -> "Fitness coach. Short workouts, every day.".equals(text(creator, R.id.about_me)));
		assertEquals(View.VISIBLE, creator.getView().findViewById(R.id.circle_image_verified_badge).getVisibility());
		// On the creator's page the go-VIP action is shown and the follow item is absent from the
		// menu altogether, not just hidden.
		assertTrue(item(creator, R.id.action_go_vip).isVisible());
		assertNull(item(creator, R.id.action_follow));

		ProfileFragment cleo = page(home, 4);
		StubServerRule.await(() -> "Cleo Hart".equals(text(cleo, R.id.primary_name)));
		ServerState state = rule.server().state();
		click(cleo, R.id.action_follow);
		// The title flips as soon as the item is tapped, before the server has answered.
		assertEquals("Following", item(cleo, R.id.action_follow).getTitle().toString());
		// the toast comes with the vote's answer, after which the next tap unfollows
		StubServerRule.await(() -> "You are now following Cleo Hart.".equals(ShadowToast.getTextOfLatestToast()));
		// follows("u2") lists whom u2 follows, so u3 must be in it once the follow has been
		// stored.
		assertTrue(state.follows("u2").contains("u3"));
		click(cleo, R.id.action_follow);
		assertEquals("Follow", item(cleo, R.id.action_follow).getTitle().toString());
		StubServerRule.await(() -> !state.follows("u2").contains("u3"));
		// Blocking finishes the home straight away; the block request reaches the server
		// afterwards, hence the wait that follows.
		click(cleo, R.id.action_block);
		assertTrue(home.isFinishing());
		StubServerRule.await(() -> state.blocks("u2").contains("u3"));
	}

	@Test
	public void aMemberPageSwipedOutAndInBeforeItLoadedShowsItsCardAndTilesOnce() throws Exception
	{
		RoomActivity home = home("ben");
		ViewPager pager = home.findViewById(R.id.room_pager);
		// Switching to 3, then 2, then 3 without animation takes page 4 out of the pager and
		// brings it back before its profile has loaded.
		pager.setCurrentItem(3, false);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(3, false);
		// The test reads page 4's fragment through the adapter without ever selecting that page.
		ProfileFragment cleo = (ProfileFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(4);
		RecyclerView list = cleo.getView().findViewById(R.id.profile_list);
		StubServerRule.await(() -> "Cleo Hart".equals(text(cleo, R.id.primary_name)) && list.getAdapter().getItemCount() == 4);
		// The pause and the idle let any late or repeated responses arrive, so the asserts below
		// would catch a second bind that doubles the card or the tiles.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cleo Hart", text(cleo, R.id.primary_name));
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals(View.GONE, cleo.getView().findViewById(R.id.swipe_indicator_bottom).getVisibility());
	}

	@Test
	public void tilesOpenTheirContentAndAVipTileOpensThePayGate()
	{
		RoomActivity home = home("ben");
		ProfileFragment creator = page(home, 1);
		StubServerRule.await(() -> ((RecyclerView) creator.getView().findViewById(R.id.profile_list)).getAdapter().getItemCount() == 3);
		// Position 1 of the creator's list holds the VIP tile, which shows the VIP label.
		View vipTile = tile(creator, 1);
		assertEquals(View.VISIBLE, vipTile.findViewById(R.id.vip_label_container).getVisibility());
		vipTile.performClick();
		// A VIP tile opens the pay gate instead of its content and reports the tile source and the
		// content id to tracking.
		assertEquals("com.daltaro.paygate.VipPayGateActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		StubServerRule.await(() -> rule.server().state().tracking.contains("/v1/tracking/paygate?source=tile&contentId=p4"));

		tile(creator, 2).performClick();
		// A one-element array lets the lambda hand out the intent it polled, since the local
		// variables a lambda captures must be effectively final.
		Intent[] cinema = new Intent[1];
		StubServerRule.await(() -> (cinema[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals("com.daltaro.activities.CinemaActivity", cinema[0].getComponent().getClassName());
		// The started intent carries the tapped content as a serializable ViewedContent under
		// viewed_content.
		assertEquals("p1", ((ViewedContent) cinema[0].getSerializableExtra("viewed_content")).getContent().getId());
		assertTrue(rule.server().state().tracking.contains("/v1/tracking/click/profile_room/p1"));
		// Builds the cinema screen from that same intent to check that it shows the content's text
		// and that back closes it.
		CinemaActivity shown = Robolectric.buildActivity(CinemaActivity.class, cinema[0]).setup().get();
		assertEquals("Welcome to the forum! Post your workouts here.", ((TextView) shown.findViewById(R.id.stage_text_view)).getText().toString());
		shown.onBackPressed();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void settingsActionsOpenTheirScreensPagesAndMailAndLogOut()
	{
		RoomActivity home = home("ben");
		ProfileFragment own = page(home, 0);
		StubServerRule.await(() -> "Ben Ortiz".equals(text(own, R.id.primary_name)));
		List<String> opened = new ArrayList<>();
		for (int action : new int[] {R.id.action_edit_profile, R.id.action_liked_posts, R.id.action_change_password, R.id.action_help_center,
				R.id.action_privacy, R.id.action_contact_support, R.id.action_logout})
		{
			// Each action must start exactly one activity; getNextStartedActivity gives null
			// otherwise, and the line below would then throw.
			click(own, action);
			Intent intent = shadowOf(home).getNextStartedActivity();
			// An intent with no component is recorded as its action minus the first 22 characters,
			// which leaves VIEW or SENDTO as the expected list shows, plus its data. An explicit
			// intent is recorded as its class name after the last dot, plus its flags.
			opened.add(intent.getComponent() == null ? intent.getAction().substring(22) + " " + intent.getDataString()
					: intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + intent.getFlags());
		}
		// Logout comes last in the loop because it clears the stored login, which the following
		// assert checks; it also starts the login page with CLEAR_TASK and NEW_TASK.
		assertEquals(List.of("EditProfileActivity 0", "BumpedPostsActivity 0", "ChangePasswordActivity 0", "VIEW https://help.service.example/",
				"VIEW https://www.service.example/privacy", "SENDTO mailto:support@service.example",
				"LoginAndRegistrationPage " + (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)), opened);
		assertNull(AppSettings.getInstance().getUserLogin());

		// Terms opens a dialog rather than an activity; its WebView is loaded from an HTML string,
		// read back through loadDataWithBaseURL.
		click(own, R.id.action_terms);
		StubServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Terms of service</h1>"));

		// Moving away to page 1 and back to page 0 happens before the wait for the profile view,
		// screen and profile_view pay-gate tracking requests.
		page(home, 1);
		page(home, 0);
		StubServerRule.await(() -> rule.server().state().tracking.containsAll(List.of("/v1/tracking/view/profile_room?user=u2",
				"/v1/tracking/screen?name=profile_room", "/v1/tracking/paygate?source=profile_view")));
	}

	@Test
	public void profileRules() throws Exception
	{
		RoomActivity home = home("ben");
		ProfileFragment room = page(home, 1);
		// The presenter's user is swapped below, so the rules run on the fields the presenter
		// keeps rather than on freshly loaded data.
		ProfilePresenter presenter = room.presenter;
		// An empty id and current_user both resolve to the signed-in member's id u2; any other id
		// is kept as given.
		assertEquals(List.of("u2", "u2", "u3"), List.of(ProfilePresenter.resolveUserId(""), ProfilePresenter.resolveUserId("current_user"),
				ProfilePresenter.resolveUserId("u3")));

		List<String> names = new ArrayList<>();
		// A recording card: only the two name setters matter, and the avatar calls are ignored.
		ProfileCardView card = new ProfileCardView()
		{
			public void setPrimaryName(String name)
			{
				names.add("1:" + name);
			}

			public void setSecondaryName(String name)
			{
				names.add("2:" + name);
			}

			public void setProfileAvatar(Preview preview)
			{
			}

			public void setDefaultAvatar(String name)
			{
			}
		};
		List<Boolean> creators = new ArrayList<>();
		// Each entry has its single quotes turned into double quotes before parsing. It is bound
		// to the card and has its creator flag updated, and the flag is then read back from the
		// user's JSON.
		for (String user : new String[] {"'username':'ann','accessLevel':'API_OWNER'", "'name':'Ann','username':'ann','accessLevel':'api_owner'",
				"'name':'Ann B','username':'ann','accessLevel':'API_USER'", "'id':'u9','name':'','username':'ann'"})
		{
			presenter.user = Parsers.parse(("{" + user + "}").replace('\'', '"'), User.class);
			presenter.bindNames(card);
			presenter.updateCreatorFlag();
			creators.add(Parsers.toJson(presenter.user).contains("\"creator\":true"));
		}
		// No display name, or an empty one, puts the user name first and leaves the second line
		// empty. A display name differing from the user name only in letter case also collapses to
		// the user name, while a different one is shown above the user name.
		assertEquals(List.of("1:ann", "2:", "1:ann", "2:", "1:Ann B", "2:ann", "1:ann", "2:"), names);
		// API_OWNER makes the user a creator in either letter case; API_USER and a missing access
		// level do not.
		assertEquals(List.of(true, true, false, false), creators);

		List<String> indicators = new ArrayList<>();
		View top = room.getView().findViewById(R.id.swipe_indicator_top);
		View bottom = room.getView().findViewById(R.id.swipe_indicator_bottom);
		for (String orientation : new String[] {"STAND_ALONE", "BOTTOM", "TOP"})
		{
			ProfilePresenter.applySwipeIndicators(room, Parsers.parse("{\"name\":\"profile.room\",\"orientation\":\"" + orientation + "\"}", ProfileRoom.class));
			indicators.add(top.getVisibility() + "/" + top.getRotation() + " " + bottom.getVisibility() + "/" + bottom.getRotation());
		}
		// 8 is View.GONE and 0 is View.VISIBLE: STAND_ALONE hides both indicators, BOTTOM shows
		// only the top one and TOP only the bottom one, with the rotations as listed.
		assertEquals(List.of("8/0.0 8/180.0", "0/180.0 8/180.0", "8/180.0 0/180.0"), indicators);

		long now = System.currentTimeMillis();
		// Without a reference the request starts at the current time, which the bounds taken
		// before and after check. With one whose timestamp is 5000, the from time is one
		// millisecond earlier, 4999.
		RelatedContentRequestConfig first = presenter.buildRelatedRequest(null);
		RelatedContentRequestConfig next = presenter.buildRelatedRequest(Parsers.parse("{\"id\":\"x\",\"timestamp\":5000}", ContentReference.class));
		assertTrue(first.getFromTime() >= now && first.getFromTime() <= System.currentTimeMillis());
		// The user id is u9 because presenter.user still holds the last user parsed in the loop
		// above.
		assertEquals("u9 0 android 4999 0", next.getUserId() + " " + first.getToTime() + " " + first.getContext() + " " + next.getFromTime() + " " + next.getToTime());

		// With no stored login, resolveUserId has nothing to map current_user to and returns it
		// unchanged.
		AppSettings.getInstance().saveUserLogin(null);
		assertEquals("current_user", ProfilePresenter.resolveUserId("current_user"));
	}
}
