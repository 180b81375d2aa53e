/*
 * Caches content cards by sub-type. fetchCards asks the list API for one page of a sub-type, and
 * saveCards hands those cards to a background task that writes type links and media rows.
 * observeMedia reads that sub-type's media back as LiveData. Each request goes through the base
 * class's request with the current session id, and this model supplies its own disposable map for
 * it.
 */
package tv.milatro.comic.tv.model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.milatro.comic.basecore.dbcore.dao.CardTypeDao;
import tv.milatro.comic.basecore.dbcore.dao.HomeCardDao;
import tv.milatro.comic.basecore.dbcore.dao.MediaDao;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.models.HsCardTypeInfo;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.ListApi;
import tv.milatro.comic.tv.app.UserViewModel;

@SuppressWarnings({"unchecked", "all"})
public class CardModel extends UserViewModel {

    private static final String TAG = CardModel.class.getName();
    private Map<String,Disposable> cache = new HashMap<>();
    private ListApi cardApi;

    private CardTypeDao cardTypeDao;
    private MediaDao mediaDao;

    private HomeCardDao cardDao;


    // Each model subclass keeps its own map in its own field and returns it here, rather than
    // sharing one.
    @Override
    protected Map<String,Disposable> getDisposableMap() {
        return cache;
    }

    public CardModel(Application application) {
        super(application);
        cardApi = createApi(ListApi.class);
        cardTypeDao = getDatabase().getCardTypeDao();
        mediaDao = getDatabase().getMediaDao();
        cardDao =getDatabase().getHomeCardDao();
    }

    public LiveData<List<HsCardMedia>> observeMedia(String sub_type) {
        return cardTypeDao.getMediaByType(sub_type);
    }

    // index and subType go to the server unchanged. The list reaches callback without any local
    // write, so a caller that wants it cached passes it on to saveCards.
    public void fetchCards(int index, String subType, ResultCallback<List<HsCard>> callback) {
        request(cardApi.getSecondContentClass(index, subType, getSessionId()),callback);
    }

    // A null or empty list returns at once without starting a task. The list is copied into an
    // array because AsyncTask.execute takes its cards as varargs.
    public void saveCards(List<HsCard> cards) {
        if (cards == null || cards.size() == 0) return;
        final int size = cards.size();
        HsCard[] array = new HsCard[size];
        for(int index = 0; index < size; index++) {array[index] = cards.get(index);}
        new CardSaveTask(cardTypeDao, mediaDao).execute(array);
    }

    // Static, so the queued task holds only the two DAOs and no reference to the model. For each
    // card it first makes sure a type-info row pairs the card id with its sub-type, and then
    // writes the card's media.
    private static class CardSaveTask extends AsyncTask<HsCard,Void,Void> {
        private CardTypeDao cardTypeDao;
        private MediaDao mediaDao;
        CardSaveTask(CardTypeDao cardTypeDao, MediaDao mediaDao) {
            this.cardTypeDao = cardTypeDao;
            this.mediaDao = mediaDao;
        }
        @Override
        protected Void doInBackground(HsCard... cards) {
            for(HsCard card : cards) {
                if (cardTypeDao.getTypeInfo(card.getId(), card.getSubType()) == null) {
                    cardTypeDao.insertTypeInfo(new HsCardTypeInfo(card.getId(),card.getSubType()));
                }

                // Store the media when it is new or newer than the stored copy
                HsCardMedia media = mediaDao.findMediaById(card.getId());
                if (media != null) {
                    // Only a strictly later update time replaces the stored media. A stored 100
                    // against a card's 120 writes the row, while 120 against 120 leaves the stored
                    // copy.
                    if (media.getUpdateTime() < card.getUpdateTime()) {
                        mediaDao.insertMedia(HsCardMedia.convertToHsCardMedia(card));
                    }
                } else {
                    mediaDao.insertMedia(HsCardMedia.convertToHsCardMedia(card));
                }
            }
            return null;
        }
    }
}
