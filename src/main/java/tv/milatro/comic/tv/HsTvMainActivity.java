/*
 * Root TV activity that shows HsTvMainFragment and keeps the signed-in user in sync. Before
 * super.onCreate it registers a UserManager listener; on each user change, the listener posts
 * UpdateUserInfoEvent, refreshes a UserModel and fetches the user. A failed fetch with code 900 or
 * 10004 clears the user, and a successful one stores the fetched user. Back needs two presses
 * within 2 s to exit the process, and other keys are throttled to one per 500 ms through keyBusy.
 */
package tv.milatro.comic.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.app.BindingBaseActivity;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.fragment.HsTvMainFragment;
import tv.milatro.comic.tv.model.UserModel;
import tv.milatro.comic.tv.util.CardUtils;

/**
 * 电视版本的根入口
 */
public class HsTvMainActivity extends BindingBaseActivity {
    private static final String TAG = HsTvMainActivity.class.getSimpleName();
    /**
     * Armed by the first back press and disarmed 2000 ms later by the runnable that
     * handleBackPress posts.
     */
    private boolean exitPending = false;
    private int maxRetries = 12;

    /**
     * True from a handled non-back key until the 500 ms reset posted in onKeyDown runs.
     */
    public boolean keyBusy = false;

    /**
     * Example: back at 0 s shows the toast, and back again at 1.5 s finishes and ends the process
     * with System.exit(0). Back at 2.5 s instead finds the flag cleared and shows the toast again.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(HsTvMainActivity.this, R.string.try_again_to_exit, Toast.LENGTH_SHORT).show();
            // Created on the UI thread that delivers key events, so the reset runs on that
            // thread's looper.
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_hs_tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初始化UserManager的管理
        final UserManager userManager = UserManager.init(getApplication());
        // The listener outlives this method: each later user change posts an update event at once,
        // then posts again once the server result is handled.
        userManager.setListener(new UserManager.UserChangeListener() {
            @Override
            public void onUserChanged(final HsTvUser changedUser) {
                EventBus.getDefault().post(new UpdateUserInfoEvent());
                // 每次检测到用户变更时，都需要进行同步操作
                AppLogger.debug(TAG, "HsTvUserManager Synchronize run ...");
                final UserModel model = new UserModel(getApplication());
                model.refresh();
                model.fetchUser(new ResultCallback<HsTvUser>() {
                    @Override
                    public void onError(int code, String error) {
                        AppLogger.debug(TAG, "setSyncUserInfoCallBack " + error );
                        // Only these two codes drop the current user and remove the changed user
                        // from the model; any other error is just logged.
                        if(code == 900 || code == 10004) {
                            userManager.setUser(null);
                            model.removeUser(changedUser);
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String msg, HsTvUser result) {
                        // A result without an id is ignored, so the stored user is kept. The
                        // follow-up event is posted only when isUserChanged reports a difference
                        // from the user that triggered the sync.
                        if(result != null && !CardUtils.isEmptyOrNull(result.getId())) {
                            userManager.suspend();
                            userManager.setUser(result);
                            model.saveUserWithSync(result, 1);
                            if(userManager.isUserChanged(changedUser)) {
                                EventBus.getDefault().post(new UpdateUserInfoEvent());
                            }
                        }
                    }
                });
            }
        });

        super.onCreate(savedInstanceState);
        // 以 BROUGHT_TO_FRONT 方式启动时直接结束
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.hs_main_tv_content, HsTvMainFragment.newInstance())
                    .commit();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.info(TAG, "onKeyDown = " + keyCode);
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                // super.onKeyDown is not called for back, so only handleBackPress decides whether
                // the activity closes.
                ret =  false;
                break;

            default:
                // Same throttle as the content screen: while keyBusy is true, the key is reported
                // as handled and dropped.
                if(this.keyBusy) return ret;

                this.keyBusy = true;

                View mainLayout = findViewById(R.id.hs_main_tv_content);
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HsTvMainActivity.this.keyBusy = false;
                    }
                }, 500);

                ret =  super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

}
