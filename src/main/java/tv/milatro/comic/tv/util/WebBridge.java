/*
 * Exposes methods to JavaScript in a WebView page, letting the page read the app's request headers
 * and user, start playback or other content screens, refresh the stored user and close its host
 * activity. Methods marked @JavascriptInterface become callable from page script once the object
 * is added to a WebView, and Android invokes them on a background thread rather than the main
 * thread. The two repositories are created per bridge, and release must be called when the host
 * goes away to drop their pending requests. The host sets fromPlay for the page to read, and the
 * page sets closeBuyQr for the host to read.
 */
package tv.milatro.comic.tv.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.network.NetworkUtils;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.tv.HsContentActivity;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.model.EpisodeModel;
import tv.milatro.comic.tv.model.UserModel;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.content.TagType;

public class WebBridge {
  private static final String TAG = WebBridge.class.getSimpleName();

  private Activity activity;
  private UserModel userRepo;
  private EpisodeModel episodeRepo;
  private UserManager appState;
  private boolean closeBuyQr = false;

  private boolean fromPlay = false;

  public WebBridge(Activity activity) {
    this.activity = activity;
    userRepo = new UserModel(activity.getApplication());
    episodeRepo = new EpisodeModel(activity.getApplication());
    appState = UserManager.init(activity.getApplication());
  }

  public void setFromPlay(final boolean fromPlay) {
    this.fromPlay = fromPlay;
  }

  public boolean isCloseBuyQr() {
    return closeBuyQr;
  }

  public void release() {
    episodeRepo.disposeAll();
    userRepo.disposeAll();
  }

  @JavascriptInterface public void finish(int savePoint) {
    // Save point 0 starts an asynchronous user refresh, and the activity finishes without waiting
    // for its result; other values just finish.
    switch (savePoint) {
      case 0:
        refreshUserInfo();
        break;
    }
    activity.finish();
  }

  @JavascriptInterface public String getHsTvHeaders() {
    String headerJson = GsonHolder.getGson().toJson(appState.getApiParams());
    // An empty string replaces null so the page always receives a string.
    if (headerJson == null) {
      headerJson = "";
    }
    // the headers carry session data, so only their size is logged
    AppLogger.debug(TAG, "getHsTvHeaders length : " + headerJson.length());
    return headerJson;
  }

  @JavascriptInterface public String getUserInfo() {
    String userInfoJson = GsonHolder.getGson().toJson(appState.getUser());
    if (userInfoJson == null) {
      userInfoJson = "";
    }
    // the user info carries the session id, so only its size is logged
    AppLogger.debug(TAG, "getUserInfo length : " + userInfoJson.length());
    return userInfoJson;
  }

  @JavascriptInterface public boolean isFromPlay() {
    return fromPlay;
  }

  @JavascriptInterface public void playEpisode(String mediaId, int episodeIndex, int finishAfter) {
    // Without a network, only a toast is shown. Otherwise play info is fetched, and a non-null
    // episode starts content, also closing this activity when finishAfter is non-zero. A null
    // episode is ignored.
    if (!NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(activity, R.string.please_check_net, Toast.LENGTH_LONG).show();
      return;
    }
    episodeRepo.fetchPlayInfo(mediaId,episodeIndex, new ResultCallback<HsEpisode>() {
      @Override public void onError(int status, String msg) {
        String representation = activity.getResources().getString(R.string.request_play_failure);
        Toast.makeText(activity, representation, Toast.LENGTH_LONG).show();
        AppLogger.debug(TAG, "playEpisode msg : " + msg);
      }

      @Override public void onSuccess(int status, String msg, HsEpisode episode) {
        if (episode != null) {
          // The episode's id is set to the media id before it is handed to the content screen.
          episode.setId(mediaId);
          HsContentActivity.startWithCard(activity, episode);
          if (finishAfter != 0) {
            activity.finish();
          }
        }
      }
    });
  }

  @JavascriptInterface public void refreshUserInfo() {
    userRepo.fetchUser(new ResultCallback<HsTvUser>() {
      @Override public void onError(int status, String msg) {
        AppLogger.debug(TAG, "refreshUserInfo msg : " + msg);
        // Status 900 or 10004 clears the user from memory and from storage; other errors are only
        // logged.
        if (status == 900 || status == 10004) {
          // delete invalid user info
          final UserManager appState = UserManager.instance;
          HsTvUser user = appState.getUser();
          appState.setUser(null);
          userRepo.removeUser(user);
        }
      }

      @Override public void onSuccess(int status, String msg, HsTvUser user) {
        if (user != null) {
          final UserManager appState = UserManager.instance;
          if (appState != null) {
            HsTvUser old = appState.getUser();
            appState.setUser(user);
            userRepo.refresh();
            // The update event is posted only when isUserChanged reports a difference from the
            // previous user.
            if (appState.isUserChanged(old)) {
              org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateUserInfoEvent());
            }
          }
          // Saved with sync value 1 whether or not UserManager.instance was present.
          userRepo.saveUserWithSync(user, 1);
        }
      }
    });
  }

  @JavascriptInterface public void setIsCloseBuyQr(boolean close) {
    AppLogger.debug(TAG, "set close buy qr : " + close);
    closeBuyQr = close;
  }

  @JavascriptInterface public void startActivity(String cardId, int to, int finishAfter) {
    if (!NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(activity, R.string.please_check_net, Toast.LENGTH_LONG).show();
      return;
    }
    HsCard card = new HsCard();
    // Codes 0 to 5 open a card screen of the matching type for cardId. Codes 6, 7 and 8 open the
    // favorites, history and baby tag screens and ignore cardId. Any other code opens nothing.
    switch (to) {
      // vip_info_page
      case 0:
        card.setType(TagType.VIP.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // activity_info_page
      case 1:
        card.setType(TagType.ACTIVITY.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // shop_info_page
      case 2:
        card.setType(TagType.MALL.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // special_info_page
      case 3:
        card.setType(TagType.SPECIAL.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // experts_info_page
      case 4:
        card.setType(TagType.EXPERT.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // course_info_page
      case 5:
        card.setType(TagType.VIDEO.getKey());
        card.setId(cardId);
        HsContentActivity.startWithCard(activity, card);
        break;
      // collect
      case 6:
        HsContentActivity.startWithTag(activity, ContentType.FAVOR.ordinal());
        break;
      // history
      case 7:
        HsContentActivity.startWithTag(activity, ContentType.HISTORY.ordinal());
        break;
      case 8:
        HsContentActivity.startWithTag(activity, ContentType.BABY.ordinal());
        break;
    }
    // Runs for every code, including unknown ones, so to = 9 with finishAfter = 1 just closes the
    // activity.
    if (finishAfter != 0) {
      activity.finish();
    }
  }
}
