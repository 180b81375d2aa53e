/*
 * Declares the reads and writes on favourite and history rows keyed by media id: inserting a row,
 * looking one up, setting either flag with a sync mark and timestamp, clearing all flags, reading
 * the pending-history batch, and a live favourites list.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;

import java.util.List;

import tv.milatro.comic.basecore.models.HsCardFavorAndHistory;
import tv.milatro.comic.basecore.models.HsCardMedia;

/**
 * 收藏历史访问 dao
 *
 */
public interface FavorHistoryDao {

    void insertFavorHistory(HsCardFavorAndHistory m);


    HsCardFavorAndHistory findByMediaId(String mediaId);

    void clearAllFavor(long updateTime);

    void updateFavor(String mediaId,int favor, long updateTime,int syncMark);


    LiveData<List<HsCardMedia>> getFavoriteMediaLive();

    List<HsCardFavorAndHistory> getPendingHistory();

    void clearAllHistory(long updateTime);

    void updateHistory(String mediaId,int history, long updateTime,int syncMark);

}
