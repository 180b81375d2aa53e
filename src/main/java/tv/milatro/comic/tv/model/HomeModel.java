/*
 * Stores and serves the cards of the home screen's seven tabs, numbered 0 to 6 from operation to
 * hottest. Network calls fetch operations and content classes. saveCards upserts card rows and
 * saveHomeTab records which tab each card belongs to, both in background tasks, while getHomeCards
 * reads one tab back as LiveData. The same numbering is repeated in getHomeCards, setTabFlag and
 * setHomeFlag, so a new tab needs a case in all three. loadTopCard reads a single card from the
 * database and returns it through HomeCallback on the main thread.
 */
package tv.milatro.comic.tv.model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.milatro.comic.basecore.dbcore.dao.CardDao;
import tv.milatro.comic.basecore.dbcore.dao.HomeCardDao;
import tv.milatro.comic.basecore.models.HomeMores;
import tv.milatro.comic.basecore.models.HomeOperations;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardHome;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.HomeApi;
import tv.milatro.comic.tv.app.UserViewModel;

@SuppressWarnings({"unchecked", "all"})
public class HomeModel extends UserViewModel {

    private static final String TAG = HomeModel.class.getName();
    private Map<String,Disposable> cache = new HashMap<>();
    private HomeApi homeApi;
    private CardDao cardDao;
    private HomeCardDao homeDao;

    @Override
    protected Map<String,Disposable> getDisposableMap() {
        return cache;
    }

    public HomeModel(Application application) {
        super(application);
        homeApi = createApi(HomeApi.class);
        cardDao = getDatabase().getCardDao();
        homeDao = getDatabase().getHomeCardDao();
    }

    // Tabs 0 to 6 map to getOperationCards through getHottestCards. Any other tab returns null, so
    // callers must check for it.
    public LiveData<List<HsCard>> getHomeCards(int tab) {
        LiveData<List<HsCard>> access = null;
        switch (tab) {
            case 0: {
                access = homeDao.getOperationCards();
                break;
            }
            case 1: {
                access = homeDao.getFeaturedCards();
                break;
            }
            case 2: {
                access = homeDao.getContentCards();
                break;
            }
            case 3: {
                access = homeDao.getSelectsCards();
                break;
            }
            case 4: {
                access = homeDao.getAgeCards();
                break;
            }
            case 5: {
                access = homeDao.getNewestCards();
                break;
            }
            case 6: {
                access = homeDao.getHottestCards();
                break;
            }
            default: {
                break;
            }
        }
        return access;
    }

    // Nothing is stored here; the caller receives the operations and stores whatever cards it
    // needs.
    public void fetchOperations(ResultCallback<HomeOperations> callback) {
        request(homeApi.getOperations(getSessionId()), callback);
    }

    // The card comes from the DAO's findVipCard query in the background and reaches callback on
    // the main thread as whatever that query returned.
    public void loadTopCard(HomeCallback callback) {
        new HomeCardLoadTask(cardDao, callback).execute();
    }

    // Fetches the home content classes with only the session id and passes them to callback
    // unchanged.
    public void fetchMores(ResultCallback<HomeMores> callback) {
        request(homeApi.getContentClasses(getSessionId()), callback);
    }

    // A null or empty list queues nothing. The cards are copied into an array for the varargs
    // task; tab membership is recorded separately through saveHomeTab.
    public void saveCards(List<HsCard> cards) {
        if (cards == null || cards.size() <= 0) return;
        int size = cards.size();
        HsCard[] array = new HsCard[size];
        for (int i = 0; i < size; i++) array[i] = cards.get(i);
        (new UpdateCardTask(cardDao)).execute(array);
    }

    // index follows the tab numbering of getHomeCards. A null or empty list queues nothing.
    public void saveHomeTab(List<HsCard> cards, int index) {
        if (cards == null || cards.size() <= 0) return;
        int size = cards.size();
        HsCard[] array = new HsCard[size];
        for (int i = 0; i < size; i++) array[i] = cards.get(i);
        (new HomeFlagTask(homeDao, index)).execute(array);
    }

    // Upserts each card by id. A new card is inserted whole. For a stored card, only the fields
    // copied below are overwritten, and any other field keeps its stored value before the row is
    // written back through insertCard.
    private static class UpdateCardTask extends AsyncTask<HsCard, Void, Void> {
        private CardDao cardDao;
        UpdateCardTask(CardDao cardDao) { this.cardDao = cardDao; }

        @Override
        protected Void doInBackground(HsCard... cards) {
            for(HsCard card : cards) {
                HsCard stored = cardDao.findCardById(card.getId());
                if (stored == null) {
                    cardDao.insertCard(card);
                } else {
                    stored.setAlias_name(card.getAlias_name());
                    stored.setCn_name(card.getCn_name());
                    stored.setCoverUrl(card.getCoverUrl());
                    stored.setDesc(card.getDesc());
                    stored.setEnName(card.getEnName());
                    stored.setLinkUrl(card.getLinkUrl());
                    stored.setMember(card.getMember());
                    stored.setPosition(card.getPosition());
                    stored.setPrice(card.getPrice());
                    stored.setSubType(card.getSubType());
                    stored.setType(card.getType());
                    stored.setTitle(card.getTitle());
                    stored.setUpdateTime(card.getUpdateTime());
                    stored.setCoverUrl(card.getCoverUrl());
                    stored.setLandscapeCoverUrl(card.getLandscapeCoverUrl());
                    stored.setPortraitCoverUrl(card.getPortraitCoverUrl());
                    stored.setRectangleCoverUrl(card.getRectangleCoverUrl());
                    cardDao.insertCard(stored);
                }
            }
            return null;
        }
    }

    // Records that each card belongs to one tab. For example, a card x with no home row, saved for
    // tab 5, gets a new row with mediaId x and newest set to 1 and no other flag set.
    private static class HomeFlagTask extends AsyncTask<HsCard, Void, Void> {
        private HomeCardDao homeDao;
        private int tab;
        HomeFlagTask(HomeCardDao homeDao, int tab) {
            this.homeDao = homeDao;
            this.tab = tab;
        }

        /**
         * Writes the tab flag for an existing row straight through the DAO. A tab outside 0 to 6
         * writes nothing.
         */
        private void setTabFlag(String id, int tab) {
            switch (tab) {
                case 0:{
                    homeDao.flagOperationCard(id);
                    break;
                }
                case 1:{
                    homeDao.flagFeaturedCard(id);
                    break;
                }
                case 2: {
                    homeDao.flagContentCard(id);
                    break;
                }
                case 3: {
                    homeDao.flagSelectsCard(id);
                    break;
                }
                case 4: {
                    homeDao.flagAgeCard(id);
                    break;
                }
                case 5: {
                    homeDao.flagNewestCard(id);
                    break;
                }
                case 6: {
                    homeDao.flagHottestCard(id);
                    break;
                }
                default: break;
            }
        }

        // Marks the home entry as belonging to the given tab
        private void setHomeFlag(HsCardHome home, int tab) {
            switch (tab) {
                case 0:{
                    home.operation = 1;
                    break;
                }
                case 1:{
                    home.featured = 1;
                    break;
                }
                case 2: {
                    home.content = 1;
                    break;
                }
                case 3: {
                    home.selects = 1;
                    break;
                }
                case 4: {
                    home.age = 1;
                    break;
                }
                case 5: {
                    home.newest = 1;
                    break;
                }
                case 6: {
                    home.hottest = 1;
                    break;
                }
                default: break;
            }
        }

        @Override
        protected Void doInBackground(HsCard... cards) {
            for(HsCard card : cards) {
                HsCardHome home = homeDao.getHome(card.getId());
                // A tab outside 0 to 6 still inserts a new row, with no flag set.
                if (home == null) {
                    home = new HsCardHome();
                    home.mediaId = card.getId();
                    setHomeFlag(home, this.tab);
                    homeDao.insertHome(home);
                } else {
                    // For an existing row, setHomeFlag changes only the loaded object, and the
                    // database write comes from setTabFlag.
                    setHomeFlag(home, this.tab);
                    setTabFlag(home.mediaId, this.tab);
                }
            }
            return null;
        }
    }

    // Loads one card in the background and hands it to callback in onPostExecute on the main
    // thread.
    private static class HomeCardLoadTask extends AsyncTask<Void, Void, HsCard> {
        private CardDao cardDao;
        private HomeCallback callback;
        HomeCardLoadTask(CardDao cardDao, HomeCallback callback) {
            this.cardDao = cardDao;
            this.callback = callback;
        }
        @Override protected HsCard doInBackground(Void... voids) { return cardDao.findVipCard(); }
        @Override protected void onPostExecute(HsCard card) { callback.onCardLoaded(card); }
    }

    // Receives the result of loadTopCard on the main thread, as the card that findVipCard
    // returned.
    public interface HomeCallback { void onCardLoaded(HsCard card); }
}
