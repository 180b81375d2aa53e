/*
 * Full-screen synopsis dialog. setSynopsis fills its text view, and a click on the
 * slv_video_synopsis view, the back key or a touch outside closes it.
 */
package tv.milatro.comic.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.milatro.comic.R;

/**
 * 简介对话框
 */
public class SynopsisDialog extends Dialog {

    private int layoutId;
    private TextView synopsisText;

    public SynopsisDialog(@NonNull Context context) {
        this(context, R.style.VideoSynopsisDialogTheme);
    }

    public SynopsisDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        layoutId = R.layout.dialog_video_synopsis_hs_tv;
        getWindow().setWindowAnimations(themeId);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // This must run before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog fills the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        synopsisText = findViewById(R.id.tv_video_synopsis);
        // A click anywhere on this view dismisses the dialog.
        findViewById(R.id.slv_video_synopsis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setSynopsis(String text) {
        // Empty text or the literal "null" keeps the previous text.
        if (!TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text)) {
            synopsisText.setText(text);
        }
    }
}
