/*
 * A Fresco drawee view that sends every image load through loadImage, including plain setImageURI
 * calls. loadImage requests a downscaled decode and can first drop the image from Fresco's caches.
 */
package tv.milatro.comic.basecore.uicore;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import tv.milatro.comic.basecore.utils.Pools;

public class NetImageView extends com.facebook.drawee.view.SimpleDraweeView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dpToPx(float value) {
        return Pools.dpToPx(getContext(), value);
    }

    private int scaledDpToPx(float value) {
        // An aspect ratio of 0 means none is set, so the factor falls back to 1. With a ratio of
        // 1.5, the value passed to Pools.dpToPx is 140 * 1.5 = 210.
        float scaleRatio = getAspectRatio() == 0 ? 1.0f : getAspectRatio();
        return Pools.dpToPx(getContext(), value * scaleRatio);
    }

    public NetImageView setCornerRadius(float radius) {
        com.facebook.drawee.generic.RoundingParams params = com.facebook.drawee.generic.RoundingParams.fromCornersRadius(radius);
        getHierarchy().setRoundingParams(params);
        return this;
    }

    public void loadImage(Uri imageUri, boolean feedImage) {
        // Drop any cached copy of this image so it is fetched again
        if (feedImage) {
            com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
            imagePipeline.evictFromMemoryCache(imageUri);
            imagePipeline.evictFromDiskCache(imageUri);
            imagePipeline.evictFromCache(imageUri);
        }

        // The decode is resized to dpToPx(140) wide by scaledDpToPx(140) high, whatever size the
        // view itself has.
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(dpToPx(140), scaledDpToPx(140))).build();

        // Passing the current controller lets Fresco reuse it instead of building a new one on
        // every load, and the attached listener is the no-op base class.
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder pipelineBuilder =
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(this.getController());
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = pipelineBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener());
        super.setController(builder.setImageRequest(imageRequest).build());
    }

    @Override
    public void setImageURI(Uri uri) {
        // The URI setters skip eviction, so only an explicit loadImage(uri, true) call refetches.
        loadImage(uri, false);
    }

    @Override
    public void setImageURI(String uriString) {
        loadImage(Uri.parse(uriString), false);
    }
}
