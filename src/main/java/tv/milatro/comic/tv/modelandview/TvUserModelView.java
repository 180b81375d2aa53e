/*
 * Keeps the current TV user in step with the server. fetchUser's answer replaces the user in
 * UserManager, refreshes the repository, and saves the user with status 0. UpdateUserInfoEvent is
 * posted only when UserManager reports that the user changed from the previous one. When the error
 * code is 900 or 10004, the user is removed from UserManager and from the repository. The
 * VoidCallback is called only on that path.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.VoidCallback;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.model.UserModel;
import tv.milatro.comic.tv.util.CardUtils;

public class TvUserModelView extends AndroidViewModel {

    private final static String TAG = TvUserModelView.class.getSimpleName();
    private UserModel userRepository;

    public TvUserModelView(@NonNull Application application) {
        super(application);
        userRepository = new UserModel(application);
    }

    public LiveData<HsTvUser> getUser() {
        return userRepository.getUserLiveData();
    }

    public void saveUser(HsTvUser user, int status) {
        userRepository.saveUserWithSync(user, status);
    }

    public void refreshUser(final VoidCallback callback) {
        userRepository.fetchUser(new ResultCallback<HsTvUser>() {

            @Override
            public void onSuccess(int code, String message, HsTvUser user) {
                // An empty answer, or one with no id, leaves the stored user as it is.
                if (user == null || CardUtils.isEmptyOrNull(user.getId())) {
                    //do nothing
                } else {
                    if (UserManager.instance != null) {
                        // The old user is read before setUser so that isUserChanged can compare
                        // against it.
                        HsTvUser oldUser = UserManager.instance.getUser();
                        UserManager.instance.setUser(user);
                        userRepository.refresh();
                        if (UserManager.instance.isUserChanged(oldUser)) {
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                        }
                    }
                    // Runs even when no UserManager instance exists, so the user is still saved
                    // locally.
                    saveUser(user, 0);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors with any other code leave the user in place and never call the callback.
                if (code == 900 || code == 10004) {
                    HsTvUser user = UserManager.instance.getUser();
                    UserManager.instance.setUser(null);
                    userRepository.removeUser(user);
                    callback.onComplete();
                }
            }
        });
    }

    public void clearData() {
        userRepository.disposeAll();
    }
}
