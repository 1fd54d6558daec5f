package com.daltaro.activities;

/**
 * Collapses and expands the stage as the chat below it scrolls or the keyboard opens.
 */
public interface CollapsibleStageController
{
	void setScrollCallback(ScrollCallback scrollCallback);

	void collapseStage(boolean collapse);
}
