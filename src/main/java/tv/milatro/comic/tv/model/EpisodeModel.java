/*
 * Fetches play information for one episode of a media item through the play API, sending the
 * current user and session ids with each request. Nothing is stored locally.
 */
package tv.milatro.comic.tv.model;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.PlayApi;
import tv.milatro.comic.tv.app.UserViewModel;

@SuppressWarnings("all")
public class EpisodeModel extends UserViewModel {

    private static final String TAG = EpisodeModel.class.getName();

    @Override
    protected Map<String,Disposable> getDisposableMap() {
        return cache;
    }

    private Map<String,Disposable> cache = new HashMap<>();
    private PlayApi episodeApi;


    public EpisodeModel(Application application) {
        super(application);
        episodeApi = createApi(PlayApi.class);
    }

    /**
     * The result goes straight to callback. episodeIndex is passed to the server unchanged, with
     * no range check here.
     */
    public void fetchPlayInfo(String mediaId, int episodeIndex, ResultCallback<HsEpisode> callback) {
        request(episodeApi.fetchPlayInfo(mediaId,episodeIndex,getUserId(),getSessionId()), callback);
    }
}
