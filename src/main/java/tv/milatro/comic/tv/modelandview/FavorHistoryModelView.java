/*
 * Gives the favorites and watch history screens a paged view over FavorHistoryModel. A page
 * counter shared by loadFavorOrHistory, resetPage and previousPage sets the page of the next
 * fetch. loadFavorOrHistory increments the counter before it asks the repository, so the page
 * after resetPage is 1. favorType chooses between the favorites list and the history list.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import java.util.List;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.model.FavorHistoryModel;

public class FavorHistoryModelView extends AndroidViewModel {

    private final static String TAG = FavorHistoryModelView.class.getSimpleName();
    private FavorHistoryModel favorRepository;
    private int pageIndex;

    public FavorHistoryModelView(@NonNull Application application) {
        super(application);
        favorRepository = new FavorHistoryModel(application);
    }

    public LiveData<List<HsCardMedia>> loadFavorMedia() {
        return favorRepository.getFavorHistoryLive();
    }

    public void clearFavorOrHistory(int favorType) {
        favorRepository.clearFavorOrHistory(favorType);
    }

    public void loadFavorOrHistory(int favorType, ResultCallback<List<HsCard>> callback) {
        pageIndex += 1;
        // Only a value equal to the ordinal of ContentType.FAVOR fetches favorites; any other
        // value fetches history.
        if (favorType == ContentType.FAVOR.ordinal()) {
            favorRepository.fetchFavorites(pageIndex ,callback);
        } else {
            favorRepository.fetchHistory(pageIndex ,callback);
        }
    }

    public void saveFavorCards(List<HsCard> cards, int favorType) {
        favorRepository.saveFavorHistory(cards, favorType, 1, 1);
    }

    public void loadHistoryCards(CardsListener listener) {
        favorRepository.loadHistoryCards(listener);
    }

    public void resetPage() {
        pageIndex = 0;
    }

    public void previousPage() {
        // Steps back by one and never goes below 0, so calling it at page 0 leaves the counter at
        // 0.
        pageIndex -= 1;
        pageIndex = pageIndex < 0 ? 0 : pageIndex;
    }

    public void clearCache() {
        favorRepository.disposeAll();
    }

    public interface CardsListener {
        void onCards(List<HsCard> cards);
    }
}
