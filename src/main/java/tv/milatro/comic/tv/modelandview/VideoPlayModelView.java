/*
 * Records playback progress for a video. The history is first saved locally with a last argument
 * of 0, then sent to the server. On a "true" answer the same values are saved again with 1 and
 * UpdateHistoryEvent is posted. Errors are ignored, so the local record keeps 0.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.event.UpdateHistoryEvent;
import tv.milatro.comic.tv.model.VideoDataManager;

public class VideoPlayModelView extends AndroidViewModel {

    private final static String TAG = VideoPlayModelView.class.getSimpleName();
    private VideoDataManager videoRepository;

    public VideoPlayModelView(@NonNull Application application) {
        super(application);
        videoRepository = new VideoDataManager(application);
    }

    public void savePlayProgress(final String videoId, final int order, final long position, final int percent) {
        // Empty ids and the literal "null" are skipped, with no local or remote write.
        if (TextUtils.isEmpty(videoId) || "null".equalsIgnoreCase(videoId)) {
            return;
        }
        videoRepository.saveHistory(videoId, order, position, percent, 0);
        videoRepository.requestSaveHistory(videoId, order, position, percent, new ResultCallback<String>() {

            @Override
            public void onSuccess(int code, String message, String success) {
                // Any answer other than "true", ignoring case, leaves the local record unconfirmed
                // and posts no event.
                if ("true".equalsIgnoreCase(success)) {
                    videoRepository.saveHistory(videoId, order, position, percent, 1);
                    EventBus.getDefault().post(new UpdateHistoryEvent());
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
