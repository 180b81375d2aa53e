/*
 * Full-screen splash dialog that the user cannot dismiss. It builds a rotation animation for the
 * splash image during construction and clears any animation on that image when the dialog is
 * dismissed.
 */
package tv.milatro.comic.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import tv.milatro.comic.R;

/**
 * @desc: 闪屏页
 */

public class SplashDialog extends Dialog {
    private int layoutId;
    private ImageView splashImage;

    public SplashDialog(@NonNull Context context) {
        this(context, R.style.SplashDialogTheme);
    }

    public SplashDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
        layoutId = R.layout.dialog_splash_hs_tv;
        getWindow().setWindowAnimations(themeId);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        // Neither the back key nor outside touches close it; only a dismiss() call does.
        setCancelable(false);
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

        splashImage =findViewById(R.id.iv_splash_bbt);
        // Rotation settings: one full turn around the image center every 1.5 s, repeated
        // indefinitely, keeping the end state.
        RotateAnimation loadingAnim = new RotateAnimation(0F,360F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnim.setDuration(1500);
        loadingAnim.setRepeatCount(RotateAnimation.INFINITE);
        loadingAnim.setFillAfter(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing on dismiss stops any animation running on the splash image.
                splashImage.clearAnimation();
            }
        });

    }

}
