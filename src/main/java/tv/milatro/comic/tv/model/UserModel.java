/*
 * Handles the TV user's account. SMS and QR-code login, phone binding, and fetching and uploading
 * the profile go through the user API, while the local user row is saved, removed and observed
 * through the user DAO. Local writes and the area lookup run in AsyncTasks, and the lookup result
 * is handed back on the main thread.
 */
package tv.milatro.comic.tv.model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import tv.milatro.comic.basecore.dbcore.dao.TvUserDao;
import tv.milatro.comic.basecore.models.HsCheckCode;
import tv.milatro.comic.basecore.models.HsQrLoginInfo;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.basecore.netcore.ResultCallback;
import tv.milatro.comic.basecore.netcore.api.UserApi;
import tv.milatro.comic.tv.app.UserViewModel;
import tv.milatro.comic.tv.util.CardUtils;
import tv.milatro.comic.tv.util.GsonHolder;
import tv.milatro.comic.tv.util.TextProcessor;

@SuppressWarnings({"unchecked", "all"})
public class UserModel extends UserViewModel {

    private static final String TAG = UserModel.class.getName();
    private Map<String,Disposable> cache = new HashMap<>();
    private UserApi userApi;
    private TvUserDao userDao;

    @Override
    protected Map<String,Disposable> getDisposableMap() {
        return cache;
    }

    public UserModel(Application application) {
        super(application);
        userApi = createApi(UserApi.class);
        userDao = getDatabase().getTvUserDao();
    }

    // Sends the phone, the code, the device's Android id and the channel, with no session id.
    public void login(String phone, String code, ResultCallback<HsTvUser> callback) {
        request(userApi.verifySmsCode(phone,code,getAndroidId(),getChannel()),callback);
    }

    // Unlike login, this call carries the current session id along with the device id and channel.
    public void sendCheckCode(String phone, ResultCallback<HsCheckCode> callback){
        request(userApi.bindPhone(phone,getSessionId(),getAndroidId(),getChannel()), callback);
    }

    public LiveData<HsTvUser> getUserLiveData() {
        return userDao.getUser();
    }

    // ip is resolved through TextProcessor off the main thread, and the result reaches callback on
    // the main thread.
    public void resolveArea(String ip, StringCallback callback) {
        new ResolveStringTask(callback).execute(ip);
    }

    // A null user, or one whose id CardUtils.isEmptyOrNull reports as empty, is ignored without
    // starting a task.
    public void removeUser(HsTvUser user) {
        if (user == null || CardUtils.isEmptyOrNull(user.getId())) {
            return;
        } else {
            new RemoveUserTask(userDao).execute(user);
        }
    }

    // Uses the same guard as removeUser. sync is set on the caller's own object before it is
    // queued, so the caller sees the new value too.
    public void saveUserWithSync(HsTvUser user, int sync) {
        if (user == null || CardUtils.isEmptyOrNull(user.getId())) {
            return;
        } else {
            user.setSync(sync);
            new SaveUserTask(userDao).execute(user);
        }
    }

    // The whole user object is serialized to JSON with the shared Gson instance and sent as one
    // parameter along with the session id.
    public void syncUser(HsTvUser user, ResultCallback<HsTvUser> callback) {
        String params = GsonHolder.getGson().toJson(user);
        request(userApi.getUserMaterial(getSessionId(),params), callback);
    }

    public void fetchUser(ResultCallback<HsTvUser> callback) {
        request(userApi.getUserInfo(getUserId(),getSessionId()), callback);
    }

    // Only the ticket is sent; no session, user or device id is added.
    public void loginByTicket(String ticket, ResultCallback<HsTvUser> callback) {
        request(userApi.checkQrLogin(ticket), callback);
    }

    // Requests QR login info using only the device's Android id and the channel.
    public void requestQrLogin(ResultCallback<HsQrLoginInfo> callback) {
        request(userApi.getQrLoginInfo(getAndroidId(),getChannel()), callback);
    }

    private static class ResolveStringTask extends AsyncTask<String,String,String> {
        private StringCallback callback;
        ResolveStringTask(StringCallback callback) { this.callback = callback; }
        @Override
        protected String doInBackground(String... strings) {
            // Only the first string is resolved, because resolveArea always passes exactly one.
            return TextProcessor.resolve(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) { callback.onResult(result); }
    }

    // Inserts each user passed in; saveUserWithSync always passes exactly one.
    private static class SaveUserTask extends AsyncTask<HsTvUser,Void,Void> {
        private TvUserDao userDao;
        SaveUserTask(TvUserDao userDao) { this.userDao = userDao; }
        @Override
        protected Void doInBackground(HsTvUser... users) {
            for(HsTvUser user : users) {
                userDao.insertUser(user);
            }
            return null;
        }
    }

    // Deletes each user passed in; removeUser passes exactly one, and only after its null and id
    // checks.
    private static class RemoveUserTask extends AsyncTask<HsTvUser, Void, Void> {
        private TvUserDao userDao;
        RemoveUserTask(TvUserDao userDao) { this.userDao = userDao; }
        @Override
        protected Void doInBackground(HsTvUser... users) {
            for(HsTvUser user : users) {
                userDao.deleteUser(user);
            }
            return null;
        }
    }

    // Receives the resolved string from resolveArea on the main thread.
    public interface StringCallback { void onResult(String src); }
}
