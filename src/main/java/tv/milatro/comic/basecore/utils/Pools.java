/*
 * Static holders for shared ObjectPool instances of graphics objects and arrays, plus a
 * dp-to-pixel conversion. Each pool is an empty subclass, so it carries only the base pool's
 * state.
 */
package tv.milatro.comic.basecore.utils;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.animation.Transformation;

public abstract class Pools {

    /**
     * ObjectPool is abstract, which is why each pool is an anonymous subclass with no body.
     */
    public static final ObjectPool<Camera> cameraPool = new ObjectPool<Camera>() {

    };

    public static final ObjectPool<Paint> paintPool = new ObjectPool<Paint>() {

    };
    public static final ObjectPool<Transformation> transformationPool = new ObjectPool<Transformation>() {

    };
    public static final ObjectPool<Matrix> matrixPool = new ObjectPool<Matrix>() {


    };

    public static final ObjectPool<Point> pointPool = new ObjectPool<Point>() {


    };

    public static final ObjectPool<PointF> pointFPool = new ObjectPool<PointF>() {


    };

    public static final ObjectPool<Rect> rectPool = new ObjectPool<Rect>() {

    };

    public static final ObjectPool<RectF> rectFPool = new ObjectPool<RectF>() {

    };

    /**
     * floatArrayPool, floatArrayPool2 and floatArrayPool3 are separate instances with separate
     * contents.
     */
    public static final ObjectPool<float[]> floatArrayPool = new ObjectPool<float[]>() {

    };

    public static final ObjectPool<float[]> floatArrayPool2 = new ObjectPool<float[]>() {

    };

    public static final ObjectPool<float[]> floatArrayPool3 = new ObjectPool<float[]>() {

    };
    public static final ObjectPool<int[]> intArrayPool = new ObjectPool<int[]>() {

    };


    /**
     * Multiplies by the screen density and rounds to the nearest pixel: 16 dp at density 2.75
     * gives 44, and 1.2 dp at density 1.0 gives 1.
     */
    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }


}
