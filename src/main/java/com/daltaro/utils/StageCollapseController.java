package com.daltaro.utils;

import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.ScrollCallback;
import com.daltaro.fragments.StageFragment;

/**
 * Collapses the VIP room's stage as the chat scrolls.
 */
public class StageCollapseController implements CollapsibleStageController
{
	public StageCollapseController(StageFragment stageFragment)
	{
	}

	@Override
	public void setScrollCallback(ScrollCallback scrollCallback)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}
}
