package com.daltaro.profile;

import android.support.v4.app.Fragment;

import com.daltaro.model.room.ProfileRoom;
import com.daltaro.room.RoomView;

/**
 * The profile room.
 */
public class ProfileFragment extends Fragment implements RoomView<ProfileRoom>
{
	@Override
	public void setRoom(ProfileRoom room)
	{
		throw new UnsupportedOperationException("TODO(issue 8)");
	}
}
