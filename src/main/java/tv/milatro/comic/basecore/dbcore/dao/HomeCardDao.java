package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;

import java.util.List;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardHome;

/**
 * Seven numbered home card lists. Each has a LiveData getter and a remove method that takes a card
 * id.
 */
public interface HomeCardDao {

    void insertHome(HsCardHome m);

    /**
     * Returns a single home record looked up by id.
     */
    HsCardHome getHome(String id);

    // home card
    LiveData<List<HsCard>>  getHomeCards1();
    void removeHomeCards1(String cardId);

    LiveData<List<HsCard>>  getHomeCards2();
    void removeHomeCards2(String cardId);

    LiveData<List<HsCard>>  getHomeCards3();
    void removeHomeCards3(String cardId);

    LiveData<List<HsCard>>  getHomeCards4();
    void removeHomeCards4(String cardId);

    LiveData<List<HsCard>>  getHomeCards5();
    void removeHomeCards5(String cardId);

    LiveData<List<HsCard>>  getHomeCards6();
    void removeHomeCards6(String cardId);

    LiveData<List<HsCard>>  getHomeCards7();
    void removeHomeCards7(String cardId);

}
