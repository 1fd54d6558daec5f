package com.daltaro.activities;

/**
 * Turns the chat's scrolling and the keyboard into stage collapse and expand: a drag of
 * DRAG_DISTANCE px up collapses the stage, one down expands it.
 */
public class ScrollCallback
{
	static final int DRAG_DISTANCE = 24;
	private final CollapsibleStageController controller;
	private int dragged;

	public ScrollCallback(CollapsibleStageController controller)
	{
		this.controller = controller;
	}

	/**
	 * 0 (a touch begins or ends, or the stage changed) starts measuring the drag afresh.
	 */
	public void onScrollStateChanged(int state)
	{
		if (state == 0)
		{
			dragged = 0;
		}
	}

	public void onScrollBy(int dy)
	{
		dragged += dy;
		if (Math.abs(dragged) >= DRAG_DISTANCE)
		{
			controller.collapseStage(dragged > 0);
		}
	}

	public void onKeyboardOpened()
	{
		controller.collapseStage(true);
	}
}
