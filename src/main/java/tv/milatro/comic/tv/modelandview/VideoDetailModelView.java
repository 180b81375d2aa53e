/*
 * Serves the video detail screen through VideoDataManager. It fetches details and related cards
 * from the network, reads a cached detail and the saved play progress from local storage, and
 * saves details. setFavor first writes the favor state locally with a last argument of 0, then
 * sends the request to the server. Only when the server answers "true" does it rewrite that state
 * with 1, post UpdateFavorEvent and report success. Every other outcome reaches
 * FavorResultListener as a failure message.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.tv.event.UpdateFavorEvent;
import tv.milatro.comic.tv.model.VideoDataManager;

public class VideoDetailModelView extends AndroidViewModel {

    private final static String TAG = VideoDetailModelView.class.getSimpleName();
    private VideoDataManager videoRepository;

    public VideoDetailModelView(@NonNull Application application) {
        super(application);
        videoRepository = new VideoDataManager(application);
    }

    public void clearCache() {
        videoRepository.disposeAll();
    }

    public void fetchDetail(String videoId, ResultCallback<HsVideoDetail> callback) {
        videoRepository.fetchVideoDetail(videoId, callback);
    }

    public void loadProgress(String videoId, ProgressListener listener) {
        videoRepository.loadHistory(videoId, listener);
    }

    /**
     * Reads the detail cached in the database; the callback gets null when nothing is cached.
     */
    public void loadCachedDetail(String videoId, DetailCallback callback) {
        videoRepository.loadVideoDetail(videoId, callback);
    }

    public void setFavor(final String videoId, final boolean favor, final FavorResultListener listener) {
        // Empty ids and the literal text "null" return at once, and the listener is never called.
        if (TextUtils.isEmpty(videoId) || "null".equalsIgnoreCase(videoId)) {
            return;
        }
        if (favor) {
            // The local record is written before the request, so it holds the new value even if
            // the request fails; only the last argument changes from 0 to 1 once the server
            // confirms.
            videoRepository.saveFavor(videoId, 1, 0);
            videoRepository.requestSaveFavor(videoId, new ResultCallback<String>() {

                @Override
                public void onSuccess(int code, String message, String success) {
                    // Success needs the body to equal "true", ignoring case; any other value, null
                    // included, counts as a failure.
                    if ("true".equalsIgnoreCase(success)) {
                        videoRepository.saveFavor(videoId, 1, 1);
                        EventBus.getDefault().post(new UpdateFavorEvent());
                        listener.onFavorResult(true, "收藏成功");
                    } else {
                        listener.onFavorResult(false, "收藏失败,稍后重试!");
                    }
                    // The raw answer is logged whether or not it succeeded.
                    AppLogger.log(TAG, "requestSendCode result : " + success);
                }

                @Override
                public void onError(int code, String message) {
                    listener.onFavorResult(false, "收藏失败,稍后重试!");
                }
            });
        } else {
            // Removal mirrors the add path, with a favor value of 0 in both local writes.
            videoRepository.saveFavor(videoId, 0, 0);
            videoRepository.requestDeleteFavor(videoId, new ResultCallback<String>() {

                @Override
                public void onSuccess(int code, String message, String success) {
                    if ("true".equalsIgnoreCase(success)) {
                        videoRepository.saveFavor(videoId, 0, 1);
                        EventBus.getDefault().post(new UpdateFavorEvent());
                        listener.onFavorResult(true, "已取消收藏");
                    } else {
                        listener.onFavorResult(false, "取消收藏失败,稍后重试!");
                    }
                    AppLogger.log(TAG, "requestSendCode result : " + success);
                }

                @Override
                public void onError(int code, String message) {
                    listener.onFavorResult(false, "取消收藏失败,稍后重试!");
                }
            });
        }
    }

    public void saveDetail(HsVideoDetail detail) {
        videoRepository.saveVideoDetail(detail);
    }

    public List<HsCard> buildPlaceholderCards() {
        List<HsCard> cards = new ArrayList<>();
        // The list holds one HsCard instance five times, so a change to one entry shows in all
        // five.
        HsCard card = new HsCard();
        cards.add(card);
        cards.add(card);
        cards.add(card);
        cards.add(card);
        cards.add(card);
        return cards;
    }

    public void loadRelatedCards(String videoId, ResultCallback<List<HsCard>> callback) {
        videoRepository.fetchCards(videoId, callback);
    }

    public interface FavorResultListener {
        void onFavorResult(boolean result, String message);
    }

    public interface ProgressListener {
        void onProgress(int order, int progress, int percent);
    }

    public interface DetailCallback {
        void onDetail(HsVideoDetail detail);
    }
}
