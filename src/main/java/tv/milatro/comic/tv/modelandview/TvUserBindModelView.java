/*
 * Runs account binding for a TV user. A phone number and check code log in through UserModel; a
 * valid user is then stored in UserManager, saved with status 1, and announced with
 * UpdateUserInfoEvent. When UserManager reports the area as unset, the area is resolved from the
 * user's IP, the user is synced to the server, and the user is saved again. Results go back to the
 * UI through BindResultListener. Status 0 is written right after the area is set, and status 1
 * after a successful login or sync.
 */
package tv.milatro.comic.tv.modelandview;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import tv.milatro.comic.basecore.models.HsCheckCode;
import tv.milatro.comic.basecore.models.HsQrLoginInfo;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.event.UpdateUserInfoEvent;
import tv.milatro.comic.tv.model.UserModel;
import tv.milatro.comic.tv.util.CardUtils;

public class TvUserBindModelView extends AndroidViewModel {

    private final static String TAG = TvUserBindModelView.class.getSimpleName();
    private UserModel userRepository;

    public TvUserBindModelView(@NonNull Application application) {
        super(application);
        userRepository = new UserModel(application);
    }

    private void resolveAreaAndBind(final HsTvUser user) {
        // The area lookup is asynchronous; when it answers with an empty or null area, nothing is
        // saved or synced.
        userRepository.resolveArea(user.getUserIP(), new UserModel.StringCallback() {

            @Override
            public void onResult(String area) {
                if (!CardUtils.isEmptyOrNull(area)) {
                    user.setArea(area);
                    // bindUser only starts the sync, so saveUser(user, 0) on the next line runs
                    // first; the status-1 save follows later, and only if the sync succeeds.
                    bindUser(user);
                    saveUser(user, 0);
                }
            }
        });
    }

    private void bindUser(final HsTvUser user) {
        userRepository.syncUser(user, new ResultCallback<HsTvUser>() {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(int code, String message, HsTvUser result) {
                // Saves the locally held user with its resolved area, not the result the server
                // returned.
                saveUser(user, 1);
            }
        });
    }

    public LiveData<HsTvUser> getUser() {
        return userRepository.getUserLiveData();
    }

    public void bindAccount(String phone, String code, final BindResultListener listener) {
        userRepository.login(phone, code, new ResultCallback<HsTvUser>() {

            @Override
            public void onSuccess(int code, String message, HsTvUser user) {
                // A successful response without a user, or with an empty id, still reports true to
                // the listener with the server message, and nothing is stored.
                if (user == null || CardUtils.isEmptyOrNull(user.getId())) {
                    listener.onBindResult(true, message);
                } else {
                    // When no UserManager instance exists, the user is not held there and the area
                    // step below is skipped.
                    if (UserManager.instance != null) {
                        UserManager.instance.setUser(user);
                    }
                    // The repository is refreshed and the user saved before the event is posted,
                    // so listeners that reload see the new user.
                    userRepository.refresh();
                    saveUser(user, 1);
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                    listener.onBindResult(true, message);
                    // Area resolution starts after the listener has already been told the bind
                    // succeeded.
                    if (UserManager.instance != null && UserManager.instance.isAreaUnset()) {
                        resolveAreaAndBind(user);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onBindResult(false, message);
            }
        });
    }

    public void loginByTicket(String ticket, ResultCallback<HsTvUser> callback) {
        userRepository.loginByTicket(ticket, callback);
    }

    public void requestCheckCode(String phone, final BindResultListener listener) {
        userRepository.sendCheckCode(phone, new ResultCallback<HsCheckCode>() {

            @Override
            public void onSuccess(int code, String message, HsCheckCode checkCode) {
                // Hands the check code's own result string to the listener instead of the response
                // message.
                listener.onBindResult(true, checkCode.getResult());
            }

            @Override
            public void onError(int code, String message) {
                listener.onBindResult(false, message);
            }
        });
    }

    public void saveUser(HsTvUser user, int status) {
        userRepository.saveUserWithSync(user, status);
    }

    public void loadQrLogin(ResultCallback<HsQrLoginInfo> callback) {
        userRepository.requestQrLogin(callback);
    }

    public void clearData() {
        userRepository.disposeAll();
    }

    public interface BindResultListener {
        void onBindResult(boolean result, String message);
    }
}
