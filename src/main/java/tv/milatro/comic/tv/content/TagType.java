/*
 * Lists tag kinds, each with a key, a label and an icon resource that is 0 when absent, and
 * resolves them from strings through fromKey.
 */
package tv.milatro.comic.tv.content;

import android.text.TextUtils;

import tv.milatro.comic.R;

/**
 *  标签分类
 */
public enum TagType {

    VIP("vip", "会员",0),
    MALL("mall", "商城", 0),
    VIDEO("video", "视频", 0),
    EXPERT("expert", "专家", R.mipmap.tag_type_expert),
    SPECIAL("monographic", "专题", R.mipmap.tag_type_special),
    ACTIVITY("activity","活动", R.mipmap.tag_type_activity);

    private final String key;
    private final String label;
    private final int iconRes;

    TagType(String key, String label, int iconRes) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * A null or empty key gives null; otherwise the first exact, case-sensitive key match is
     * returned. SPECIAL here uses the key monographic, unlike ContentType.SPECIAL.
     */
    public static TagType fromKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (TagType type : TagType.values()) {
                if (type.getKey().equals(key)) {
                    return type;
                }
            }
        }
        return null;
    }
}
