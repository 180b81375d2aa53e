/*
 * Serves the content and age category screens through two repositories: CardModel supplies
 * observed media per sub type and paged card fetches, and HomeModel supplies the cards of a home
 * tab. A page cursor is shared between setPageIndex and loadNextPage, and loadNextPage advances it
 * before each fetch, so after setPageIndex(0) the first call requests page 1. Card groups handed
 * in by callers are kept in memory for lookup by sub type. buildCards makes a fixed set of empty
 * category cards that carry only a type and a sub type.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.content.CardGroup;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.model.CardModel;
import tv.milatro.comic.tv.model.HomeModel;

/**
 * Holds the state behind the content and age grids: the page cursor for card paging and the card
 * groups, keyed by sub type.
 */
public class ContentAgeModelView extends AndroidViewModel {

    private final static String TAG = ContentAgeModelView.class.getSimpleName();
    /**
     * Lives only as long as this view model; nothing here persists or clears it.
     */
    private Map<String, CardGroup> cardGroups = new HashMap<>();
    private CardModel mediaRepository;
    private HomeModel cardRepository;
    /**
     * Replaced by a fresh list on every buildCards call, so lists returned earlier are left
     * unchanged.
     */
    private List<HsCard> cards;
    /**
     * Number of the last page requested; it starts at 0, which means no page has been fetched yet.
     */
    private int pageIndex;

    public ContentAgeModelView(@NonNull Application application) {
        super(application);
        mediaRepository = new CardModel(application);
        cardRepository = new HomeModel(application);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        // Negative input is clamped, so setPageIndex(-3) stores 0 and the next loadNextPage asks
        // for page 1.
        this.pageIndex = pageIndex <= 0 ? 0 : pageIndex;
    }

    public LiveData<List<HsCardMedia>> loadMedia(String subType) {
        return mediaRepository.observeMedia(subType);
    }

    public void loadNextPage(String subType, ResultCallback<List<HsCard>> callback) {
        // The cursor moves before the request and nothing here moves it back, so a failed fetch
        // still counts as a consumed page.
        pageIndex += 1;
        mediaRepository.fetchCards(pageIndex, subType, callback);
    }

    public void saveCards(List<HsCard> cards) {
        // Null or empty lists return early, so the repository is never asked to save nothing.
        if (cards == null || cards.size() <= 0) {
            return;
        }
        mediaRepository.saveCards(cards);
    }

    /**
     * Keyed by sub type: a later group with the same sub type replaces the earlier one.
     */
    public void saveCardGroup(final CardGroup group) {
        cardGroups.put(group.subType, group);
    }

    public LiveData<List<HsCard>> loadCards(int tabIndex) {
        return cardRepository.getHomeCards(tabIndex);
    }

    public CardGroup getCardGroup(String subType) {
        // Returns null when no group has been saved under that sub type.
        return cardGroups.get(subType);
    }

    public void clearData() {
        mediaRepository.disposeAll();
    }

    public List<HsCard> buildCards(String title) {
        cards = new ArrayList<>();
        // The match ignores case, so "bycontent" also counts; any other title, null included,
        // falls through to the age cards.
        if ("ByContent".equalsIgnoreCase(title)) {
            // Six content cards in fixed order, each keyed with the *_SUB sub type keys.
            HsCard card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.RECOMMENDS_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.EXPLORATION_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.TRAINING_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.CREATIVITY_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.FUNNY_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.CONTENT.getKey());
            card.setSubType(ContentType.LANGUAGE_SUB.getKey());
            cards.add(card);
        } else {
            // Four age cards in ascending order: AGE0, AGE4, AGE7 and AGE9.
            HsCard card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE0_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE4_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE7_SUB.getKey());
            cards.add(card);

            card = new HsCard();
            card.setType(ContentType.AGE.getKey());
            card.setSubType(ContentType.AGE9_SUB.getKey());
            cards.add(card);
        }
        return cards;
    }
}
