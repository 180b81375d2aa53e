package tv.milatro.comic.basecore.uicore.tvWidget.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import tv.milatro.comic.basecore.uicore.BiCallback;

/**
 * Vertical TV grid: asks for more data as focus nears the end, and hands every key event to a
 * callback as (action, keyCode), action 0 = down, 1 = up.
 */
public class TvVerticalGridView extends RecyclerView {

    private int loadMoreBeforehandCount;
    private boolean hasMoreData;
    private boolean consumeLeftRightKeyDown;
    private LoadMoreListener loadMoreListener;
    private BiCallback<Integer, Integer> keyCallback;

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreBeforehandCount(int count) {
        this.loadMoreBeforehandCount = count;
    }

    public int getItemCount() {
        return getAdapter().getItemCount();
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Opens or closes load-more. Each ask closes it, so the next ask waits for this call.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setKeyCallback(BiCallback<Integer, Integer> callback) {
        this.keyCallback = callback;
    }

    /**
     * When true, left and right key downs are consumed, so only the callback moves focus.
     */
    public void setConsumeLeftRightKeyDown(boolean consume) {
        this.consumeLeftRightKeyDown = consume;
    }

    /**
     * Focus within loadMoreBeforehandCount items of the last row asks the listener for more.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (hasMoreData && loadMoreListener != null) {
            int span = getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION && position + span + loadMoreBeforehandCount >= getItemCount()) {
                hasMoreData = false;
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * A key down after which the callback has moved focus is consumed, so default focus search
     * does not move it a second time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyCallback == null) {
            return super.dispatchKeyEvent(event);
        }
        View focused = findFocus();
        int keyCode = event.getKeyCode();
        keyCallback.accept(event.getAction(), keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN && (findFocus() != focused || consumeLeftRightKeyDown
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface LoadMoreListener {
        /**
         * Starts loading the next page; the grid asks again only after setHasMoreData.
         */
        boolean onLoadMore();
    }
}
