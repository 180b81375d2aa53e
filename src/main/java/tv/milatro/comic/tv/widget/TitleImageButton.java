/*
 * Compound title button with a left icon, center text and right icon, configured from
 * titleImageButton XML attributes. When the user-center flag is set and the stored user passes the
 * login check, refreshUserCenter replaces the text with the nickname. If there is no nickname, it
 * shows a masked mobile number instead. It shows the right icon only for a member whose membership
 * has not expired. refreshUserCenter runs once during inflation and is public, so it can be called
 * again after login state changes.
 */
package tv.milatro.comic.tv.widget;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.util.CardUtils;

/**
 * <pre><p>
 *
 * 标题按钮视图
 *
 * <p><pre>
 */
public class TitleImageButton extends LinearLayout {

    private final static String logTag = TitleImageButton.class.getSimpleName();

    private ImageView leftIcon;
    private TextView centerText;
    private ImageView rightIcon;
    /**
     * Read from the ti_userCenter attribute. When false, refreshUserCenter never changes the text or the
     * right icon.
     */
    private boolean userCenterEnabled;

    public TitleImageButton(Context context) {
        this(context, null);
    }

    public TitleImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    // 用 **** 替换手机号的第 4 到第 7 位
    private String maskMobile(String mobile) {
        // Example: "12345678901" becomes "123****8901". The mobile must have at least seven
        // characters, because substring(7, ...) needs them.
        return new StringBuffer()
                .append(mobile.substring(0, 3))
                .append("****")
                .append(mobile.substring(7, mobile.length()))
                .toString();
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_title_image_button, this);
        leftIcon = findViewById(R.id.ivLeftIcon);
        centerText = findViewById(R.id.tvCenterText);
        rightIcon = findViewById(R.id.ivRightIcon);

        // The titleImageButton attributes: the center text, the user-center flag and the left drawable.
        TypedArray ta = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.titleImageButton, defStyleAttr, 0);

        // A missing drawable or empty text attribute keeps whatever the inflated layout defines.
        Drawable leftDrawable = ta.getDrawable(R.styleable.titleImageButton_ti_leftIcon);
        if (leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
        }
        String attrCenterText = ta.getString(R.styleable.titleImageButton_ti_centerText);
        if (!TextUtils.isEmpty(attrCenterText)) {
            centerText.setText(attrCenterText);
        }

        userCenterEnabled = ta.getBoolean(R.styleable.titleImageButton_ti_userCenter, false);
        // The TypedArray is recycled only after all three attributes have been read, since it must
        // not be read after recycling.
        ta.recycle();
        // This runs during construction, so the text already reflects the current user when the
        // view is inflated.
        refreshUserCenter();
    }

    public void refreshUserCenter(){
        AppLogger.logDebug(logTag, "setUserCenter() hashCode = " + hashCode());
        HsTvUser user = UserManager.init((Application) getContext().getApplicationContext()).getUser();
        // Returns early, leaving the current text and right icon, when the login is invalid or the
        // flag is off.
        if (CardUtils.isLoginInvalid(user) || !userCenterEnabled) {
            return;
        }

        if (!TextUtils.isEmpty(user.getNickName())) {
            setTvCenterText(user.getNickName());
        } else {
            setTvCenterText(maskMobile(user.getMobile()));
        }

        // The right icon is shown for a member whose membership has not expired, and hidden
        // otherwise.
        setIvRightIcon(user.isMember() && !user.memberExpired());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIvLeftIcon(int drawableId) {
        // An id of 0 is treated as no resource and ignored.
        if (drawableId != 0) {
            leftIcon.setImageResource(drawableId);
        }
    }

    public void setIvRightIcon(boolean memberEnabled) {
        if (memberEnabled) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    public void setTvCenterText(String centerText) {
        // Empty text is ignored, so this setter never blanks the label. requestLayout lets the
        // button resize for text of a different length.
        if (!TextUtils.isEmpty(centerText)) {
            this.centerText.setText(centerText);
            this.centerText.requestLayout();
        }
    }
}
