// A stand-in for an unserved grid-divider item-decoration library (com.a.a.c_2 = the builder of one
// divider): a = left line, b = right line, c = bottom line, a() = create.
package com.a.a;

public class c_2 {

    private b_2.Line left, right, bottom;

    public c_2 a(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = new b_2.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public c_2 b(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = new b_2.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public c_2 c(boolean has, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = new b_2.Line(has, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public b_2 a() {
        return new b_2(left, right, bottom);
    }
}
