/*
 * Keeps favorite and viewing-history records in the local database and fetches the server's
 * favorite and history lists. Local reads and writes of those records run in AsyncTasks: the
 * database work runs in doInBackground off the main thread, and FavorLoadTask hands its result
 * back in onPostExecute on the main thread. A type argument selects favorites or history by
 * comparing it with ContentType ordinals, so callers pass ContentType.FAVOR.ordinal() or
 * ContentType.HISTORY.ordinal().
 */
package tv.milatro.comic.tv.model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.milatro.comic.basecore.dbcore.dao.CardDao;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDao;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardFavorAndHistory;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.ListApi;
import tv.milatro.comic.tv.app.UserViewModel;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.modelandview.FavorHistoryModelView;

@SuppressWarnings({"unchecked", "all"})
public class FavorHistoryModel extends UserViewModel {

    private static final String TAG = FavorHistoryModel.class.getName();
    private Map<String,Disposable> cache = new HashMap<>();
    private ListApi cardApi;

    private FavorHistoryDao favorDao;
    private CardDao cardDao;

    @Override
    protected Map<String,Disposable> getDisposableMap() {
        return cache;
    }

    public FavorHistoryModel(Application application) {
        super(application);
        cardApi = createApi(ListApi.class);
        favorDao = getDatabase().getFavorHistoryDao();
        cardDao = getDatabase().getCardDao();
    }

    // Any type other than the favorite ordinal clears history, so an unknown value clears history
    // rather than doing nothing.
    public void clearFavorOrHistory(int type) {
        new FavorTimeTask(favorDao, type).execute();
    }

    // Nothing is queued for a null or empty list. flag travels to the task as its sync value and
    // time as its sync time; FavorSaveTask uses them differently for new and existing rows.
    public void saveFavorHistory(List<HsCard> cards, int type, int flag, int time) {
        if (cards == null || cards.size() == 0) return;
        int size = cards.size();
        HsCard[] array = new HsCard[size];
        for (int i = 0; i < size; i++) array[i] = cards.get(i);
        new FavorSaveTask(favorDao, type, flag, time).execute(array);
    }

    // The page is passed unchanged to the server together with the current user and session.
    public void fetchFavorites(int page, ResultCallback<List<HsCard>> callback) {
        request(cardApi.getFavoriteList(page, getUserId(), getSessionId()), callback);
    }

    // Same as fetchFavorites, but for the history list.
    public void fetchHistory(int page, ResultCallback<List<HsCard>> callback) {
        request(cardApi.getHistoryList(page, getUserId(), getSessionId()), callback);
    }

    // Builds cards for the pending history entries off the main thread and delivers them to
    // callback on the main thread. With no pending entries, callback gets an empty list.
    public void loadHistoryCards(FavorHistoryModelView.CardsListener callback) {
        new FavorLoadTask(favorDao, cardDao, callback).execute();
    }

    // Returned straight from the DAO as LiveData without starting a task, unlike the other local
    // reads and writes here.
    public LiveData<List<HsCardMedia>> getFavorHistoryLive() {
        return favorDao.getFavoriteMediaLive();
    }


    private static class FavorTimeTask extends AsyncTask<Void,Void,Void> {
        private FavorHistoryDao dao;
        private int type;
        FavorTimeTask(FavorHistoryDao dao, int type) {
            this.dao = dao;
            this.type = type;
        }
        @Override protected Void doInBackground(Void... voids) {
            // The clear time is wall-clock time, like the create and update times elsewhere in
            // this file.
            if (ContentType.FAVOR.ordinal() == type) {
                dao.clearAllFavor(System.currentTimeMillis());
            } else {
                dao.clearAllHistory(System.currentTimeMillis());
            }
            return null;
        }
    }

    // Upserts one favorite or history row per card, keyed by the card id as media id. A missing
    // row is inserted, and an existing one is updated.
    private static class FavorSaveTask extends AsyncTask<HsCard, Void, Void> {
        private FavorHistoryDao dao;
        private int type;
        private int sync;
        private int time;

        FavorSaveTask(FavorHistoryDao dao, int type, int sync, int time) {
            this.dao = dao;
            this.type = type;
            this.sync = sync;
            this.time = time;
        }

        /**
         * A new row has only the matching flag set to 1, with time stored as its sync value; the
         * task's sync field is not used on this path. Create and update times both get the current
         * wall-clock time. A type that matches neither ordinal still inserts a row, with no flag
         * set.
         */
        private void saveEntry(String id, int type, int time) {
            HsCardFavorAndHistory favor = new HsCardFavorAndHistory();
            favor.setId(id);
            if (ContentType.FAVOR.ordinal() == type) {
                favor.setFavor(1);
                favor.setSyncFavor(time);
            } else if (ContentType.HISTORY.ordinal() == type){
                favor.setHistory(1);
                favor.setSyncHistory(time);
            }
            favor.setCreateTime(System.currentTimeMillis());
            favor.setUpdateTime(System.currentTimeMillis());
            dao.insertFavorHistory(favor);
        }

        /**
         * For an existing row, the sync flag, the current time and time go to the matching DAO
         * update. A type that matches neither ordinal writes nothing.
         */
        private void saveFavorTime(String id, int type, int sync, int time) {
            if (ContentType.FAVOR.ordinal() == type) {
                dao.updateFavor(id, sync, System.currentTimeMillis(), time);
            } else if (ContentType.HISTORY.ordinal() == type){
                dao.updateHistory(id, sync, System.currentTimeMillis(), time);
            }
        }

        @Override
        protected Void doInBackground(HsCard... cards) {
            for(HsCard card : cards) {
                HsCardFavorAndHistory favor = dao.findByMediaId(card.getId());
                if (favor == null) {
                    saveEntry(card.getId(), type, time);
                } else {
                    saveFavorTime(card.getId(), type, sync, time);
                }
            }
            return null;
        }
    }

    // Walks the pending-history list in the order the DAO returns it and looks up each entry's
    // card by the same id.
    private static class FavorLoadTask extends AsyncTask<Void,Void,List<HsCard>> {
        private FavorHistoryDao favorDao;
        private CardDao cardDao;
        private FavorHistoryModelView.CardsListener callback;
        FavorLoadTask(FavorHistoryDao favorDao, CardDao cardDao, FavorHistoryModelView.CardsListener callback) {
            this.favorDao = favorDao;
            this.cardDao = cardDao;
            this.callback = callback;
        }
        @Override
        protected List<HsCard> doInBackground(Void... voids) {
            List<HsCardFavorAndHistory> history = favorDao.getPendingHistory();
            List<HsCard> cards = new ArrayList<>();
            for (int i = 0; i < history.size(); i++) {
                HsCard card = cardDao.findCardById(history.get(i).getId());
                // Entries whose card is not in the card table are skipped, so the result can be
                // shorter than the history list. For example, three pending entries with one
                // unknown card yield two cards.
                if (card != null) {
                    // The history episode, progress and percentage are copied onto the card,
                    // and the percentage is marked for display.
                    card.setCurrEpisode(history.get(i).getCurrEpisode());
                    // The cast narrows the stored progress to int before it is set on the card.
                    card.setProgress((int) history.get(i).getProgress());
                    card.setPercentage(history.get(i).getPercent());
                    card.setShowPercent(1);
                    cards.add(card);
                }
            }
            return cards;
        }

        @Override
        protected void onPostExecute(List<HsCard> cards) {
            callback.onCards(cards);
        }
    }
}
