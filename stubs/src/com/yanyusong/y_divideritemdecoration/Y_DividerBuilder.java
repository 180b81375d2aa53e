// A stand-in for an unserved grid-divider item-decoration library (Y_DividerBuilder = the builder of
// one divider): its left, right and bottom lines, then create().
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {

    private Y_Divider.Line left, right, bottom;

    public Y_DividerBuilder setLeftSideLine(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = new Y_Divider.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = new Y_Divider.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = new Y_Divider.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        return new Y_Divider(left, right, bottom);
    }
}
