/*
 * A serializable episode record holding index, paid flag, text, images, playback position and
 * three video URLs. The two static helpers split a video URL on the literal text token= to get the
 * part before it and the part after it. getLogServerUri builds a slash-separated path from id,
 * index and vip. isVip is true only when vip equals 1.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class HsEpisode implements Serializable {
    @NonNull
    private int index; // 集数
    private int vip; // 是否付费
    @NonNull
    private String id; // 唯一ID
    private String comicName; // 漫画名
    private String subTitle; // 子名称
    private String synopsis; // 剧集介绍
    private String imageUrl; // 图片URL
    private String adLinkUrl; // 广告跳转地址
    private String adImageUrl; // 广告图片URL
    private long updateTime; // 更新时间
    private long progress; // 播放时间点
    private int percent; // 播放百分比
    /**
     * The three quality URLs carry a token inside them. getM3u8Path and getToken split such a URL
     * into its path and its token.
     */
    private String videoStdUrl; //(包含token): 视频访问地址
    private String videoHighUrl; //(包含token): 视频访问地址
    private String videoSuperUrl; //(包含token): 视频访问地址

    /**
     * Keeps the text before the first token= and then drops its last character, which is expected
     * to be the separator in front of the token. For example, a/b.m3u8?token=xyz splits into
     * a/b.m3u8? and gives a/b.m3u8.
     */
    public static String getM3u8Path(String videoUrl) {
        String path = videoUrl;
        // An exception from split is caught here, so path keeps the input, and the trimming below
        // still runs on it.
        try {
            String[] arr = videoUrl.split("token=");
            path = arr[0];
        } catch (Exception e) {
        }
        return path.substring(0, path.length() - 1);
    }

    /**
     * Returns the text between the first and second token=, or everything after the first one if
     * it appears once. For example, a?token=xyz gives xyz.
     */
    public static String getToken(String videoUrl) {
        String token = "";
        // When the URL has no token=, the split gives one element and arr[1] throws. The catch
        // then leaves the result as the empty string, and a null URL gives the empty string the
        // same way.
        try {
            String[] arr = videoUrl.split("token=");
            token = arr[1];
        } catch (Exception e) {
        }
        return token;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getComicName() {
        return comicName;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public int getIndex() {
        return index;
    }

    /**
     * Unlike HsCard.getLogServerUri, a null id is not replaced. StringBuilder writes the text
     * null, so id null, index 5 and vip 1 give /episode/null/5/1.
     */
    public String getLogServerUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("/episode/");
        sb.append(id).append("/");
        sb.append(index).append("/");
        sb.append(vip);
        return sb.toString();
    }

    public int getPercent() {
        return percent;
    }

    public long getProgress() {
        return progress;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVideoHighUrl() {
        return videoHighUrl;
    }

    public String getVideoStdUrl() {
        return videoStdUrl;
    }

    public String getVideoSuperUrl() {
        return videoSuperUrl;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Use getVip for the raw number. This method is true only for exactly 1.
     */
    public boolean isVip() {
        return vip == 1;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(@NonNull int index) {
        this.index = index;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoHighUrl(String videoHighUrl) {
        this.videoHighUrl = videoHighUrl;
    }

    public void setVideoStdUrl(String videoStdUrl) {
        this.videoStdUrl = videoStdUrl;
    }

    public void setVideoSuperUrl(String videoSuperUrl) {
        this.videoSuperUrl = videoSuperUrl;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "HsEpisode{" +
                "index=" + index +
                ", vip=" + vip +
                ", id='" + id + '\'' +
                ", comicName='" + comicName + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", synopsis='" + synopsis + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", adLinkUrl='" + adLinkUrl + '\'' +
                ", adImageUrl='" + adImageUrl + '\'' +
                ", updateTime=" + updateTime +
                ", progress=" + progress +
                ", percent=" + percent +
                ", videoStdUrl='" + videoStdUrl + '\'' +
                ", videoHighUrl='" + videoHighUrl + '\'' +
                ", videoSuperUrl='" + videoSuperUrl + '\'' +
                '}';
    }
}
