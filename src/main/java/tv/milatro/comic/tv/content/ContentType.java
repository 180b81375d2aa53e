/*
 * Maps string keys from card data to content categories, each with a key, a display label and an
 * icon resource, which is 0 where no icon is given. A card's type or subtype is looked up through
 * fromKey, and toPath and toDescription render a constant as text. A few constants can also be
 * recovered from their declaration position through fromOrdinal.
 */
package tv.milatro.comic.tv.content;

import android.text.TextUtils;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsCard;

/**
 * 内容分类
 */
public enum ContentType {

    VIP("vip", "会员", R.mipmap.home_vip),
    MALL("mall", "商城", R.mipmap.home_mall),
    VIDEO("video", "视频", R.drawable.bbt_indication_default),
    MOVIE("movie", "电影", 0),
    EPISODE("episode", "剧集", 0),

    OPERATION("operation", "运营", 0),
    FEATURED("featured", "推荐", 0),
    CONTENT("ByContent", "内容分类", 0),
    SELECTED("select", "精选", 0),

    AGE("ByAge", "年龄分类", 0),
    NEWEST("newest", "最新", 0),
    HOTTEST("hottest", "最热", 0),
    EXPERT("expert", "专家", 0),
    SPECIAL("special", "专题", 0),
    MONOGRAPHIC("monographic", "专题", 0),
    ACTIVITY("activity", "活动", 0),

    FAVOR("favor", "我的收藏", R.mipmap.user_favor),
    HISTORY("history", "历史记录", R.mipmap.user_history),
    VIDEOAD("video_ad", "视频详情广告", R.mipmap.video_details_ad),
    PLAYAD("paly_ad", "视频播放广告", R.mipmap.user_history),
    BABY("baby", "宝贝中心",   0),
    HTML5("html", "H5", 0),
    /**
     * 点击播放
     */
    PLAY("play", "播放页面", 0),
    OTHER("other", "H5", 0),

    //home category
    RECOMMENDS("recommends", "精彩推荐", R.mipmap.home_category_wonderful_recommendation),
    EXPLORATION("exploration", "益智探索", R.mipmap.home_category_puzzle_exploration),
    TRAINING("eq", "情商培养", R.mipmap.home_category_eq_training),
    CREATIVITY("creativity", "艺术创意", R.mipmap.home_category_artistic_creativity),
    FUNNY("funny", "欢乐搞笑", R.mipmap.home_category_happy_funny),
    LANGUAGE("language", "外语学习", R.mipmap.home_category_foreign_language_learning),
    AGE0("age_0", "0-3岁", R.mipmap.home_featured_age_0),
    AGE4("age_4", "4-6岁", R.mipmap.home_featured_age_4),
    AGE7("age_7", "7-9岁", R.mipmap.home_featured_age_7),
    AGE9("age_9", "9岁以上", R.mipmap.home_featured_age_9),
    //video list category
    RECOMMENDS_SUB("recommends_sub", "精彩推荐", R.mipmap.category_wonderful_recommendation),
    EXPLORATION_SUB("exploration_sub", "益智探索", R.mipmap.category_puzzle_exploration),
    TRAINING_SUB("eq_sub", "情商培养", R.mipmap.category_eq_training),
    CREATIVITY_SUB("creativity_sub", "艺术创意", R.mipmap.category_artistic_creativity),
    FUNNY_SUB("funny_sub", "欢乐搞笑", R.mipmap.category_happy_funny),
    LANGUAGE_SUB("language_sub", "外语学习", R.mipmap.category_foreign_language_learning),
    /**
     * These subtype entries reuse the age_ keys of AGE0 to AGE9 above, and fromKey returns the
     * first match in declaration order, so it never yields them; reach them through the constants
     * directly.
     */
    AGE0_SUB("age_0", "0-3岁", R.mipmap.list_featured_age_0),
    AGE4_SUB("age_4", "4-6岁", R.mipmap.list_featured_age_4),
    AGE7_SUB("age_7", "7-9岁", R.mipmap.list_featured_age_7),
    AGE9_SUB("age_9", "9岁以上", R.mipmap.list_featured_age_9),
    SWITCH_STREAM_TO_BIND("switch_stream_to_binded", "因为切换至超清而去绑定用户", 0),
    PLAY_TO_BIND("play_to_bind", "连续播放时,播放到VIP的影片时需要绑定而去绑定用户", 0),
    BUY_VIP("buy_vip", "连续播放时,播放到VIP的影片时需要购买会员", 0),
    BIND_MEMBER_RIGHT("bind_member_right", "绑定用户权益", R.mipmap.binding_3_rights_interests);

    private final String key;
    private final String label;
    private final int iconRes;

    ContentType(String key, String label, int iconRes) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }

    /**
     * Only BABY, FAVOR and HISTORY are recognised, and every other code gives null. Ordinals
     * follow declaration order, so FAVOR is 16, HISTORY is 17 and BABY is 20, and inserting or
     * reordering constants above them changes these codes.
     */
    public static ContentType fromOrdinal(int code) {
        if (code == BABY.ordinal()) {
            return BABY;
        } else if (code == FAVOR.ordinal()) {
            return FAVOR;
        } else if (code == HISTORY.ordinal()) {
            return HISTORY;
        } else {
            return null;
        }
    }

    /**
     * A null or empty key gives null without scanning. Otherwise each key is checked in
     * declaration order for an exact, case-sensitive match, and null is returned when none
     * matches.
     */
    public static ContentType fromKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (ContentType type : ContentType.values()) {
                if (type.getKey().equals(key)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * Uses the card's type; fromCardSubType below does the same with its subtype.
     */
    public static ContentType fromCard(HsCard card) {
        if (card == null) return null;
        return fromKey(card.getType());
    }

    public static ContentType fromCardSubType(HsCard card) {
        if (card == null) return null;
        return fromKey(card.getSubType());
    }

    /**
     * Matches only the keys recommends and age_0; a null id returns false.
     */
    public static boolean isRecommendOrAge(String id) {
        return RECOMMENDS.getKey().equals(id) || AGE0.getKey().equals(id);
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * For FAVOR this gives /ContentType/favor/我的收藏.
     */
    public String toPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("/ContentType/");
        sb.append(key).append("/");
        sb.append(label);
        return sb.toString();
    }

    /**
     * For FAVOR this gives {type:ContentType, key:favor, value:我的收藏}.
     */
    public String toDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("{type:ContentType, key:");
        sb.append(key).append(", value:");
        sb.append(label).append("}");
        return sb.toString();
    }
}
