package com.daltaro.utils;

import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.ScrollCallback;
import com.daltaro.fragments.StageFragment;

/**
 * Collapses the VIP room's stage as the chat scrolls.
 */
public class StageCollapseController implements CollapsibleStageController
{
	private final StageFragment stageFragment;
	private ScrollCallback scrollCallback;

	public StageCollapseController(StageFragment stageFragment)
	{
		this.stageFragment = stageFragment;
	}

	@Override
	public void setScrollCallback(ScrollCallback scrollCallback)
	{
		this.scrollCallback = scrollCallback;
	}

	/**
	 * The stage moved under the finger, so a drag going on is measured afresh from here.
	 */
	@Override
	public void collapseStage(boolean collapse)
	{
		stageFragment.setCollapsed(collapse);
		scrollCallback.onScrollStateChanged(0);
	}
}
