/*
 * Full-screen loading dialog with a spinning icon. The icon starts rotating when the dialog is
 * constructed and stops when it is dismissed. The message view starts hidden, and setMessage
 * changes only its text.
 */
package tv.milatro.comic.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import tv.milatro.comic.R;

/**
 * @desc: 加载对话框
 */

public class LoadingDialog extends Dialog {
    private int layoutId;
    private TextView messageText;
    private ImageView loadingIcon;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.CommonLoadingDialogTheme);
    }

    public LoadingDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        layoutId = R.layout.dialog_common_loading_hs_tv;
        getWindow().setWindowAnimations(themeId);
        init();
    }

    private void init() {
        // The back key can cancel the dialog, but touches outside it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog fills the whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        messageText = findViewById(R.id.tv_common_loading);
        messageText.setVisibility(View.GONE);
        loadingIcon = findViewById(R.id.iv_common_loading);

        // One full turn about the icon's center every 1.5 s, at constant speed, repeating forever.
        RotateAnimation loadingAnim = new RotateAnimation(0F,360F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.setDuration(1500);
        loadingAnim.setRepeatCount(RotateAnimation.INFINITE);
        loadingAnim.setFillAfter(true);
        // The animation starts in init, so the icon already spins before show() is called.
        loadingIcon.startAnimation(loadingAnim);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the animation on dismiss stops the endlessly repeating rotation.
                loadingIcon.clearAnimation();
            }
        });
    }

    public void setMessage(String message) {
        // Blank input and the literal "null" leave the previous text in place.
        if (!TextUtils.isEmpty(message) && !"null".equalsIgnoreCase(message)) {
            messageText.setText(message);
        }
    }
}
