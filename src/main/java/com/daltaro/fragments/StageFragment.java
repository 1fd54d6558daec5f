package com.daltaro.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.utils.ForumContract;

/**
 * The stage: shows one content item (image, text, video, gif, YouTube, link) through the stage
 * controllers.
 */
public class StageFragment extends Fragment
{
	public static int stageMaxHeight;

	public void setCollapsibleStageController(CollapsibleStageController controller)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public void setTouchDelegatorView(View view)
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public int getCollapsedStageHeight()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}

	public ForumContract.StageCollapseController getStageContentController()
	{
		throw new UnsupportedOperationException("TODO(issue 7)");
	}
}
