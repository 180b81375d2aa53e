// A stand-in for an unserved grid-divider item-decoration library (Y_Divider = the divider of one
// item): the lines on its left, right and bottom side.
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    final Line left, right, bottom;

    Y_Divider(Line left, Line right, Line bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    /** One side's line; a colour of 0 leaves only the space. Widths and paddings are in dp. */
    static class Line {
        final boolean has;
        final int color;
        final float width, startPadding, endPadding;

        Line(boolean has, int color, float width, float startPadding, float endPadding) {
            this.has = has;
            this.color = color;
            this.width = width;
            this.startPadding = startPadding;
            this.endPadding = endPadding;
        }
    }
}
