package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;

import java.util.List;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardHome;

/**
 * Seven home card lists, one per hs_card_homes flag column. Each has a LiveData getter and a flag
 * method that adds a card id to that list.
 */
public interface HomeCardDao {

    void insertHome(HsCardHome m);

    /**
     * Returns a single home record looked up by id.
     */
    HsCardHome getHome(String id);

    // home card
    LiveData<List<HsCard>>  getOperationCards();
    void flagOperationCard(String cardId);

    LiveData<List<HsCard>>  getFeaturedCards();
    void flagFeaturedCard(String cardId);

    LiveData<List<HsCard>>  getContentCards();
    void flagContentCard(String cardId);

    LiveData<List<HsCard>>  getSelectsCards();
    void flagSelectsCard(String cardId);

    LiveData<List<HsCard>>  getAgeCards();
    void flagAgeCard(String cardId);

    LiveData<List<HsCard>>  getNewestCards();
    void flagNewestCard(String cardId);

    LiveData<List<HsCard>>  getHottestCards();
    void flagHottestCard(String cardId);

}
