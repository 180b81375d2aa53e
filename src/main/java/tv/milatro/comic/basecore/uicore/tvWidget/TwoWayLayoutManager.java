package tv.milatro.comic.basecore.uicore.tvWidget;

import android.support.v7.widget.RecyclerView;

/**
 * 两个方向布局的抽象类
 */

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private static final String TAG = TwoWayLayoutManager.class.getSimpleName();

    //是否为竖向布局
    protected boolean isVertical;

    //这是开始偏移值
    private int firstOffset;

    //最后的偏移值边缘
    private int lastEdge;

    /**
     * 获取开始的偏移值
     */
    protected int getStartBound() {
        return isVertical ? getPaddingTop() : getPaddingLeft();
    }

    /**
     * 向后滚动
     *
     * @param dy The distance that the RecyclerView wants to scroll in the backward direction
     */
    public boolean canScrollBackward(int dy) {
        // True only when the adapter's first item is attached, firstOffset is at or past the start
        // padding, and dy is zero or negative.
        return getFirstVisiblePosition() == 0 && firstOffset >= getStartBound() && dy <= 0;
    }

    /**
     * 获取结束的边缘
     */
    protected int getEndBound() {
        return isVertical ? getHeight() - getPaddingBottom()
                : getWidth() - getPaddingRight();
    }

    /**
     * 向前滚动
     *
     * @param dy The distance that the RecyclerView wants to scroll in the forward direction
     */
    public boolean canScrollForward(int dy) {
        // First position plus child count equals the item count only when the last item is
        // attached and children are contiguous. For example, first 10 with 5 children and 15
        // items.
        return (getFirstVisiblePosition() + getChildCount() == getItemCount()
                && lastEdge <= getEndBound()) && dy >= 0;
    }

    /**
     * 获取最初可见的位置
     */
    public int getFirstVisiblePosition() {
        // Child 0 is taken as the first visible item. With no children this returns 0, which also
        // passes the position check in canScrollBackward.
        return getChildCount() == 0 ? 0 : getPosition(getChildAt(0));
    }

    /**
     * 水平是否可以滚动 = 与垂直方向相反
     */
    @Override
    public boolean canScrollHorizontally() {
        return !isVertical;
    }

    /**
     * 是否允许竖向滚动
     */
    @Override
    public boolean canScrollVertically() {
        return isVertical;
    }
}
