package com.daltaro.room.vipchat;

import android.view.animation.Animation;

/**
 * What the chat socket presenter drives in the VIP room. setErrorToastVisibility may be called off
 * the main thread.
 */
public interface VipView
{
	void setErrorToastVisibility(boolean visible);

	void closeVipScreen();

	void setCloseVipButton();

	void showCloseVipDialog();

	void startAnimation(boolean show, Animation.AnimationListener listener);

	void hideChat();

	void showChat();

	void setToolBar();
}
