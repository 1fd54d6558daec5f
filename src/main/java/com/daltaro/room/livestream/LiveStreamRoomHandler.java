package com.daltaro.room.livestream;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltaro.model.room.LiveStreamRoom;
import com.daltaro.room.RoomView;

/**
 * The live stream room.
 */
public class LiveStreamRoomHandler extends Fragment implements RoomView<LiveStreamRoom>
{
	private static final String ROOM_KEY = "ROOM_KEY";

	@Override
	public void setRoom(LiveStreamRoom room)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}
}
