package com.daltaro.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.creator.fitnessblender.R;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowGroupStateMachine;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.services.PopUpStateMachineService;
import com.daltaro.thirdparty.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home: the rooms of the current window around the main forum, swiped vertically. It starts
 * the window schedule and rebuilds its pages when the schedule publishes a change. A notification
 * tap's deep link arrives as its intent's data.
 */
public class RoomActivity extends AppCompatActivity implements WindowNavigationMediator.WindowListener
{
	private VerticalViewPager pager;
	private String shownWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		pager = findViewById(R.id.room_pager);
		showGroup(WindowGroupStateMachine.getCurrentWindowGroup());
		WindowNavigationMediator.getInstance().addListener(this);
		startService(new Intent(this, PopUpStateMachineService.class));
	}

	@Override
	protected void onDestroy()
	{
		WindowNavigationMediator.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onWindowSectionChange(WindowSection section)
	{
		showCurrentGroup();
	}

	@Override
	public void onWindowGroupChange(WindowGroup group)
	{
		showCurrentGroup();
	}

	private void showCurrentGroup()
	{
		WindowGroup group = WindowGroupStateMachine.getCurrentWindowGroup();
		if (!TextUtils.equals(window(group), shownWindow))
		{
			showGroup(group);
		}
	}

	/**
	 * A group's times, which tell it apart when the status comes again with new objects.
	 */
	private static String window(WindowGroup group)
	{
		return group == null ? null : group.getStartTime() + "-" + group.getEndTime();
	}

	/**
	 * TOP rooms, the main forum, BOTTOM rooms, opened at the forum; a STAND_ALONE room alone.
	 */
	private void showGroup(WindowGroup group)
	{
		shownWindow = window(group);
		List<Fragment> pages = new ArrayList<>();
		List<Fragment> bottom = new ArrayList<>();
		for (Room room : group == null ? Collections.<Room>emptyList() : group.getRooms())
		{
			Fragment handler = createHandler(room);
			if (room.getOrientation() == Room.Orientation.STAND_ALONE)
			{
				pager.setAdapter(new PageAdapter(getSupportFragmentManager(), Collections.singletonList(handler)));
				return;
			}
			(room.getOrientation() == Room.Orientation.TOP ? pages : bottom).add(handler);
		}
		int forumPage = pages.size();
		pages.add(ForumChatFragment.newInstance("main_feed"));
		pages.addAll(bottom);
		pager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
		pager.setCurrentItem(forumPage);
	}

	/**
	 * The handler that the room's class names, given its room.
	 */
	@SuppressWarnings("unchecked")
	private static Fragment createHandler(Room room)
	{
		try
		{
			Fragment handler = (Fragment) room.getClass().getAnnotation(ComponentHandlerMapping.class).value()
					.getDeclaredConstructor().newInstance();
			((RoomView<Room>) handler).setRoom(room);
			return handler;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static class PageAdapter extends FragmentStatePagerAdapter
	{
		private final List<Fragment> pages;

		PageAdapter(FragmentManager manager, List<Fragment> pages)
		{
			super(manager);
			this.pages = pages;
		}

		@Override
		public Fragment getItem(int position)
		{
			return pages.get(position);
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}
	}
}
