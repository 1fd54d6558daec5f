package com.daltaro.mvp.presenter;

/**
 * Holds the stage's controllers; they report to its presenter.
 */
public interface StageHost
{
	Listener getPresenter();

	interface Listener
	{
		void onMediaReady();

		void onMediaEnded();
	}
}
