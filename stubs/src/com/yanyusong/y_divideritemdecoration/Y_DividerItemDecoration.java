// A stand-in for an unserved grid-divider item-decoration library (Y_DividerItemDecoration = the
// decoration): each item gets the space of the divider getDivider(position) returns, and its lines
// where the colour is not 0.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        outRect.set(px(divider.left), 0, px(divider.right), px(divider.bottom));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            draw(canvas, divider.left, l - px(divider.left), t, l, b, true);
            draw(canvas, divider.right, r, t, r + px(divider.right), b, true);
            draw(canvas, divider.bottom, l - px(divider.left), b, r + px(divider.right), b + px(divider.bottom), false);
        }
    }

    private int px(Y_Divider.Line line) {
        return line == null || !line.has ? 0 : Math.round(line.width * density);
    }

    /** Paddings shorten a vertical line at its top and bottom, a horizontal one at its left and right. */
    private void draw(Canvas canvas, Y_Divider.Line line, int l, int t, int r, int b, boolean vertical) {
        if (line == null || !line.has || line.color == 0) {
            return;
        }
        paint.setColor(line.color);
        float start = line.startPadding * density, end = line.endPadding * density;
        canvas.drawRect(vertical ? l : l + start, vertical ? t + start : t, vertical ? r : r - end, vertical ? b - end : b, paint);
    }
}
