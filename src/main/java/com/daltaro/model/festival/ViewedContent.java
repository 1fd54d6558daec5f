/*
 * Wraps a content item with its engagement totals, the viewer's own like state and a timestamp,
 * plus a retry handle that is kept only on the client. isOwnContent compares the id of the user
 * signed in through the shared Model with the id of the content's author.
 */
package com.daltaro.model.festival;

import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.Entity;
import com.daltaro.model.Model;

/**
 * A content item as the signed-in user sees it: with its counts and the user's own engagement.
 */
public class ViewedContent extends Entity {
    private Content content;
    private TotalEngagements totalEngagements;
    private ViewedContent.ViewerEngagements viewerEngagements;
    private long timestamp;
    /**
     * Set on the user's pending post while it failed to send.
     */
    private transient ForumContentRetry retry;

    /**
     * Package-private and sets no field, whereas the public constructor sets only the content and
     * leaves the counts, engagement and timestamp unset.
     */
    ViewedContent() {
    }

    public ViewedContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    public TotalEngagements getTotalEngagements() {
        return totalEngagements;
    }

    public ViewedContent.ViewerEngagements getViewerEngagements() {
        return viewerEngagements;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ForumContentRetry getRetry() {
        return retry;
    }

    public void setRetry(ForumContentRetry retry) {
        this.retry = retry;
    }

    /**
     * Returns false when no one is signed in, when the content or its author is missing, or when
     * the signed-in id is null, so two null ids never count as a match.
     */
    public boolean isOwnContent() {
        UserLogin self = Model.getInstance().getUserLogin();
        User author = content == null ? null : content.getUser();
        return self != null && author != null && self.getId() != null && self.getId().equals(author.getId());
    }

    public static class ViewerEngagements extends Entity {
        private boolean liking;

        public boolean isLiking() {
            return liking;
        }

        public void setLiking(boolean liking) {
            this.liking = liking;
        }
    }
}
