package com.daltaro.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daltaro.model.room.ProfileRoom;
import com.daltaro.room.RoomView;

/**
 * The profile room.
 */
public class ProfileFragment extends Fragment implements RoomView<ProfileRoom>
{
	private static final String ROOM_KEY = "ROOM_KEY";

	@Override
	public void setRoom(ProfileRoom room)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}
}
