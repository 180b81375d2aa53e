/*
 * A text view that draws its own scrolling marquee. setScrollText measures the text and places it
 * at the left edge, and updateScrolling starts motion only when the text is wider than gap. onDraw
 * then shifts the text left by speed pixels per frame and invalidates itself to keep going. Offset
 * and the scrolling flag survive saving and restoring view state through SavedState, but the text
 * and its width do not, so setScrollText must run again after a restore.
 */
package tv.milatro.comic.basecore.uicore;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import tv.milatro.comic.R;

public class FloatableTextView extends AppCompatTextView {

    public boolean scrolling = false;

    private float speed = 0.5f;
    private float offset = 0;
    private String text = "";
    private float textWidth = 0;
    private float gap = 0;
    private float baselineY = 0;
    private int textColor;

    public FloatableTextView(Context context) {
        super(context);
        textColor = context.getResources().getColor(R.color.color_video_title);
    }

    public FloatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = context.getResources().getColor(R.color.color_video_title);
    }

    public FloatableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = context.getResources().getColor(R.color.color_video_title);
    }

    public void updateScrolling() {
        // gap doubles as the width threshold: with gap 200, text 150 wide stays still and text 250
        // wide scrolls.
        this.scrolling = textWidth > gap;
        invalidate();
    }

    public void setScrollText(String text, float speed, float gap) {
        setText(text);
        getPaint().setColor(textColor);
        this.speed = speed;
        this.text = getText().toString();
        textWidth = getPaint().measureText(this.text);
        this.gap = gap;
        // The starting offset of textWidth + gap makes the draw x in onDraw exactly 0.
        this.offset = textWidth + this.gap;
        baselineY = getTextSize() + getPaddingTop();
    }

    public void stopScrolling() {
        this.scrolling = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // x = gap + textWidth - offset, so with textWidth 100 and gap 40, offset 140 draws at 0
        // and larger offsets move the text left. Skipping super.onDraw replaces the TextView's own
        // rendering with this single line.
        canvas.drawText(text, 0, text.length(), gap + textWidth - this.offset, baselineY, getPaint());
        // While scrolling, advance the offset every frame and wrap it around once the text has passed
        if (scrolling) {
            offset += speed;
            // Past 2 * textWidth + gap, x is below -textWidth and the text has left the view.
            // Resetting offset to textWidth puts x at gap (40 in the example), and the text
            // re-enters from there.
            if (offset > textWidth * 2 + gap)
                offset = textWidth;
            // Requesting another draw from inside onDraw drives the animation, which stops only
            // when scrolling becomes false.
            invalidate();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            offset = savedState.offset;
            scrolling = savedState.scrolling;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.offset = offset;
        state.scrolling = scrolling;
        return state;
    }

    public static class SavedState extends View.BaseSavedState {

        public boolean scrolling = false;
        public float offset = 0.0f;

        private SavedState(Parcel in) {
            super(in);
            boolean[] b = new boolean[1];
            in.readBooleanArray(b);
            scrolling = b[0];
            offset = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The boolean array must come before the float, the same order the Parcel constructor
            // reads them.
            out.writeBooleanArray(new boolean[]{scrolling});
            out.writeFloat(offset);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setSpeed(float speed){
        this.speed = speed;
    }
}
