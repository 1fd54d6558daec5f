/*
 * Checks which pages the home shows in each window, the schedule timers the service sets, and how
 * the current section and group are found. The test class itself listens on the mediator singleton
 * and records each section or group change with the Rx test clock's time; "1500@500" means the
 * group starting 1500 was published at 500 ms. Before each test, computation timers are moved onto
 * that test clock, which only moves when advanced, and a user is signed in; after each test both
 * are undone. home opens the activity at a server time, and status writes a small schedule
 * straight into the model.
 */
package com.daltaro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.model.DormantStatement;
import com.daltaro.model.Model;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowGroupStateMachine;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.parsers.Parsers;
import com.daltaro.room.RoomActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home's pages by window, the window schedule, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PopUpStateMachineServiceTest implements WindowNavigationMediator.WindowListener
{
	/**
	 * The pages at second 0: the main feed, which is current, between the profile pages and the
	 * teaser stream.
	 */
	private static final String PRE_SALE = "ProfileFragment:own_profile ProfileFragment:creator_profile *ForumChatFragment:main_feed LiveStreamRoomHandler:teaser ProfileFragment:member_profile";
	@Rule
	public StubServerRule rule = new StubServerRule();
	/**
	 * Starts at 0 ms and moves only through advance, so recorded times count from the start of the
	 * test.
	 */
	private final TestScheduler rxClock = new TestScheduler();
	private final List<String> published = new ArrayList<>();

	@Override
	public void onWindowSectionChange(WindowSection section)
	{
		published.add(section.getName() + "@" + rxClock.now(TimeUnit.MILLISECONDS));
	}

	@Override
	public void onWindowGroupChange(WindowGroup group)
	{
		published.add(group.getStartTime() + "@" + rxClock.now(TimeUnit.MILLISECONDS));
	}

	@Before
	public void listen() throws Exception
	{
		// Every computation scheduler asked for becomes rxClock; this must be in place before the
		// service sets its timers.
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
		// Added before sign-in and the home, so changes published while they start are recorded
		// too.
		WindowNavigationMediator.getInstance().addListener(this);
		SplashPageTest.signIn();
	}

	@After
	public void stop()
	{
		WindowNavigationMediator.getInstance().removeListener(this);
		// Restores the default schedulers so later tests do not run on this clock.
		RxJavaPlugins.reset();
	}

	/** The home as SplashPage opens it, with the server clock that many seconds into windows.json. */
	private ActivityController<RoomActivity> home(long seconds)
	{
		rule.server().state().setServerTime(rule.server().state().windowsBase + seconds * 1000);
		ActivityController<RoomActivity> home = Robolectric.buildActivity(RoomActivity.class, SplashPageTest.launch()).setup();
		// Runs the work that the activity posted on start, so the pages exist when they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Each page as handler:room (or feed), the current one starred. */
	private static String pages(RoomActivity home)
	{
		ViewPager pager = home.findViewById(R.id.room_pager);
		StringBuilder pages = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
		{
			Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
			Bundle arguments = page.getArguments();
			Object room = arguments.get("ROOM_KEY");
			pages.append(i == pager.getCurrentItem() ? " *" : " ").append(page.getClass().getSimpleName()).append(':')
					.append(room == null ? arguments.get("feed_type") : ((Room) room).getId());
		}
		// trim drops the leading space of the first entry.
		return pages.toString().trim();
	}

	/** Lets that much time pass in steps for the looper (so the app's clock) and the Rx timers. */
	private String advance(long seconds, int stepMillis)
	{
		// The step count is seconds*1000/stepMillis, for example 40 steps for 4 s at 100 ms; any
		// remainder is dropped.
		for (long i = 0; i < seconds * 1000 / stepMillis; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS);
			rxClock.advanceTimeBy(stepMillis, TimeUnit.MILLISECONDS);
			// Runs the main-looper tasks that the Rx timers posted before the next step; the
			// returned list holds everything published so far, not only during this call.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return published.toString();
	}

	/** A pre-sale group 0-500 and a main event 1000-3000 with a group 1000-2000; the clock at now. */
	private static void status(String mainEventStart, long now) throws Exception
	{
		// The timestamps are strings, so tests can pass values that do not parse; the single
		// quotes are swapped for JSON's double quotes.
		Model.getInstance().setDormantStatement(Parsers.parse(("{'popUpTimestamps':{'mainEventStart':'" + mainEventStart
				+ "','mainEventEnd':'3000'},'windowSections':[{'name':'preSale','windowGroups':[{'startTime':'0','endTime':'500'}]},"
				+ "{'name':'mainEvent','windowGroups':[{'startTime':'1000','endTime':'2000'}]}]}").replace('\'', '"'), DormantStatement.class));
		AppSettings.getInstance().setServerTime(now);
	}

	@Test
	public void theHomeShowsTheCurrentGroupsRoomsAroundTheMainForum()
	{
		ActivityController<RoomActivity> home = home(0);
		assertEquals(PRE_SALE, pages(home.get()));
		// The fragment manager holds three fragments: the current page and one page on each side
		// of it.
		assertEquals(3, home.get().getSupportFragmentManager().getFragments().size());
		assertEquals(PopUpStateMachineService.class.getName(), shadowOf(home.get()).getNextStartedService().getComponent().getClassName());
		home.destroy();
	}

	@Test
	public void theScheduleSwitchesThePagesAtTheWindowsAndTheClockTicks()
	{
		ActivityController<RoomActivity> home = home(3540);
		Intent start = shadowOf(home.get()).getNextStartedService();
		// The server time is reset to 0, so the wait below only passes once the service has
		// fetched the status and set the time again.
		AppSettings.getInstance().setServerTime(0);
		ServiceController<PopUpStateMachineService> service = Robolectric.buildService(PopUpStateMachineService.class, start).create().startCommand(0, 1);
		StubServerRule.await(() -> AppSettings.getInstance().getServerTime() > 0);
		long statusTime = AppSettings.getInstance().getServerTime();
		assertEquals(PRE_SALE, pages(home.get()));

		advance(10, 1000);
		// The app's clock runs with the looper, so 10 s of steps adds exactly 10 000 ms.
		assertEquals(statusTime + 10000, AppSettings.getInstance().getServerTime());
		advance(50, 1000);
		// Sixty seconds after second 3540, the main stage is the only page; 3600 s later, only the
		// main feed is left.
		assertEquals("*LiveStreamRoomHandler:main_stage", pages(home.get()));
		advance(3600, 1000);
		assertEquals("*ForumChatFragment:main_feed", pages(home.get()));
		service.destroy();
		home.destroy();
	}

	@Test
	public void theCurrentSectionAndGroupFollowTheServerTime() throws Exception
	{
		for (String expected : new String[] {"499 preSale 0", "500 preSale null", "1000 mainEvent 1000", "2000 mainEvent null", "5000 mainEvent null"})
		{
			String time = expected.split(" ")[0];
			status("1000", Long.parseLong(time));
			WindowGroup group = WindowGroupStateMachine.getCurrentWindowGroup();
			// A group's start is inclusive and its end exclusive (499 is in the group, 500 is
			// not), and past the main event's end the section stays mainEvent with no group.
			assertEquals(expected, time + " " + WindowGroupStateMachine.getCurrentWindowSection().getName() + " " + (group == null ? null : group.getStartTime()));
		}
		// A main event start that does not parse leaves the current section as preSale.
		status("later", 1000);
		assertEquals("preSale", WindowGroupStateMachine.getCurrentWindowSection().getName());
	}

	@Test
	public void timersAreSetForWhatIsAheadAndNoneForInvalidTimestamps() throws Exception
	{
		status("1000", 1000);
		// held here to the end: the timers hold the service weakly
		PopUpStateMachineService service = Robolectric.buildService(PopUpStateMachineService.class).create().get();
		for (String window : new String[] {"1500,4000", "500,4000", "200,800"})
		{
			String[] times = window.split(",");
			service.scheduleGroupChanges(Parsers.parse("{\"startTime\":" + times[0] + ",\"endTime\":" + times[1] + "}", WindowGroup.class));
		}
		// At time 1000, group 1500-4000 gets timers at +500 and +3000, group 500-4000 only at its
		// end +3000, and group 200-800 gets none; both the start and the end publish the group's
		// start time.
		assertEquals("[1500@500, 1500@3000, 500@3000]", advance(4, 100));

		published.clear();
		status("1000", 1200);
		service.scheduleWindowUpdates();
		// the main event's end and the running group's end, in place of the timers set before
		assertEquals(2, service.disposables.size());
		// The test clock is at 4000 here. The current section is published before the clock moves,
		// the running group ends 800 ms later at 4800, and the main event ends 1800 ms later at
		// 5800.
		assertEquals("[mainEvent@4000, 1000@4800, mainEvent@5800]", advance(4, 100));

		published.clear();
		status("", 0);
		service.scheduleWindowUpdates();
		// With empty timestamps, no timer is set and nothing is published.
		assertEquals(0, service.disposables.size());
		assertEquals("[]", advance(4, 100));
	}
}
