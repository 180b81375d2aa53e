/*
 * Configures Tencent Bugly and its Beta upgrade module, and restyles the library's upgrade dialog
 * for focus-driven TV navigation. init must run once before checkUpgrade. It relaxes StrictMode,
 * sets patch, download and dialog options, installs a download listener and a dialog lifecycle
 * listener, then starts Bugly. The dialog's onCreate stores its confirm button in updateButton,
 * which the download listener restyles as data arrives, finishes or fails. The ActionCallback
 * stored by checkUpgrade is invoked when the dialog stops or is destroyed, and when a download
 * fails.
 */
package tv.milatro.comic.tv.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.tv.HsTvMainActivity;
import tv.milatro.comic.tv.widget.ActionCallback;

public class UpgradeManager {
  private static final String TAG = UpgradeManager.class.getSimpleName();
  /**
   * Eagerly created single instance; the button and listener fields are shared by every callback
   * installed in initUpgrade.
   */
  private static final UpgradeManager INSTANCE = new UpgradeManager();
  private TextView updateButton;
  private ActionCallback upgradeListener;

  private UpgradeManager() {
  }

  public static UpgradeManager getInstance() {
    return INSTANCE;
  }

  private void initUpgrade(final Application application) {
    enableStrictMode();

    Bugly.setIsDevelopmentDevice(application, false);
    // 开启热更新能力
    Beta.enableHotfix = true;
    // 设置开启自动下载补丁
    Beta.canAutoDownloadPatch = true;
    // 设置开启自动合成补丁
    Beta.canAutoPatch = true;
    // 设置开启提示用户重启的功能
    Beta.canNotifyUserRestart = true;

    Beta.autoInit = true;
    // Automatic upgrade checks are off, so checks happen through checkUpgrade.
    Beta.autoCheckUpgrade = false;
    Beta.initDelay = 0;
    Beta.largeIconId = R.mipmap.hs_bbt_log_4;
    Beta.smallIconId = R.mipmap.hs_bbt_log_4;

    Beta.defaultBannerId = R.mipmap.hs_bbt_log_4;
    Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * 在线参数配置:
     * canShowUpgradeActs 可显示弹窗的页面列表
     */
    Beta.canShowUpgradeActs.add(HsTvMainActivity.class);
    /**
     * 自定义升级对话框布局
     */
    Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade;
    Beta.tipsDialogLayoutId = R.layout.dialog_tips;

    // Notifications are enabled only for apps targeting below API 26, where posting does not
    // require a notification channel.
    Beta.enableNotification =
        application.getApplicationInfo().targetSdkVersion < 26; // 设置是否显示消息通知
    Beta.downloadListener = new DownloadListener() {
      @Override public void onCompleted(DownloadTask downloadTask) {
        AppLogger.info(TAG, "onCompleted");
        // Download finished: the confirm button gets its focused-look background, and its text is
        // blanked and shrunk to a tenth of a unit so only the image shows.
        updateButton.setBackgroundResource(R.mipmap.btn_update_click);
        updateButton.setText("");
        updateButton.setTextSize(1 / 10f);
      }

      @Override public void onFailed(DownloadTask downloadTask, int i, String s) {
        AppLogger.info(TAG, "onFailed");
        if (updateButton != null) {
          Toast.makeText(updateButton.getContext(), "下载失败：" + s, Toast.LENGTH_SHORT).show();
          if (upgradeListener != null) upgradeListener.onAction();
        }
      }

      @SuppressLint("SetTextI18n") @Override public void onReceive(DownloadTask downloadTask) {
        if (updateButton != null) {
          // While data arrives, the button gets a progress background, and its font size is
          // restored in pixels from the dimension resource, undoing the tiny size set elsewhere.
          updateButton.setBackgroundResource(R.mipmap.btn_update_click_bg);
          updateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              application.getResources().getDimension(R.dimen.font_size_sp_12));
        }
      }
    };
    /**
     * 升级弹窗试图变化监听器
     */
    Beta.upgradeDialogLifecycleListener = new UILifecycleListener() {
      @Override public void onCreate(Context context, View view, Object o) {
        AppLogger.info(TAG, "onCreate");
        final TextView cancelButton = view.findViewById(R.id.tvCancel);
        // Focus moves the highlighted background and the 1.1 scale between the two buttons, since
        // a TV remote has no touch feedback.
        cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
              setFocusScale(view, 1.1F);
              cancelButton.setBackgroundResource(R.mipmap.btn_after_click);
            } else {
              setFocusScale(view, 1.0F);
              cancelButton.setBackgroundResource(R.mipmap.btn_after);
            }
          }
        });
        final TextView confirmButton = view.findViewById(R.id.tvConfirm);
        confirmButton.setFocusable(true);
        confirmButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
              setFocusScale(view, 1.1F);
              confirmButton.setBackgroundResource(R.mipmap.btn_update_click);
            } else {
              setFocusScale(view, 1.0F);
              confirmButton.setBackgroundResource(R.mipmap.btn_update);
            }
          }
        });

        // Keeps the confirm button for the download listener; each newly created dialog replaces
        // it.
        updateButton = confirmButton;
      }

      @Override public void onStart(Context context, View view, Object o) {
        AppLogger.info(TAG, "onStart");
      }

      @SuppressLint("SetTextI18n") @Override public void onResume(final Context context,
          final View view, Object o) {
        View upgradeBg = view.findViewById(R.id.rlBackground);
        upgradeBg.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bg));
        AppLogger.info(TAG, "onResume");
        TextView textView = view.findViewById(R.id.tvVersion);
        // The library passes the upgrade info as the untyped third argument, so it is cast here to
        // read versionName.
        final UpgradeInfo upgradeInfo = (UpgradeInfo) o;
        textView.setText("最新版本：V" + upgradeInfo.versionName);

        final TextView cancelButton = view.findViewById(R.id.tvCancel);
        final TextView confirmButton = view.findViewById(R.id.tvConfirm);

        cancelButton.setText("");
        confirmButton.setText("");

        // Gives the confirm button the same image-only look it gets after a completed download.
        confirmButton.setBackgroundResource(R.mipmap.btn_update_click);
        confirmButton.setTextSize(1 / 10f);
      }

      @Override public void onPause(Context context, View view, Object o) {
        AppLogger.info(TAG, "onPause");
      }

      @Override public void onStop(Context context, View view, Object o) {
        AppLogger.info(TAG, "onStop");
        // Both onStop and onDestroy call the listener, so it can run more than once for a single
        // dialog.
        if (upgradeListener != null) upgradeListener.onAction();
      }

      @Override public void onDestroy(Context context, View view, Object o) {
        AppLogger.info(TAG, "onDestroy");
        if (upgradeListener != null) upgradeListener.onAction();
      }
    };

    final BuglyStrategy strategy = new BuglyStrategy();
    strategy.setAppChannel("shafa");
    strategy.setAppVersion("1.1.0.10");
    Bugly.init(application, "BUGLY_APP_ID", false, strategy);
  }

  /**
   * Scales a button on both axes; callers use 1.1 on focus gain and 1.0 on focus loss.
   */
  private static void setFocusScale(View view, float scale) {
    view.setScaleX(scale);
    view.setScaleY(scale);
  }

  @TargetApi(value = Build.VERSION_CODES.GINGERBREAD) private void enableStrictMode() {
    // The thread policy permits everything, so main-thread disk or network access is not flagged,
    // while the VM policy detects all checks and only logs them.
    StrictMode.ThreadPolicy.Builder threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll();
    StrictMode.setThreadPolicy(threadPolicy.build());
    StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder()
        .detectAll()
        .penaltyLog();
    StrictMode.setVmPolicy(vmPolicy.build());
  }

  public void init(Application application) {
    initUpgrade(application);
  }

  public void checkUpgrade(final ActionCallback listener) {
    // The listener is stored after the check starts; dialog and download callbacks read whichever
    // listener is current when they fire.
    Beta.checkUpgrade(false, false);
    this.upgradeListener = listener;
  }
}
