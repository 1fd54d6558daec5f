package com.daltaro.room.vipchat;

import android.content.Context;
import android.content.Intent;

import com.daltaro.application.VictoriousApp;
import com.daltaro.config.FeatureFlags;
import com.daltaro.model.Screen;
import com.daltaro.model.room.VipChatRoom;
import com.daltaro.paygate.PayGateTracker;
import com.daltaro.paygate.VipPayGateActivity;

/**
 * Keeps the VIP room behind the pay gate: while VIP is unpaid, the room opens the gate once each
 * time the user comes to it (VipFragment does not connect its chat meanwhile).
 */
class VipPresenter
{
	private boolean payGateShown;

	VipPresenter(Screen.ForumScreen forumScreen, VipChatRoom room)
	{
	}

	void onStateChanged(boolean resumed, boolean visibleToUser)
	{
		if (resumed && visibleToUser && !payGateShown && FeatureFlags.shouldShowPaygate())
		{
			payGateShown = true;
			PayGateTracker.getInstance().trackSource("vip_room");
			Context context = VictoriousApp.getContext();
			context.startActivity(new Intent(context, VipPayGateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	void onVisibilityChanged(boolean visibleToUser)
	{
		if (!visibleToUser)
		{
			payGateShown = false;
		}
	}
}
