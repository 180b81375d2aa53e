/*
 * Draws a focus frame in a full-screen view added to the activity's decor view. onFocus scales the
 * new target, returns the old one to scale 1 and starts one ValueAnimator whose elapsed
 * milliseconds drive onDraw. onDraw measures the target through targetRect and eases the frame
 * from where it was last drawn to the target's scaled bounds. It then paints a layered shadow
 * outside the frame, the border stroke and, once the move is over, a shimmer band. A pre-draw
 * listener invalidates when the target moves or leaves, and hasShown records whether a frame is on
 * screen so the next move can start from it.
 */
package tv.milatro.comic.basecore.uicore.focus;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * Focus frame laid over the activity's decor view. It moves to the focused view, scales that view
 * (restoring the one before), draws a rounded border with a shadow around it and, unless turned
 * off, sweeps a shimmer over it once it arrives.
 */
public class FocusBorder extends View {

    /**
     * Milliseconds the shimmer adds after the move; the animator runs for animDuration plus this.
     */
    private static final long SHIMMER_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * from is where the move starts, to is the target's current rect, shown is the frame drawn
     * last, and line is a scratch rect used by the pre-draw check and by drawOutset.
     */
    private final RectF from = new RectF(), to = new RectF(), shown = new RectF(), line = new RectF();
    private final Rect bounds = new Rect();
    private final Path clip = new Path();
    /**
     * No easing is set on it, so fraction times duration gives elapsed milliseconds; the move is
     * eased in onDraw instead.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private final int borderColor, shadowColor;
    private final float borderWidth, shadowWidth;
    private final long animDuration;
    private final boolean shimmer;
    private View target;
    private Options options;
    /**
     * True once onDraw has drawn a frame; cleared when drawing is skipped or the view is hidden,
     * so the next onFocus starts the frame at its target.
     */
    private boolean hasShown;
    /**
     * Milliseconds since onFocus: 0 to animDuration is the move, after that the shimmer.
     */
    private float elapsed;

    private FocusBorder(Activity activity, ColorBuilder builder) {
        super(activity);
        borderColor = builder.borderColor;
        shadowColor = builder.shadowColor;
        // Widths come in any TypedValue unit and are turned into pixels once, e.g. 2 in
        // COMPLEX_UNIT_DIP at density 2 gives 4 px.
        borderWidth = TypedValue.applyDimension(builder.borderUnit, builder.borderWidth, activity.getResources().getDisplayMetrics());
        shadowWidth = TypedValue.applyDimension(builder.shadowUnit, builder.shadowWidth, activity.getResources().getDisplayMetrics());
        animDuration = builder.animDuration;
        shimmer = builder.shimmer;
        paint.setStyle(Paint.Style.STROKE);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For a 900 ms run, a fraction of 0.5 gives elapsed 450.
                elapsed = animation.getAnimatedFraction() * animation.getDuration();
                invalidate();
            }
        });
        // Redraws whenever the focused view moves, e.g. while its list scrolls.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Redraws when the target is on screen and either no frame is drawn yet or it
                // moved away from to, or when it has left the window while a frame still shows, so
                // onDraw can clear it.
                if (getVisibility() == VISIBLE && target != null && (targetRect(line) ? !hasShown || !line.equals(to) : hasShown)) {
                    invalidate();
                }
                return true;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
        // Hiding clears hasShown; showing leaves it as it was.
        hasShown &= visible;
    }

    public void onFocus(View view, Options options) {
        // Refocusing the same view does not reset it, so its scale animation keeps going.
        if (target != null && target != view) {
            target.animate().scaleX(1f).scaleY(1f).setDuration(animDuration).start();
        }
        target = view;
        this.options = options;
        view.animate().scaleX(options.scaleX).scaleY(options.scaleY).setDuration(animDuration).start();
        // Without a frame on screen the border starts at the target instead of moving there.
        if (hasShown) {
            // The last drawn frame may be mid-move, so a quick second focus continues from where
            // the frame is.
            from.set(shown);
        } else {
            from.setEmpty();
        }
        setVisible(true);
        // A new focus restarts both the move and the shimmer from 0.
        animator.cancel();
        elapsed = 0;
        // E.g. 300 ms with shimmer gives 900 ms; with 0 ms and no shimmer the animator does not
        // start and the invalidate below draws the frame straight at the target.
        long total = animDuration + (shimmer ? SHIMMER_DURATION : 0);
        if (total > 0) {
            animator.setDuration(total);
            animator.start();
        }
        invalidate();
    }

    /**
     * The target's bounds in this view, grown by the target's scale; false when it is no longer
     * shown in this window.
     */
    private boolean targetRect(RectF out) {
        // Climbs until it reaches this view's parent or leaves the View tree; a detached target,
        // or one in another window, stops elsewhere.
        ViewParent parent = target.getParent();
        while (parent instanceof View && parent != getParent()) {
            parent = parent.getParent();
        }
        if (parent != getParent() || !target.isShown()) {
            return false;
        }
        // Target bounds in decor coordinates, then shifted into this view's coordinates.
        bounds.set(0, 0, target.getWidth(), target.getHeight());
        ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(target, bounds);
        bounds.offset(-getLeft(), -getTop());
        // Grows each side by half the extra size: a 200 px wide target at scaleX 1.14 gives dx 14,
        // a 228 px rect with the same center.
        float dx = bounds.width() * (options.scaleX - 1) / 2, dy = bounds.height() * (options.scaleY - 1) / 2;
        out.set(bounds.left - dx, bounds.top - dy, bounds.right + dx, bounds.bottom + dy);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No target or target gone: nothing is drawn and the next focus starts at its target.
        if (target == null || !targetRect(to)) {
            hasShown = false;
            return;
        }
        // Empty from (first focus, or after hiding) means the frame starts at the target with no
        // move.
        if (from.isEmpty()) {
            from.set(to);
        }
        float move = animDuration == 0 ? 1 : Math.min(1, elapsed / animDuration);
        // Ease-out: linear progress 0.5 becomes 1 - 0.25 = 0.75, so the frame slows as it arrives.
        move = 1 - (1 - move) * (1 - move);
        shown.set(from.left + (to.left - from.left) * move, from.top + (to.top - from.top) * move,
                from.right + (to.right - from.right) * move, from.bottom + (to.bottom - from.bottom) * move);
        hasShown = true;
        float radius = options.roundRadius * options.scaleX;

        // Shadow: faint layers stacked outside the frame, darkest next to the border.
        int rings = Math.max(1, Math.round(shadowWidth / 2));
        // The frame's rounded rect is cut out so the shadow fills only show outside it.
        canvas.save();
        clip.reset();
        clip.addRoundRect(shown, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip, Region.Op.DIFFERENCE);
        // The shimmer may have left its gradient on this shared paint.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        // Alpha per layer is chosen so that all layers stacked next to the border reach the shadow
        // color's alpha: alpha 128 with 4 rings (shadowWidth 8 px) gives 1 - 0.498^0.25 ≈ 0.16,
        // i.e. 40 each.
        paint.setAlpha((int) (255 * (1 - Math.pow(1 - Color.alpha(shadowColor) / 255f, 1f / rings))));
        for (int i = 1; i <= rings; i++) {
            // Ring i reaches borderWidth plus i/rings of shadowWidth out, so layers overlap most
            // near the border.
            drawOutset(canvas, borderWidth + shadowWidth * i / rings, radius);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        // The stroke is centered borderWidth/2 outside the frame, so the whole border lies outside
        // the target.
        drawOutset(canvas, borderWidth / 2, radius);

        // Shimmer progress over the time after the move; -1 when off, so the check below skips it.
        float sweep = shimmer ? (elapsed - animDuration) / SHIMMER_DURATION : -1;
        if (sweep > 0 && sweep < 1) {
            // A band a third of the frame wide sweeps from one band left of the frame to one band
            // right of it: a 300 px frame at sweep 0.5 gives x = left - 100 + 500 * 0.5 = left +
            // 150, its center.
            float band = shown.width() / 3, x = shown.left - band + (shown.width() + 2 * band) * sweep;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Diagonal gradient across x ± band, clear at both ends and faint white in the middle;
            // CLAMP keeps the rest clear.
            paint.setShader(new LinearGradient(x - band, shown.top, x + band, shown.bottom,
                    new int[]{0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.save();
            // Keeps the shimmer inside the frame's rounded rect.
            canvas.clipPath(clip);
            canvas.drawRect(shown, paint);
            canvas.restore();
        }
    }

    /**
     * Grows the corner radius by the same outset as the rect, so the curves stay parallel.
     */
    private void drawOutset(Canvas canvas, float outset, float radius) {
        line.set(shown);
        line.inset(-outset, -outset);
        canvas.drawRoundRect(line, radius + outset, radius + outset, paint);
    }

    /**
     * Per-focus target scale, and the corner radius before scaling.
     */
    public static class Options {
        final float scaleX, scaleY, roundRadius;

        Options(float scaleX, float scaleY, float roundRadius) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.roundRadius = roundRadius;
        }
    }

    public static class OptionsFactory {
        public static Options get(float scaleX, float scaleY, float roundRadius) {
            return new Options(scaleX, scaleY, roundRadius);
        }
    }

    public static class Builder {
        public ColorBuilder asColor() {
            return new ColorBuilder();
        }
    }

    /**
     * Colors and widths default to 0, animDuration to 300 ms, shimmer on.
     */
    public static class ColorBuilder {
        private int borderColor, shadowColor;
        private int borderUnit = TypedValue.COMPLEX_UNIT_PX, shadowUnit = TypedValue.COMPLEX_UNIT_PX;
        private float borderWidth, shadowWidth;
        private long animDuration = 300;
        private boolean shimmer = true;

        public ColorBuilder borderColor(int color) {
            borderColor = color;
            return this;
        }

        public ColorBuilder borderWidth(int unit, float width) {
            borderUnit = unit;
            borderWidth = width;
            return this;
        }

        public ColorBuilder shadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public ColorBuilder shadowWidth(int unit, float width) {
            shadowUnit = unit;
            shadowWidth = width;
            return this;
        }

        public ColorBuilder animDuration(long duration) {
            animDuration = duration;
            return this;
        }

        public ColorBuilder noShimmer() {
            shimmer = false;
            return this;
        }

        /**
         * The new border is added to the activity's decor view at once.
         */
        public FocusBorder build(Activity activity) {
            return new FocusBorder(activity, this);
        }
    }
}
