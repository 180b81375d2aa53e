/*
 * Backs the home screen. It reads the cards of a home tab by order from HomeModel, saves cards
 * under that tab, and passes the fetches for operations and "mores" on to the repository. The
 * fixed content and age category cards are built on first request and cached in fields, so later
 * calls return the same list objects. Caller edits to those lists therefore persist for the life
 * of the view model.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.basecore.models.HomeMores;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.model.HomeModel;

public class HomeModelView extends AndroidViewModel {

    private final static String TAG = HomeModelView.class.getSimpleName();
    private HomeModel cardRepository;
    private List<HsCard> ageCards;
    private List<HsCard> contentCards;

    public HomeModelView(@NonNull Application application) {
        super(application);
        cardRepository = new HomeModel(application);
    }

    public LiveData<List<HsCard>> loadCardsByType(int order) {
        return cardRepository.getHomeCards(order);
    }

    public List<HsCard> getContentCards() {
        // The list is built only once; callers share it and any change they make is seen on later
        // calls.
        if (contentCards == null) {
            contentCards = new ArrayList<>();
            HsCard card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            // Uses the plain RECOMMENDS-style keys, not the *_SUB keys that
            // ContentAgeModelView.buildCards uses.
            card.setSubType(ContentType.RECOMMENDS.getKey());
            contentCards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.EXPLORATION.getKey());
            contentCards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.TRAINING.getKey());
            contentCards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.CREATIVITY.getKey());
            contentCards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.FUNNY.getKey());
            contentCards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.LANGUAGE.getKey());
            contentCards.add(card);
        }
        return contentCards;
    }

    public void saveCards(List<HsCard> cards, int order) {
        // The cards are saved first and then linked to the tab order, so the tab mapping refers to
        // cards already stored.
        cardRepository.saveCards(cards);
        cardRepository.saveHomeTab(cards, order);
    }

    public void loadOperations(ResultCallback<HomeOperations> callback) {
        cardRepository.fetchOperations(callback);
    }

    public List<HsCard> getAgeCards() {
        // Built lazily in the same way: four age cards in the order AGE0, AGE4, AGE7, AGE9.
        if (ageCards == null) {
            ageCards = new ArrayList<>();
            HsCard card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE0.getKey());
            ageCards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE4.getKey());
            ageCards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE7.getKey());
            ageCards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE9.getKey());
            ageCards.add(card);
        }
        return ageCards;
    }

    public void loadMores(ResultCallback<HomeMores> callback) {
        cardRepository.fetchMores(callback);
    }

    public void clearCache() {
        cardRepository.disposeAll();
    }
}
