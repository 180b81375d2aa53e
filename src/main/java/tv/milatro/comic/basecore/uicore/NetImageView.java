package tv.milatro.comic.basecore.uicore;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import tv.milatro.comic.basecore.utils.Pools;

public class NetImageView extends com.facebook.e.i.e {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts through Pools.dpToPx using this view's context.
     */
    private int dpToPx(float value) {
        return Pools.dpToPx(getContext(), value);
    }

    /**
     * Multiplies by getAspectRatio() first and treats 0 as 1. For example, a ratio of 1.5 turns
     * 140 dp into 210 dp before conversion.
     */
    private int scaledDpToPx(float value) {
        float scaleRatio = getAspectRatio() == 0 ? 1.0f : getAspectRatio();
        return Pools.dpToPx(getContext(), value * scaleRatio);
    }

    public NetImageView setCornerRadius(float radius) {
        com.facebook.e.f.e params = com.facebook.e.f.e.b(radius);
        getHierarchy().a(params);
        return this;
    }

    /**
     * feedImage only controls the cache step. Both paths build the same request from 140 dp, the
     * second dimension scaled by the aspect ratio.
     */
    public void loadImage(Uri imageUri, boolean feedImage) {
        // Drop any cached copy of this image so it is fetched again
        if (feedImage) {
            com.facebook.imagepipeline.e.g cacheRequestBuilder = com.facebook.e.a.a.c_2.c();
            cacheRequestBuilder.a(imageUri);
            cacheRequestBuilder.b(imageUri);
            cacheRequestBuilder.c(imageUri);
        }

        com.facebook.imagepipeline.m.a_2 imageRequest = com.facebook.imagepipeline.m.b_2.a(imageUri)
                .a(new com.facebook.imagepipeline.d.e(dpToPx(140), scaledDpToPx(140))).o();

        com.facebook.e.a.a.e pipelineBuilder = (com.facebook.e.a.a.e)
                com.facebook.e.a.a.c_2.a().b(this.getController());
        com.facebook.e.a.a.e builder = (com.facebook.e.a.a.e) pipelineBuilder.a(new com.facebook.e.c.c_2());
        super.setController(builder.b(imageRequest).i());
    }

    @Override
    public void setImageURI(Uri uri) {
        loadImage(uri, false);
    }

    @Override
    public void setImageURI(String uriString) {
        loadImage(Uri.parse(uriString), false);
    }
}
