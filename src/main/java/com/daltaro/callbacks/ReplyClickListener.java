/*
 * Receives the reply that a tap on a chat row builds.
 */
package com.daltaro.callbacks;

import com.daltaro.model.Reply;

public interface ReplyClickListener
{
	void onReplyClick(Reply reply);
}
