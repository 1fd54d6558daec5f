/*
 * Models one post as it arrives from the server: its ids, author, media parts, tagged users,
 * preview picture and tracking. The media fields are independent and each may be null, so readers
 * such as FestivalComponentFacade.getImageData check the part before reading it.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.daltaro.model.Tracking;
import java.util.Map;

/**
 * A post: its kind ("text", "image", "gif", "video", "link", "sticker"), its author and its media.
 */
public class Content extends Entity {
    private String id;
    private String type;
    private String roomId;
    private User user;
    private Content.Data text;
    private Content.Data image;
    private Content.Data link;
    private Video video;
    private Video gif;
    private Map<String, String> userTags;
    private Preview preview;
    private Tracking tracking;

    /**
     * Package-private, so code outside this package builds a Content through the id constructor,
     * which leaves every other field null.
     */
    Content() {
    }

    /**
     * A content known by its id only, as the feed's spinner row.
     */
    public Content(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getRoomId() {
        return roomId;
    }

    public User getUser() {
        return user;
    }

    public Content.Data getText() {
        return text;
    }

    public Content.Data getImage() {
        return image;
    }

    public Content.Data getLink() {
        return link;
    }

    public Video getVideo() {
        return video;
    }

    public Video getGif() {
        return gif;
    }

    public Map<String, String> getUserTags() {
        return userTags;
    }

    public Preview getPreview() {
        return preview;
    }

    public Tracking getTracking() {
        return tracking;
    }

    /**
     * Wraps the single data string that the text, image and link parts carry.
     */
    public static class Data extends Entity {
        private String data;

        public String getData() {
            return data;
        }
    }

    /**
     * Callback that receives the content whose posting failed.
     */
    public interface PostFailedListener {
        void onPostingFailed(Content content);
    }
}
