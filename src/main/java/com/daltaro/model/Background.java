/*
 * Models the background a view can have and applies it to that view. Jackson picks the subclass
 * from the JSON "name" property, and each subclass paints a Fresco SimpleDraweeView in its own way
 * through stylizeViewBackground. The plain and blurred image subclasses both go through
 * setBackgroundImage, which turns a TemplateImage into a URL with getImageUrlFromTemplate and then
 * loads it with or without a blur. Stroke colour, stroke width and corner radius live on the base
 * class, but only the gradient subclass reads them. The video subclass cannot paint a view, so
 * callers should check isVideoBackground before styling.
 */
package com.daltaro.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.daltaro.AppUtils;
import com.daltaro.DialogHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.VideoAsset;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import thirdparty.fresco.processors.blur.BlurPostprocessor;

/**
 * Each "name" value in the JSON selects one subclass; for example {"name":"gradient.background",
 * "color.start":..., "color.end":..., "direction":"horizontal"} becomes a GradientBackground.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(value = Background.ImageBackground.class, name = "image.background"),
        @JsonSubTypes.Type(value = Background.BlurredImageBackground.class, name = "blurredImage.background"),
        @JsonSubTypes.Type(value = Background.SolidColorBackground.class, name = "solidColor.background"),
        @JsonSubTypes.Type(value = Background.GradientBackground.class, name = "gradient.background"),
        @JsonSubTypes.Type(value = Background.VideoBackground.class, name = "video.background")
})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "name",
        defaultImpl = Background.class
)
public abstract class Background extends Entity {

    private static final long serialVersionUID = 1694415384654394328L;

    // These are the process types that setBackgroundImage understands; any other int makes it
    // return without loading anything.
    @ImageProcessType
    public static final int NONE = 0;
    public static final int BLURRED = 1;

    // These three values start at 0 and must be set before styling, because GradientBackground
    // copies them into its drawable at build time.
    private int strokeColor;
    private int strokeWidth;
    private int roundedCornerRadius;

    // Paints the given view's background from this model; VideoBackground throws here instead.
    public abstract void stylizeViewBackground(SimpleDraweeView view);

    @Deprecated
    public abstract void stylizeTextViewBackground(TextView textView);

    // Returns null for every subclass that is not image based, so a null result is normal.
    public abstract TemplateImage getImage();

    // Only VideoBackground returns true; check this before calling stylizeViewBackground, which
    // VideoBackground does not support.
    public abstract boolean isVideoBackground();

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRoundedCornerRadius(int roundedCornerRadius) {
        this.roundedCornerRadius = roundedCornerRadius;
    }

    private int getStrokeColor() {
        return strokeColor;
    }

    private int getStrokeWidth() {
        return strokeWidth;
    }

    private int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    public static String getImageUrlFromTemplate(TemplateImage templateImage) {
        if (templateImage == null) {
            return null;
        }
        String imageUrl = Background.getHttpImage(templateImage.getImageSet());

        if (imageUrl == null) {
            imageUrl = templateImage.getImageUrl();
        }

        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = DialogHelper.getImageUrl(imageUrl);
        }

        return imageUrl;
    }

    public static String getHttpImage(List<TemplateImage> images) {
        // Returns null whenever AppUtils.isEmpty reports the list as empty, which lets
        // getImageUrlFromTemplate fall back to the single URL.
        return !AppUtils.isEmpty(images) ? DialogHelper.getImageUrl(images) : null;
    }

    @Override
    public String toString() {
        return "Background{}";
    }

    // Loads the image as it is, with no processing; the text view variant leaves the view
    // untouched.
    public static class ImageBackground extends Background {

        private static final long serialVersionUID = -457702779257809361L;
        private TemplateImage image;

        public TemplateImage getImage() {
            return image;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            setBackgroundImage(view, image, NONE);
        }

        @Override
        public void stylizeTextViewBackground(TextView textView) {
            // empty for image backgrounds
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "ImageBackground{"
                    + "image=" + image
                    + '}';
        }
    }

    // Same as ImageBackground, except the image is run through the blur postprocessor before
    // display.
    public static class BlurredImageBackground extends Background {

        private static final long serialVersionUID = -5462251621910847649L;
        private TemplateImage image;

        public TemplateImage getImage() {
            return image;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            setBackgroundImage(view, image, BLURRED);
        }

        @Override
        public void stylizeTextViewBackground(TextView textView) {
            // deprecated
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "BlurredImageBackground{"
                    + "image=" + image
                    + '}';
        }
    }

    // Paints one flat colour on either kind of view; the color object must be present in the JSON
    // or getColor fails.
    public static class SolidColorBackground extends Background {

        private static final long serialVersionUID = -3808790710747656153L;
        private Color color;

        /**
         * ComponentFacadeHelper.getBackgroundColor finds this getter by reflection under the
         * property "color", so renaming it breaks that lookup.
         */
        public int getColor() {
            return color.getColor();
        }

        public TemplateImage getImage() {
            return null;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            view.setBackgroundColor(getColor());
        }

        @Override
        public void stylizeTextViewBackground(TextView textView) {
            textView.setBackgroundColor(getColor());
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "SolidColorBackground{color=" + color + "}";
        }
    }

    // Two-colour linear gradient read from the keys "color.start" and "color.end" plus an optional
    // direction string; both colours must be present or building the drawable fails.
    public static class GradientBackground extends Background {

        private static final long serialVersionUID = -3412111612110819861L;
        private static final String DIRECTION_HORIZONTAL = "horizontal";
        private static final String DIRECTION_VERTICAL = "vertical";
        private static final String DIRECTION_DIAGONAL_UP = "diagonal_up";
        private static final String DIRECTION_DIAGONAL_DOWN = "diagonal_down";
        @JsonProperty("color.start")
        private Color colorStart;
        @JsonProperty("color.end")
        private Color colorEnd;
        private String direction;

        /**
         * Source-only marker for the direction strings; it is not retained at runtime and does no
         * checking.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface GradientDirection {
        }

        public TemplateImage getImage() {
            return null;
        }

        public int getStartColor() {
            return colorStart.getColor();
        }

        public int getEndColor() {
            return colorEnd.getColor();
        }

        public String getDirection() {
            return direction;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            buildGradientBackground(view);
        }

        @Override
        public void stylizeTextViewBackground(TextView textView) {
            buildGradientBackground(textView);
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "GradientBackground{"
                    + "colorStart=" + colorStart
                    + ", colorEnd=" + colorEnd
                    + ", direction='" + direction + '\''
                    + '}';
        }

        /**
         * An unrecognized or missing direction falls back to TOP_BOTTOM, the same as "vertical".
         * Stroke and corner values come from the base class setters, so they only take effect if
         * set before this runs.
         */
        private void buildGradientBackground(View view) {
            GradientDrawable.Orientation gradientOrientation;
            @GradientDirection
            String direction = getDirection();
            // A null direction is mapped to vertical here, because a switch on a null String
            // throws NullPointerException.
            switch (direction == null ? DIRECTION_VERTICAL : direction) {
                case DIRECTION_HORIZONTAL:
                    gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case DIRECTION_VERTICAL:
                    gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                // "diagonal_up" runs from bottom-left to top-right, and "diagonal_down" runs from
                // top-left to bottom-right.
                case DIRECTION_DIAGONAL_UP:
                    gradientOrientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case DIRECTION_DIAGONAL_DOWN:
                    gradientOrientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
            }

            // The start colour is the first stop, so for LEFT_RIGHT it sits at the left edge and
            // for TOP_BOTTOM at the top.
            GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation,
                    new int[]{getStartColor(), getEndColor()});
            // Uses the stroke and radius stored on the base class; with the defaults of 0 the
            // stroke width and corner radius are both 0.
            gradientDrawable.setStroke(super.getStrokeWidth(), super.getStrokeColor());
            gradientDrawable.setCornerRadius(super.getRoundedCornerRadius());

            // Replaces whatever background the view had; the same code serves SimpleDraweeView and
            // TextView because it only needs a View.
            view.setBackground(gradientDrawable);
        }
    }

    /**
     * Sets a photo background on a view via its URL to an image.
     *
     * @param view          Settable backgrounf image view.
     * @param image         Image to set on the backgrounf.
     * @param processType   Rendering filter to apply to image.
     */
    void setBackgroundImage(SimpleDraweeView view, TemplateImage image,
                            @ImageProcessType int processType) {
        String url = getImageUrlFromTemplate(image);
        // Without an image URL the view keeps its background.
        if (url == null) {
            return;
        }
        // The URL is parsed as it is; getImageUrlFromTemplate has already turned relative paths
        // into full ones.
        Uri imageUri = Uri.parse(url);
        switch(processType) {
            case NONE:
                // The unprocessed case hands everything to the app's ImageLoader.
                ImageLoader.loadImage(imageUri, view);
                break;
            case BLURRED:
                // The blurred case builds its own Fresco request, which lets it attach the blur
                // postprocessor and ask for high priority. Setting FULL_FETCH as the lowest
                // permitted level allows Fresco to go all the way to the network. The controller
                // also auto-plays animated images.
                Context context = view.getContext();
                BlurPostprocessor postprocessor = new BlurPostprocessor(context);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(imageUri)
                        .setPostprocessor(postprocessor)
                        .setRequestPriority(Priority.HIGH)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build();
                view.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build());
                break;
            // An unknown process type leaves the view unchanged.
            default:
                break;
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageProcessType {
    }

    // Holds the list of video assets from "video_assets" and a sequence URL from "sequenceURL"; it
    // has no image, so getImage returns null.
    public static class VideoBackground extends Background {

        private static final long serialVersionUID = -6368693498706799564L;
        @JsonProperty ("video_assets")
        private List<VideoAsset> videoAssetUrl;
        @JsonProperty ("sequenceURL")
        private String sequenceURL;

        public String getSequenceURL() {
            return sequenceURL;
        }

        public TemplateImage getImage() {
            return null;
        }

        public boolean isVideoBackground() {
            return true;
        }

        public List<VideoAsset> getVideoAssetUrl() {
            return videoAssetUrl;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            // Callers must not style a view with a video background; isVideoBackground lets them
            // branch before this throws.
            throw new UnsupportedOperationException("Method stylizeViewBackground(view) in VideoBackground has not yet "
                    + "been implemented.");
        }

        @Override
        @Deprecated
        public void stylizeTextViewBackground(TextView textView) {
            // Deprecated
        }

        @Override
        public String toString() {
            // Only the asset list is printed; sequenceURL is left out of the string.
            return "VideoBackground{"
                    + "videoAssetUrl='" + videoAssetUrl + '\''
                    + '}';
        }
    }
}
