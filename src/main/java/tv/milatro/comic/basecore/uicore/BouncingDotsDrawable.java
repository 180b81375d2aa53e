package tv.milatro.comic.basecore.uicore;

import android.content.Context;

public class BouncingDotsDrawable extends com.a.a.d {

    private int dotCount = 0;
    private float size;

    public BouncingDotsDrawable(Context context, float size) {
        super(context);
        this.size = size;
    }

    @Override
    public com.a.a.b_2 a(int index) {
        return new com.a.a.c_2().a(true, dotCount, size / 4, 0, 0)
                .b(true, dotCount, size / 4, 0, 0)
                .c(true, dotCount, size / 2, 0, 0)
                .a();
    }
}
