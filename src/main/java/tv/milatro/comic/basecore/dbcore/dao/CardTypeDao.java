package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;

import java.util.List;

import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.models.HsCardTypeInfo;

/**
 * Stores type info, and exposes media of a given type as observable LiveData.
 */
public interface CardTypeDao {

    void insertTypeInfo(HsCardTypeInfo m);

    /**
     * Both mediaId and cardType are used together to identify one record.
     */
    HsCardTypeInfo getTypeInfo(String mediaId , String cardType);

    LiveData<List<HsCardMedia>>  getMediaByType(String type);

}
