/*
 * A ScrollView that changes how far it scrolls to bring a child rectangle, such as a focused view,
 * onto the screen. It keeps a fading-edge margin from the top and bottom of the viewport. The
 * margin comes from setFadingEdge when that value is positive, otherwise from the fading_edge
 * dimension resource.
 */
package tv.milatro.comic.basecore.uicore.tvWidget.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import tv.milatro.comic.R;

/**
 * 竖向滚动
 */
public class SmoothVerticalScrollView extends ScrollView {

    /**
     * Stays 0 until setFadingEdge is called; zero or a negative value falls back to the dimension
     * resource.
     */
    private int fadingEdgeLength;

    public SmoothVerticalScrollView(Context context) {
        this(context, null, 0);
    }

    public SmoothVerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }

        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        int fadingEdge;
        if (fadingEdgeLength > 0) {
            fadingEdge = fadingEdgeLength;
        } else {
            fadingEdge = getResources().getDimensionPixelSize
                    (R.dimen.fading_edge);
        }

        // The top margin is skipped when the rect already starts at the top of the content,
        // because there is nothing above it to reveal.
        if (rect.top > 0) {
            screenTop += fadingEdge;
        }
        if (rect.bottom < getChildAt(0).getHeight()) {
            screenBottom -= fadingEdge;
        }

        int scrollYDelta = 0;

        // Example: height 1000, scrollY 0, margin 50 gives a window of 50..950; rect 900..1100 is
        // 200 tall, so the delta is 1100 - 950 = 150, capped by the child's bottom minus 950.
        if (rect.bottom > screenBottom && rect.top > screenTop) {
            // A rect taller than the viewport is aligned by its top instead, so its start stays
            // visible.
            if (rect.height() > height) {
                scrollYDelta += (rect.top - screenTop);
            } else {
                scrollYDelta += (rect.bottom - screenBottom);
            }
            int bottom = getChildAt(0).getBottom();
            int distanceToBottom = bottom - screenBottom;
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
        } else if (rect.top < screenTop && rect.bottom < screenBottom) {
            if (rect.height() > height) {
                scrollYDelta -= (screenBottom - rect.bottom);
            } else {
                scrollYDelta -= (screenTop - rect.top);
            }
            // Capped at -getScrollY so scrolling up never goes past the top of the content.
            scrollYDelta = Math.max(scrollYDelta, -getScrollY());
        }
        
        // Stays 0 when the rect already fits inside the inset window, or when it spans both edges
        // of it.
        return scrollYDelta;
    }

    public void setFadingEdge(int length) {
        this.fadingEdgeLength = length;
    }

}
