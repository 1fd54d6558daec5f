package com.daltaro.room.livestream;

import android.support.v4.app.Fragment;

import com.daltaro.model.room.LiveStreamRoom;
import com.daltaro.room.RoomView;

/**
 * The live stream room.
 */
public class LiveStreamRoomHandler extends Fragment implements RoomView<LiveStreamRoom>
{
	@Override
	public void setRoom(LiveStreamRoom room)
	{
		// TODO(issue 9)
	}
}
