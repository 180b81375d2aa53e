/*
 * Carries one title's detail record: identifier, name and descriptive text, cover and ad URLs, the
 * viewer's favourite flag and playback position, and its list of HsEpisode entries. Every field is
 * set and read directly. isMember and isFavor turn their int fields into booleans by testing for
 * exactly 1. toString renders the whole record, episodes included, on one line.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.util.List;

public class HsVideoDetail {

    /**
     * This is a lint hint only. The field starts null, and nothing here assigns it except setId.
     */
    @NonNull
    private String id;
    private int member;
    private String comicName;
    private String desc;
    private String synopsis;
    private String imageUrl;
    private String adLinkUrl;
    private String adImageUrl;
    private long updateTime;
    private int favor;
    /**
     * It is read and written as a plain int, and nothing here bounds it against the size of
     * episodes.
     */
    private int episodeIndex;
    private int progress;
    private int percent;
    private List<HsEpisode> episodes;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public int getMember() {
        return member;
    }

    /**
     * Only 1 yields true. getMember still returns any other stored value unchanged.
     */
    public boolean isMember() {
        return member == 1;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getFavor() {
        return favor;
    }

    /**
     * This follows the same rule as isMember: favor 1 is true, and 0 or any other value is false.
     */
    public boolean isFavor() {
        return favor == 1;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Returns the very list passed to setEpisodes, so changes a caller makes to it show in this
     * object, and the reverse. It is null if never set.
     */
    public List<HsEpisode> getEpisodes() {
        return episodes;
    }

    /**
     * Stores the caller's reference without copying the list.
     */
    public void setEpisodes(List<HsEpisode> episodes) {
        this.episodes = episodes;
    }

    /**
     * member is quoted here, while favor and progress are not. The episodes entry comes from the
     * list's own toString, which prints each HsEpisode through its toString, or null when the list
     * is unset.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("HsVideoDetail{");
        strBuilder.append("id='").append(id).append("'").append(", ");
        strBuilder.append("member='").append(member).append("'").append(", ");
        strBuilder.append("comicName='").append(comicName).append("'").append(", ");
        strBuilder.append("desc='").append(desc).append("'").append(", ");
        strBuilder.append("synopsis='").append(synopsis).append("'").append(", ");
        strBuilder.append("imageUrl='").append(imageUrl).append("'").append(", ");
        strBuilder.append("adLinkUrl='").append(adLinkUrl).append("'").append(", ");
        strBuilder.append("adImageUrl='").append(adImageUrl).append("'").append(", ");
        strBuilder.append("updateTime=").append(updateTime).append(", ");
        strBuilder.append("favor=").append(favor).append(", ");
        strBuilder.append("episodeIndex=").append(episodeIndex).append(", ");
        strBuilder.append("progress=").append(progress).append(", ");
        strBuilder.append("percent=").append(percent).append(", ");
        strBuilder.append("episodes=").append(episodes).append("}");
        return strBuilder.toString();
    }

}
