/*
 * A serializable card record that carries display data, playback state and ad links for one item.
 * Identity depends only on id: equals and hashCode ignore every other field. The int flags member,
 * showTitle and showPercent are read through boolean helpers that use different tests.
 * getLogServerUri turns type, subType, position, id, member and title into one slash-separated
 * path, with an empty segment for each null string. HsCardMedia converts to and from this class;
 * its conversions carry only the shared display fields, and position, playback state, selection
 * and ad fields are left out.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

// 统一实体
@SuppressWarnings("WeakerAccess")
public class HsCard implements Serializable {
    /**
     * The only field used by equals and hashCode, so two cards with the same id count as one card
     * even when every other field differs.
     */
    @NonNull
    private String id;
    private int position; //(int): Card 位置
    private int showTitle; //(int): 是否展示名称
    private String type; //(String): 类型
    private String subType;//(String): 子类型
    private String title; //(String): 页面标题
    private String cn_name; //(String): 中文名
    private String alias_name; //(String): 别名
    private String price; //(String): 价格
    private String desc; //(String): 简介
    private String enName; //(String): 英文名
    private String linkUrl; //(String): 跳转地址
    private String landscapeCoverUrl; //(String): 封面-横版地址
    private String portraitCoverUrl; //(String): 封面-竖版地址
    private String rectangleCoverUrl; //(String): 封面-正方形地址
    private String coverUrl; //(String): 封面地址
    private String subCoverUrl;// 角标地址
    /**
     * Read through isMember, which is true only for the exact value 1; any other number, 2
     * included, counts as not paid.
     */
    private int member; //(int): 是否付费, 0或1
    private long updateTime; //(long): 更新时间，更新排序
    private int currEpisode;// 当前播放剧集
    private int progress; // 当前播放进度
    private int percentage; // 当前播放进度百分比
    /**
     * Unlike showTitle, only the exact value 1 turns isShowPercent on. This field is not printed
     * by toString.
     */
    private int showPercent;
    /**
     * UI-side selection state. It defaults to false, is not copied by the HsCardMedia conversions
     * and is left out of toString.
     */
    private boolean isSelect = false;
    private boolean fromPlay = false;
    private String adImageUrl;//广告图片
    private String adLinkUrl;//广告跳转

    /**
     * The getClass test means an instance of a subclass never equals a plain HsCard, even when
     * both have the same id. Two cards that share an id but have different titles or progress are
     * equal, so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HsCard hsCard = (HsCard) o;
        return Objects.equals(id, hsCard.id);
    }

    /**
     * Kept consistent with equals by hashing id alone. A null id is accepted. Changing id while
     * the card is a HashMap key or a HashSet member leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public String getCn_name() {
        return cn_name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCurrEpisode() {
        return currEpisode;
    }

    public String getDesc() {
        return desc;
    }

    public String getEnName() {
        return enName;
    }

    public String getId() {
        return id;
    }

    public String getLandscapeCoverUrl() {
        return landscapeCoverUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Each null string field becomes an empty segment, and the int fields are always written. For
     * example, type "comic", subType null, position 3, id "42", member 1 and title "X" give
     * /data/comic//3/42/1/X. The slash count stays fixed unless a value itself contains a slash.
     */
    public String getLogServerUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("/data/");
        sb.append(type == null ? "" : type).append("/");
        sb.append(subType == null ? "" : subType).append("/");
        sb.append(position).append("/");
        sb.append(id == null ? "" : id).append("/");
        sb.append(member).append("/");
        sb.append(title == null ? "" : title);
        return sb.toString();
    }

    public int getMember() {
        return member;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getPortraitCoverUrl() {
        return portraitCoverUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getPrice() {
        return price;
    }

    public int getProgress() {
        return progress;
    }

    public String getRectangleCoverUrl() {
        return rectangleCoverUrl;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public String getSubCoverUrl() {
        return subCoverUrl;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFromPlay() {
        return fromPlay;
    }

    /**
     * Use getMember when the raw number is needed, for example when copying into HsCardMedia. This
     * method collapses the value to true only for 1.
     */
    public boolean isMember() {
        return member == 1;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowPercent() {
        return showPercent == 1;
    }

    /**
     * Any nonzero value counts as shown. This differs from isShowPercent, which needs exactly 1.
     */
    public boolean isShowTitle() {
        return showTitle != 0;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCurrEpisode(int currEpisode) {
        this.currEpisode = currEpisode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setFromPlay(boolean fromPlay) {
        this.fromPlay = fromPlay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLandscapeCoverUrl(String landscapeCoverUrl) {
        this.landscapeCoverUrl = landscapeCoverUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setPortraitCoverUrl(String portraitCoverUrl) {
        this.portraitCoverUrl = portraitCoverUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRectangleCoverUrl(String rectangleCoverUrl) {
        this.rectangleCoverUrl = rectangleCoverUrl;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowPercent(int showPercent) {
        this.showPercent = showPercent;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    public void setSubCoverUrl(String subCoverUrl) {
        this.subCoverUrl = subCoverUrl;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints most fields for logging. showPercent and isSelect are left out, so two cards printed
     * the same way may still differ in those values.
     */
    @Override
    public String toString() {
        return "HsCard{" +
                "id=" + id +
                ", position=" + position +
                ", showTitle=" + showTitle +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", currEpisode=" + currEpisode +
                ", progress=" + progress +
                ", percentage=" + percentage +
                ", title='" + title + '\'' +
                ", cn_name='" + cn_name + '\'' +
                ", alias_name='" + alias_name + '\'' +
                ", price='" + price + '\'' +
                ", desc='" + desc + '\'' +
                ", enName='" + enName + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", landscapeCoverUrl='" + landscapeCoverUrl + '\'' +
                ", portraitCoverUrl='" + portraitCoverUrl + '\'' +
                ", rectangleCoverUrl='" + rectangleCoverUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", subCoverUrl='" + subCoverUrl + '\'' +
                ", member=" + member +
                ", updateTime=" + updateTime +
                ", adImageUrl=" + adImageUrl +
                ", adLinkUrl=" + adLinkUrl +
                ", fromPlay=" + fromPlay +
                '}';
    }
}
