/*
 * A serializable record of favorite and play-history state for one item, keyed by id. The favor
 * and history int flags are read through isFavor and isHistory, which are true only for the value
 * 1. syncFavor and syncHistory are separate ints with no helper, and createTime and updateTime are
 * stored as given. No method in this class updates one field based on another, so callers must
 * keep related fields in step, such as the flags and updateTime.
 */
package tv.milatro.comic.basecore.models;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class HsCardFavorAndHistory implements Serializable {
    @NonNull
    private String id;
    private int currEpisode;// 当前播放剧集
    /**
     * A long, while HsEpisode stores its own progress as a long too and HsCard uses an int.
     * Copying this value into HsCard needs a narrowing cast.
     */
    private long progress; // 播放进度（剧集）
    private int percent; // 进度百分比
    /**
     * isFavor tests for exactly 1, so any other value reads as not a favorite.
     */
    private int favor; //是否收藏, 0或1
    private int history; //是否有播放历史, 0或1
    /**
     * Only the raw int is exposed, with no boolean helper.
     */
    private int syncFavor; //收藏是否同步
    private int syncHistory; //历史是否同步
    private long createTime; //(long): 第一次创建时间
    private long updateTime; //(long): 更新时间，更新排序

    /**
     * The label written at the start is HsCard{, not this class's own name.
     */
    @Override
    public String toString() {
        return "HsCard{" +
                "id=" + id +
                ", currEpisode=" + currEpisode +
                ", progress=" + progress +
                ", percent=" + percent +
                ", favor=" + favor +
                ", history=" + history +
                ", syncFavor=" + syncFavor +
                ", syncHistory=" + syncHistory +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCurrEpisode() {
        return currEpisode;
    }

    public int getFavor() {
        return favor;
    }

    public int getHistory() {
        return history;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getPercent() {
        return percent;
    }

    public long getProgress() {
        return progress;
    }

    public int getSyncFavor() {
        return syncFavor;
    }

    public int getSyncHistory() {
        return syncHistory;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFavor() {
        return favor == 1;
    }

    public boolean isHistory() {
        return history == 1;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrEpisode(int currEpisode) {
        this.currEpisode = currEpisode;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSyncFavor(int syncFavor) {
        this.syncFavor = syncFavor;
    }

    public void setSyncHistory(int syncHistory) {
        this.syncHistory = syncHistory;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
