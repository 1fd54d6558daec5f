/*
 * Shows a live stream room as a home page by hosting a VipFragment in a frame it creates, and
 * drives the stage inside that fragment: the stream starts when the page starts while visible or
 * becomes visible once the chat has a view, and the stage closes when the page is hidden. The room
 * lives in the arguments, so setRoom must be called before the view is created.
 */
package com.daltaro.room.livestream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.creator.fitnessblender.R;
import com.daltaro.fragments.StageFragment;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.room.LiveStreamRoom;
import com.daltaro.model.room.VipChatRoom;
import com.daltaro.room.RoomView;
import com.daltaro.room.vipchat.VipFragment;

/**
 * The live stream room: the VIP room of the room's id (its live chat, composer and stage), whose
 * stage plays the live stream (the room's video session id is its URL) while the page is shown.
 */
public class LiveStreamRoomHandler extends Fragment implements RoomView<LiveStreamRoom>
{
	private static final String ROOM_KEY = "ROOM_KEY";
	private VipFragment chat;

	@Override
	public void setRoom(LiveStreamRoom room)
	{
		// Kept in the arguments rather than a field so the room is restored with the fragment;
		// this requires LiveStreamRoom to be Serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout view = new FrameLayout(getContext());
		// The id is what the child fragment manager uses, both to add the chat and to find it
		// again after a restore.
		view.setId(R.id.content_fragment);
		if (savedInstanceState == null)
		{
			VipChatRoom chatRoom = new VipChatRoom();
			chatRoom.setId(room().getId());
			chat = new VipFragment();
			chat.setRoom(chatRoom);
			// The pager may have set the hint before this view existed, so the chat starts with
			// the same visibility.
			chat.setUserVisibleHint(getUserVisibleHint());
			// commitNow adds the chat at once, so chat and its view exist before onStart or a
			// later hint change reach stream.
			getChildFragmentManager().beginTransaction().add(R.id.content_fragment, chat).commitNow();
		}
		else
		{
			// After a restore the child manager has already re-added the chat, so only the
			// reference is taken back.
			chat = (VipFragment) getChildFragmentManager().findFragmentById(R.id.content_fragment);
		}
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (getUserVisibleHint())
		{
			stream(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (chat != null)
		{
			chat.setUserVisibleHint(isVisibleToUser);
			// The stage sits inside the chat's view, so hint changes before that view exists reach
			// only the chat; onStart starts the stream later.
			if (chat.getView() != null)
			{
				stream(isVisibleToUser);
			}
		}
	}

	private LiveStreamRoom room()
	{
		return (LiveStreamRoom) getArguments().getSerializable(ROOM_KEY);
	}

	private void stream(boolean play)
	{
		StageFragment stage = (StageFragment) chat.getChildFragmentManager().findFragmentById(R.id.vip_stage);
		if (play)
		{
			// The room's video session id is passed where the media's URL goes; the remaining
			// arguments are null, null and -1.
			stage.show(new StageMedia(StageMedia.TYPE_VIDEO, room().getLiveStreamVideoSessionId(), null, null, -1));
		}
		else
		{
			stage.closeStage();
		}
	}
}
