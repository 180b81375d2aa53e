/*
 * Caches video details, episodes and per-video favorite and history state in the local database,
 * and sends detail, card, favorite and history requests to the server. Each public method does one
 * of two things. It either starts an AsyncTask that runs a DAO read or write off the main thread,
 * or it passes a DetailApi call and the caller's ResultCallback to the inherited request helper.
 * The three DAOs are fetched once in the constructor and handed to every task, so the static task
 * classes hold no reference to the manager. Local saves and server saves are separate calls, and
 * the synced value is stored exactly as the caller passes it.
 */
package tv.milatro.comic.tv.model;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.milatro.comic.basecore.dbcore.dao.EpisodeDao;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDao;
import tv.milatro.comic.basecore.dbcore.dao.VideoDetailDao;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardFavorAndHistory;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsVideoDetail;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.DetailApi;
import tv.milatro.comic.tv.app.UserViewModel;
import tv.milatro.comic.tv.modelandview.VideoDetailModelView;

/**
 * 视频播放相关的数据管理
 * <p>
 * 包含视频详情，集数，收藏，历史，播放请求
 */
public class VideoDataManager extends UserViewModel {
  private static final String TAG = VideoDataManager.class.getName();
  private DetailApi apiClient;
  /**
   * Returned through getDisposableMap to the base class; nothing in this class adds to the map
   * directly.
   */
  private Map<String, io.reactivex.disposables.Disposable> requestCache = new HashMap<>();
  private VideoDetailDao detailDao;
  private EpisodeDao episodeDao;
  private FavorHistoryDao historyDao;

  public VideoDataManager(Application application) {
    super(application);
    apiClient = createApi(DetailApi.class);
    detailDao = getDatabase().videoDetailDao();
    episodeDao = getDatabase().episodeDao();
    historyDao = getDatabase().getFavorHistoryDao();
  }

  /**
   * Writes only the favorite flag and its sync marker; history fields of an existing row are kept
   * as read.
   */
  public void saveFavor(String id, int favor, int synced) {
    new SaveFavorTask(historyDao, favor, synced).execute(id);
  }

  public void saveHistory(String id, int currEpisode, long progress, int percent, int synced) {
    new SaveHistoryTask(historyDao, currEpisode, progress, percent, synced).execute(id);
  }

  /**
   * Returns without calling callback when either the mobile number or the session id is empty, so
   * a caller waiting on the callback gets no answer in that case.
   */
  public void requestSaveHistory(String mediaId, int episodeIndex, long progress,
      int percent, ResultCallback<String> callback) {
    if (TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getSessionId())) {
      return;
    }
    request(
        apiClient.saveHistory(mediaId, episodeIndex, progress, percent, getUserId(),
            getMobile(), getSessionId()), callback);
  }

  public void fetchVideoDetail(String id, ResultCallback<HsVideoDetail> callback) {
    request(apiClient.getVideoDetail(id, getUserId(), getMobile(), getSessionId()), callback);
  }

  /**
   * The listener is called on the main thread, and receives zeros when no history row exists for
   * the id.
   */
  public void loadHistory(String mediaId, VideoDetailModelView.ProgressListener listener) {
    new LoadHistoryTask(historyDao, listener).execute(mediaId);
  }

  /**
   * The callback receives null when the detail is not cached locally.
   */
  public void loadVideoDetail(String id, VideoDetailModelView.DetailCallback callback) {
    new LoadVideoDetailTask(historyDao, detailDao, episodeDao, callback).execute(id);
  }

  /**
   * A null detail is dropped here rather than queued to the task.
   */
  public void saveVideoDetail(HsVideoDetail videoDetail) {
    if (videoDetail != null) {
      new SaveVideoDetailTask(detailDao, episodeDao).execute(videoDetail);
    }
  }

  /**
   * Same login guard as requestSaveHistory: nothing is sent and callback is not called when mobile
   * or session id is empty.
   */
  public void requestSaveFavor(String mediaId, ResultCallback<String> callback) {
    if (TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getSessionId())) {
      return;
    }
    request(apiClient.saveFavorite(
        mediaId, 0, getUserId(), getMobile(), getSessionId()), callback);
  }

  @Override protected Map<String, io.reactivex.disposables.Disposable> getDisposableMap() {
    return requestCache;
  }

  public void requestDeleteFavor(String mediaId, ResultCallback<String> callback) {
    request(
        apiClient.deleteFavorite(mediaId, 0, getUserId(), getMobile(), getSessionId()),
        callback);
  }

  public void fetchCards(String id, ResultCallback<List<HsCard>> callback) {
    // Only the session id goes with this request, not the user id or mobile number.
    request(apiClient.getChoiceList(id, getSessionId()), callback);
  }

  /**
   * Merges a server detail into the cache, keeping whichever copy has the larger updateTime, for
   * the detail and for each episode separately.
   */
  private static class SaveVideoDetailTask extends AsyncTask<HsVideoDetail, Void, Void> {
    private VideoDetailDao detailDao;
    private EpisodeDao episodeDao;

    SaveVideoDetailTask(VideoDetailDao detailDao, EpisodeDao episodeDao) {
      this.detailDao = detailDao;
      this.episodeDao = episodeDao;
    }

    @Override protected Void doInBackground(HsVideoDetail... videoDetails) {
      for (HsVideoDetail videoDetail : videoDetails) {
        HsVideoDetail detailDb = detailDao.findVideoDetail(videoDetail.getId());
        // No cached detail: the detail and all its episodes are inserted without any timestamp
        // checks.
        if (detailDb == null) {
          // insert videoDetail
          detailDao.insert(videoDetail);
          // insert corresponding episodes
          for (HsEpisode episode : videoDetail.getEpisodes()) {
            // Each episode's id is set to the parent media id before saving, matching the media id
            // used by getEpisodes and getEpisode for lookups.
            episode.setId(videoDetail.getId());
          }
          episodeDao.insertEpisodes(videoDetail.getEpisodes());
        } else {
          // update video detail if current detail is newer than database's
          if (videoDetail.getUpdateTime() > detailDb.getUpdateTime()) {
            detailDao.insert(videoDetail);
          }

          // update episodes that are newer than the database's
          // insert if no corresponding episode in database
          for (HsEpisode episode : videoDetail.getEpisodes()) {
            String mediaId = videoDetail.getId();
            int index = episode.getIndex();
            HsEpisode found = episodeDao.getEpisode(mediaId, index);
            if (found == null) {
              episode.setId(mediaId);
              episodeDao.insertEpisode(episode);
            } else {
              if (episode.getUpdateTime() > found.getUpdateTime()) {
                episode.setId(mediaId);
                episodeDao.insertEpisode(episode);
              }
            }
          }
        }
      }
      return null;
    }
  }

  private static class LoadVideoDetailTask
      extends AsyncTask<String, Void, HsVideoDetail> {
    private VideoDetailDao detailDao;
    private EpisodeDao episodeDao;
    private FavorHistoryDao historyDao;
    private VideoDetailModelView.DetailCallback callback;

    LoadVideoDetailTask(FavorHistoryDao historyDao, VideoDetailDao detailDao,
        EpisodeDao episodeDao, VideoDetailModelView.DetailCallback callback) {
      this.historyDao = historyDao;
      this.detailDao = detailDao;
      this.episodeDao = episodeDao;
      this.callback = callback;
    }

    /**
     * Returns null when no cached detail exists; otherwise it attaches the stored episodes and
     * copies the favorite flag from the history table, leaving favor as loaded when no history row
     * exists.
     */
    @Override protected HsVideoDetail doInBackground(String... params) {
      HsVideoDetail videoDetail = detailDao.findVideoDetail(params[0]);
      if (videoDetail != null) {
        List<HsEpisode> episodes = episodeDao.getEpisodes(videoDetail.getId());
        videoDetail.setEpisodes(episodes);
        HsCardFavorAndHistory favorAndHistory = historyDao.findByMediaId(params[0]);
        if (favorAndHistory != null) {
          videoDetail.setFavor(favorAndHistory.getFavor());
        }
      }
      return videoDetail;
    }

    /**
     * Runs on the main thread, so the callback may update UI; it is called with null as well.
     */
    @Override protected void onPostExecute(HsVideoDetail videoDetail) {
      callback.onDetail(videoDetail);
    }
  }

  private static class LoadHistoryTask extends AsyncTask<String, Void, Void> {
    private FavorHistoryDao historyDao;
    private VideoDetailModelView.ProgressListener listener;

    /**
     * These default to 0 and stay 0 when no history row is found.
     */
    private int currEpisode;
    private int progress;
    private int percent;

    LoadHistoryTask(FavorHistoryDao historyDao, VideoDetailModelView.ProgressListener listener) {
      this.historyDao = historyDao;
      this.listener = listener;
    }

    @Override protected Void doInBackground(String... params) {
      // With several ids, the last one that has a row decides the reported values.
      for (String id : params) {
        HsCardFavorAndHistory history = historyDao.findByMediaId(id);
        if (history != null) {
          currEpisode = history.getCurrEpisode();
          // Stored progress is a long and is narrowed to int for the listener.
          progress = (int) history.getProgress();
          percent = history.getPercent();
        }
      }
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      listener.onProgress(currEpisode, progress, percent);
    }
  }

  private static class SaveHistoryTask extends AsyncTask<String, Void, Void> {
    private FavorHistoryDao historyDao;
    private int currEpisode;
    private long progress;
    private int percent;
    private int synced;

    SaveHistoryTask(FavorHistoryDao historyDao, int currEpisode, long progress, int percent,
        int synced) {
      this.historyDao = historyDao;
      this.currEpisode = currEpisode;
      this.progress = progress;
      this.percent = percent;
      this.synced = synced;
    }

    /**
     * Read-modify-write, so favorite fields of an existing row are preserved; only history fields
     * are overwritten and the history flag is forced to 1.
     */
    @Override protected Void doInBackground(String... ids) {
      for (String id : ids) {
        HsCardFavorAndHistory favorAndHistory = historyDao.findByMediaId(id);
        if (favorAndHistory == null) {
          favorAndHistory = new HsCardFavorAndHistory();
          favorAndHistory.setId(id);
        }
        favorAndHistory.setHistory(1);
        favorAndHistory.setSyncHistory(synced);
        favorAndHistory.setCurrEpisode(currEpisode);
        favorAndHistory.setProgress(progress);
        favorAndHistory.setPercent(percent);
        historyDao.insertFavorHistory(favorAndHistory);
      }
      return null;
    }
  }

  private static class SaveFavorTask extends AsyncTask<String, Void, Void> {
    private FavorHistoryDao historyDao;
    private int favor;
    private int synced;

    SaveFavorTask(FavorHistoryDao historyDao, int favor, int synced) {
      this.historyDao = historyDao;
      this.favor = favor;
      this.synced = synced;
    }

    /**
     * Counterpart of SaveHistoryTask for the favorite fields; history fields already stored are
     * kept.
     */
    @Override protected Void doInBackground(String... ids) {
      for (String id : ids) {
        HsCardFavorAndHistory favorAndHistory = historyDao.findByMediaId(id);
        if (favorAndHistory == null) {
          favorAndHistory = new HsCardFavorAndHistory();
          favorAndHistory.setId(id);
        }
        favorAndHistory.setSyncFavor(synced);
        favorAndHistory.setFavor(favor);
        historyDao.insertFavorHistory(favorAndHistory);
      }
      return null;
    }
  }
}
