/*
 * Turns a content item into a StageMedia by its type string, or returns null for a null type, a
 * sticker, an unknown type or an unplayable video. Types other than text pick one asset through
 * AssetSelector, whose image URL becomes the media's preview, and video and gif content share
 * createVideoMedia.
 */
package com.daltaro.utils;

import com.daltaro.AssetSelector;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;

import java.util.Map;

public class StageMediaFactory {
    /**
     * Internal codes for the remote source; a source matching neither yields no media.
     */
    private static final int SOURCE_GIPHY = 0;
    private static final int SOURCE_YOUTUBE = 1;

    public static StageMedia createStageMedia(Content content) {
        StageMedia stageMedia = null;

        String assetType = content.getType();

        if (assetType != null) {
            Asset asset = null;
            String text = null;
            // Text content has no asset, so its preview URL stays null.
            if (!"text".equals(assetType)) {
                asset = AssetSelector.selectAsset(FestivalComponentFacade.getAssets(content));
            }

            if (content.getText() != null) {
                text = content.getText().getData();
            }

            String imageUrl = null;

            if (asset != null) {
                imageUrl = asset.getImageUrl();
            }

            switch (assetType) {
                case "image":
                    String data = FestivalComponentFacade.getImageData(content);
                    // Image media gets -1 in the duration slot, as gifs do.
                    stageMedia = new StageMedia(StageMedia.TYPE_IMAGE, data, imageUrl, text, -1);
                    break;

                case "video":
                    stageMedia = createVideoMedia(content.getVideo(), StageMedia.TYPE_VIDEO, imageUrl);
                    break;

                case "text":
                    Map<String, String> userTags = content.getUserTags();
                    stageMedia = new StageMedia(StageMedia.TYPE_TEXT, null, null, text, userTags);
                    break;

                case "gif":
                    stageMedia = createVideoMedia(content.getGif(), StageMedia.TYPE_GIF, imageUrl);
                    break;

                case "link":
                    String linkData = content.getLink().getData();
                    // The preview URL is passed as both data and preview, with the link's own data
                    // last.
                    stageMedia = new StageMedia(StageMedia.TYPE_LINK, imageUrl, imageUrl, text, linkData);
                    break;

                case "sticker":
                    // Currently not supported
                    break;
                default:
                    break;
            }
        }

        return stageMedia;
    }

    private static StageMedia createVideoMedia(Video video, int type, String assetUrl) {
        StageMedia stageMedia = null;

        // remote_assets uses the first remote asset and video_assets the first video asset; any
        // other type, or a missing asset, returns null.
        switch (video.getType()) {
            case "remote_assets":
                RemoteAsset asset = video.getFirstRemoteAsset();
                if (asset != null) {
                    int playbackType;
                    switch (asset.getSource()) {
                        case "giphy":
                            playbackType = SOURCE_GIPHY;
                            break;
                        case "youtube":
                            playbackType = SOURCE_YOUTUBE;
                            break;
                        default:
                            playbackType = -1;
                            break;
                    }

                    switch (playbackType) {
                        case SOURCE_YOUTUBE:
                            // YouTube media gets TYPE_YOUTUBE whatever type was asked for, with
                            // the external id as data and the duration times 1000, computed in
                            // long arithmetic; a duration of 90 becomes 90000.
                            stageMedia = new StageMedia(StageMedia.TYPE_YOUTUBE, asset.getExternalId(), assetUrl, null, asset.getDuration() * 1000L);
                            break;
                        case SOURCE_GIPHY:
                            // Giphy keeps the requested type, so gif and video content both play
                            // from the external source URL, without a duration.
                            stageMedia = new StageMedia(type, asset.getExternalSourceUrl(), assetUrl, null, -1);
                            break;
                    }
                }
                break;
            case "video_assets":
                VideoAsset videoAsset = video.getFirstVideoAsset();
                if (videoAsset != null) {
                    long duration = -1;
                    String data = videoAsset.getData();
                    // Gifs carry no duration
                    if (StageMedia.TYPE_GIF != type) {
                        // Example: a video asset with duration 12 gets 12000; a gif keeps -1.
                        duration = videoAsset.getDuration() * 1000L;
                    }
                    stageMedia = new StageMedia(type, data, assetUrl, null, duration);
                }

                break;
            default:
                break;
        }

        return stageMedia;
    }
}
