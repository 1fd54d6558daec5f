package com.daltaro.activities;

/**
 * Turns the chat's scrolling and the keyboard into stage collapse and expand.
 */
public class ScrollCallback
{
	public ScrollCallback(CollapsibleStageController controller)
	{
	}

	public void onScrollStateChanged(int state)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void onScrollBy(int dy)
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}

	public void onKeyboardOpened()
	{
		throw new UnsupportedOperationException("TODO(issue 9)");
	}
}
