/*
 * An item decoration whose getDivider gives every position the same spacing: left and right lines
 * of size / 4 and a bottom line of size / 2. All of them use colour 0, which is transparent, so
 * they act as gaps rather than visible lines.
 */
package tv.milatro.comic.basecore.uicore;

import android.content.Context;

public class BouncingDotsDrawable extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {

    private int dividerColor = 0;
    private float size;

    public BouncingDotsDrawable(Context context, float size) {
        super(context);
        this.size = size;
    }

    @Override
    public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
        return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder().setLeftSideLine(true, dividerColor, size / 4, 0, 0)
                .setRightSideLine(true, dividerColor, size / 4, 0, 0)
                .setBottomSideLine(true, dividerColor, size / 2, 0, 0)
                .create();
    }
}
