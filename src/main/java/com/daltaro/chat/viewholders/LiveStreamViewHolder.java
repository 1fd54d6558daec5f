package com.daltaro.chat.viewholders;

import android.view.View;

/**
 * A live chat line: the author's name and the text.
 */
public class LiveStreamViewHolder extends ChatViewHolder
{
	public LiveStreamViewHolder(View itemView, ChatItemPresenter presenter)
	{
		super(itemView, presenter);
	}
}
