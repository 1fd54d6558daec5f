package com.daltaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltaro.AppUtils;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.utils.ForumContract;
import com.daltaro.utils.StageMediaFactory;
import com.daltaro.view.StageCallbacks;
import com.daltaro.view.StageImageController;
import com.daltaro.view.StageImageDelegate;
import com.daltaro.view.StageTextController;
import com.daltaro.view.StageVideoController;
import com.daltaro.view.StageYouTubeController;

/**
 * The stage: shows one content item (image, text, video, gif, YouTube, link) through the stage
 * controllers, one controller per media kind. Its media-ready and media-ended reports go to the
 * activity when that is a StageHost.Listener.
 */
public class StageFragment extends Fragment implements StageHost, StageHost.Listener, ForumContract.StageCollapseController
{
	public static int stageMaxHeight;
	private FrameLayout container;
	private StageCallbacks stage;
	private boolean paused;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		stageMaxHeight = AppUtils.getScreenSize(getActivity()).y;
		container = new FrameLayout(getActivity());
		return container;
	}

	/**
	 * Shows the content in place of what the stage shows; content the stage cannot show clears it.
	 */
	public void show(ViewedContent viewedContent)
	{
		closeStage();
		StageMedia media = StageMediaFactory.createStageMedia(viewedContent.getContent());
		if (media == null)
		{
			return;
		}
		Activity activity = getActivity();
		switch (media.getType())
		{
			case StageMedia.TYPE_VIDEO:
			case StageMedia.TYPE_GIF:
				stage = new StageVideoController(container, activity, false, this);
				break;
			case StageMedia.TYPE_YOUTUBE:
				stage = new StageYouTubeController(container, activity, this);
				break;
			case StageMedia.TYPE_TEXT:
				stage = new StageTextController(container, activity, (Screen.StageScreen) Model.getInstance().getScreen("stage"), this);
				break;
			case StageMedia.TYPE_LINK:
				stage = new StageImageDelegate(container, activity, this);
				break;
			default:
				stage = new StageImageController(container, activity, this);
		}
		stage.show(media);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (paused && stage != null)
		{
			stage.resume();
		}
		paused = false;
	}

	/**
	 * Records the playback position, then pauses; leaving the screen for good stops the media.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;
		if (stage != null)
		{
			stage.sendCurrentTime();
			if (getActivity().isFinishing())
			{
				stage.stop();
			}
			else
			{
				stage.pause();
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		closeStage();
		super.onDestroyView();
	}

	@Override
	public Listener getPresenter()
	{
		return this;
	}

	@Override
	public void onMediaReady()
	{
		report(true);
	}

	@Override
	public void onMediaEnded()
	{
		report(false);
	}

	/** On the main thread: the YouTube page reports from its bridge thread. */
	private void report(final boolean ready)
	{
		final Activity activity = getActivity();
		if (activity instanceof StageHost.Listener)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (ready)
					{
						((StageHost.Listener) activity).onMediaReady();
					}
					else
					{
						((StageHost.Listener) activity).onMediaEnded();
					}
				}
			});
		}
	}

	@Override
	public void closeStage()
	{
		if (stage != null)
		{
			stage.clear();
			stage = null;
		}
	}

	@Override
	public void updateStageCaption(ForumChat chat)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	@Override
	public void updateStageAnswer(ForumAnswer answer, int position)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	@Override
	public void updateContent(ForumRefresh refresh, long serverTime)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void setCollapsibleStageController(CollapsibleStageController controller)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void setTouchDelegatorView(View view)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public int getCollapsedStageHeight()
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public ForumContract.StageCollapseController getStageContentController()
	{
		return this;
	}
}
