/*
 * Operations a stage uses to drive whichever media controller it currently shows.
 */
package com.daltaro.view;

import com.daltaro.model.festival.StageMedia;

public interface StageCallbacks
{
    void clear();

    void show(StageMedia currentStageMedia);

    void stop();

    void pause();

    void resume();

    void seekTo(long timestamp);

    void sendCurrentTime();
}
