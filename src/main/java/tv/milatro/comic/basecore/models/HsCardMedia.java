/*
 * A serializable media record holding the display fields shared with HsCard. The two static
 * methods convert between the types field by field: from HsCard, every field this class has is
 * copied, and HsCard-only state such as position, playback progress, selection and ad links is
 * dropped. In the other direction those HsCard fields keep their defaults. showTitle crosses as a
 * boolean in one direction and as the raw int in the other, so a round trip can change its value.
 * The link field is named link_url here but linkUrl on HsCard, and the conversions map the two
 * names to each other.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class HsCardMedia implements Serializable {
    @NonNull
    private String id; // 唯一ID
    private int showTitle; // 是否展示名称
    private String type; //(String): 类型
    private String subType; //(String): 子类型
    private String title; //(String): 页面标题
    private String cn_name; //(String): 中文名
    private String alias_name; //(String): 别名
    private String price; //(String): 价格
    private String desc; //(String): 简介
    private String enName; //(String): 英文名
    /**
     * Maps to HsCard.linkUrl in both conversions, despite the different name.
     */
    private String link_url; //(String): 跳转地址
    private String landscapeCoverUrl; //(String): 封面-横版地址
    private String portraitCoverUrl; //(String): 封面-竖版地址
    private String rectangleCoverUrl; //(String): 封面-正方形地址
    private String coverUrl; //(String): 封面地址
    /**
     * Stored as the raw int. The conversions copy it unchanged, so HsCard.isMember still tests it
     * for exactly 1.
     */
    private int member; //(int): VIP, 0或1
    private long updateTime; //(long): 更新时间

    /**
     * Builds a new HsCard from the 17 fields here and returns it. The media object is not changed.
     * showTitle comes from the argument, not from media.getShowTitle, and is written as 1 or 0.
     * position, subCoverUrl, currEpisode, progress, percentage, showPercent, isSelect, fromPlay
     * and the ad URLs stay at their defaults: 0, false or null. A null media throws at the first
     * getter call.
     */
    public static HsCard convertToHsCard(HsCardMedia media, boolean showTitle) {
        HsCard card = new HsCard();
        card.setId(media.getId());
        card.setAlias_name(media.getAlias_name());
        card.setCn_name(media.getCn_name());
        card.setCoverUrl(media.getCoverUrl());
        card.setLandscapeCoverUrl(media.getLandscapeCoverUrl());
        card.setPortraitCoverUrl(media.getPortraitCoverUrl());
        card.setRectangleCoverUrl(media.getRectangleCoverUrl());
        card.setDesc(media.getDesc());
        card.setEnName(media.getEnName());
        card.setLinkUrl(media.getLink_url());
        card.setMember(media.getMember());
        card.setPrice(media.getPrice());
        // Replaces any stored showTitle with a value made from the argument. For example, media
        // with showTitle 2 passed with false yields a card with showTitle 0.
        card.setShowTitle(showTitle ? 1 : 0);
        card.setSubType(media.getSubType());
        card.setTitle(media.getTitle());
        card.setType(media.getType());
        card.setUpdateTime(media.getUpdateTime());
        return card;
    }

    /**
     * Copies the 17 shared fields from a card into a new media object. HsCard-only state is lost,
     * so converting this result back with convertToHsCard does not restore position, progress,
     * selection or ad URLs. A null card throws at the first getter call.
     */
    public static HsCardMedia convertToHsCardMedia(HsCard card) {
        HsCardMedia media = new HsCardMedia();
        media.setId(card.getId());
        media.setAlias_name(card.getAlias_name());
        media.setCn_name(card.getCn_name());
        media.setCoverUrl(card.getCoverUrl());
        media.setLandscapeCoverUrl(card.getLandscapeCoverUrl());
        media.setPortraitCoverUrl(card.getPortraitCoverUrl());
        media.setRectangleCoverUrl(card.getRectangleCoverUrl());
        media.setDesc(card.getDesc());
        media.setEnName(card.getEnName());
        media.setLink_url(card.getLinkUrl());
        media.setMember(card.getMember());
        media.setPrice(card.getPrice());
        // Copies the raw int, so a card with showTitle 2 keeps the value 2 here. Only
        // convertToHsCard turns it into 1 or 0.
        media.setShowTitle(card.getShowTitle());
        media.setSubType(card.getSubType());
        media.setTitle(card.getTitle());
        media.setType(card.getType());
        media.setUpdateTime(card.getUpdateTime());
        return media;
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

    public String getLink_url() {
        return link_url;
    }

    public int getMember() {
        return member;
    }

    public String getPortraitCoverUrl() {
        return portraitCoverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getRectangleCoverUrl() {
        return rectangleCoverUrl;
    }

    public int getShowTitle() {
        return showTitle;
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

    /**
     * True for any nonzero value, the same test HsCard.isShowTitle uses.
     */
    public boolean isShowTitle() {
        return showTitle != 0;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLandscapeCoverUrl(String landscapeCoverUrl) {
        this.landscapeCoverUrl = landscapeCoverUrl;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setPortraitCoverUrl(String portraitCoverUrl) {
        this.portraitCoverUrl = portraitCoverUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRectangleCoverUrl(String rectangleCoverUrl) {
        this.rectangleCoverUrl = rectangleCoverUrl;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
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
     * Prints without a class-name label, starting directly with the opening brace.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", showTitle=" + showTitle +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", title='" + title + '\'' +
                ", cn_name='" + cn_name + '\'' +
                ", alias_name='" + alias_name + '\'' +
                ", price='" + price + '\'' +
                ", desc='" + desc + '\'' +
                ", enName='" + enName + '\'' +
                ", link_url='" + link_url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", landscapeCoverUrl='" + landscapeCoverUrl + '\'' +
                ", portraitCoverUrl='" + portraitCoverUrl + '\'' +
                ", rectangleCoverUrl='" + rectangleCoverUrl + '\'' +
                ", member=" + member +
                ", updateTime=" + updateTime +
                '}';
    }
}
