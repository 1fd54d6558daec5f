package com.daltaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppUtils;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.mvp.presenter.StageHost;
import com.daltaro.net.Requests;
import com.daltaro.utils.ForumContract;
import com.daltaro.utils.StageMediaFactory;
import com.daltaro.view.StageCallbacks;
import com.daltaro.view.StageImageController;
import com.daltaro.view.StageImageDelegate;
import com.daltaro.view.StageTextController;
import com.daltaro.view.StageVideoController;
import com.daltaro.view.StageYouTubeController;

import java.util.Map;

/**
 * The stage: shows one content item (image, text, video, gif, YouTube, link) through the stage
 * controllers, one controller per media kind. Its media-ready and media-ended reports go to the
 * activity when that is a StageHost.Listener.
 */
public class StageFragment extends Fragment implements StageHost, StageHost.Listener, ForumContract.StageContentController
{
	public static int stageMaxHeight;
	private FrameLayout container;
	private TextView caption;
	private StageCallbacks stage;
	private boolean paused;
	private CollapsibleStageController collapsibleStageController;
	private int expandedHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		stageMaxHeight = AppUtils.getScreenSize(getActivity()).y;
		View view = inflater.inflate(R.layout.fragment_stage, parent, false);
		container = view.findViewById(R.id.stage_container);
		caption = view.findViewById(R.id.stage_caption);
		return view;
	}

	/**
	 * Shows the content in place of what the stage shows; content the stage cannot show clears it.
	 */
	public void show(ViewedContent viewedContent)
	{
		show(StageMediaFactory.createStageMedia(viewedContent.getContent()));
	}

	public void show(StageMedia media)
	{
		closeStage();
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

	/**
	 * Clears the stage and its caption.
	 */
	@Override
	public void closeStage()
	{
		caption.setVisibility(View.GONE);
		if (stage != null)
		{
			stage.clear();
			stage = null;
		}
	}

	/**
	 * The creator's chat, over what the stage shows.
	 */
	@Override
	public void updateStageCaption(ForumChat chat)
	{
		caption.setText(chat.getText());
		caption.setVisibility(View.VISIBLE);
	}

	/**
	 * The fan's question and the creator's answer, as a text post.
	 */
	@Override
	public void updateStageAnswer(ForumAnswer answer, int position)
	{
		ForumChat question = answer.getQuestion();
		show(new StageMedia(StageMedia.TYPE_TEXT, null, null, question.getUser().getUsername() + ": " + question.getText()
				+ "\n\n" + answer.getText(), (Map<String, String>) null));
	}

	/**
	 * Fetches the content of the refresh and shows it on the stage, expanded.
	 */
	@Override
	public void updateContent(ForumRefresh refresh, long serverTime)
	{
		Requests.getContent(new ContentCallback(this), refresh.getContentId());
	}

	public void setCollapsibleStageController(CollapsibleStageController controller)
	{
		collapsibleStageController = controller;
		expandedHeight = getView().getLayoutParams().height;
	}

	/**
	 * Touches that the stage's media leaves go to that view (the chat below), so a drag on the
	 * stage scrolls the chat.
	 */
	public void setTouchDelegatorView(final View view)
	{
		container.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return view.dispatchTouchEvent(event);
			}
		});
	}

	/**
	 * The stage's height while collapsed: an eighth of the screen.
	 */
	public int getCollapsedStageHeight()
	{
		return stageMaxHeight / 8;
	}

	/**
	 * Collapses the stage to getCollapsedStageHeight() or expands it to its layout height.
	 */
	public void setCollapsed(boolean collapse)
	{
		getView().getLayoutParams().height = collapse ? getCollapsedStageHeight() : expandedHeight;
		getView().requestLayout();
	}

	public ForumContract.StageContentController getStageContentController()
	{
		return this;
	}

	private static class ContentCallback extends PresenterCallback<ViewedContent, StageFragment>
	{
		private ContentCallback(StageFragment stage)
		{
			super(stage);
		}

		@Override
		protected void onSuccess(ViewedContent content, StageFragment stage)
		{
			if (stage.isAdded())
			{
				stage.show(content);
				stage.collapsibleStageController.collapseStage(false);
			}
		}
	}
}
