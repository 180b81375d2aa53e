/*
 * Keeps the app-wide current user and the HTTP header values sent with API calls in one lazily
 * created instance. init creates that instance once, then on every call rereads the device id and
 * manifest channel and refills the header fields. The constructor subscribes to the user row in
 * the local database. Each valid emission replaces the cached user, copies its id and session into
 * the header and, unless suspended, notifies the one listener. Getters report login state and ids,
 * and return an empty string when no user is cached.
 */
package tv.milatro.comic.tv.app;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.tv.util.CardUtils;

public class UserManager {
    private static final String TAG = UserManager.class.getSimpleName();
    public static UserManager instance;
    private static String androidId;
    private static String channel = "";

    private UserChangeListener listener;
    private Application application;
    private HsTvUser user;
    private HsTvHttpHeader apiParams = new HsTvHttpHeader();

    //是否挂起状态， 挂起状态不接受 user 回调
    private boolean suspended = false;

    /**
     * Creation happens once under the class lock, but the device id, channel and header fields
     * below are written on every call, so calling init again refreshes them on the existing
     * instance.
     */
    public static UserManager init(Application application) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(application);
                    AppLogger.info(TAG,"HsTvUserManager init run ...");
                }
            }
        }

        androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure here is caught and printed, including a missing meta-data bundle, and
            // channel then keeps its previous value, which is empty on the first run.
            channel = applicationInfo.metaData.getString("hs_channel_tag");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The header channel is a fixed literal, while the channel read from the manifest goes
        // into the market field.
        instance.apiParams.setChannel("shafa");
        instance.apiParams.setDeviceId(androidId);
        instance.apiParams.setPlatform("Android_App");
        instance.apiParams.setVersionCode("1.1.0_10");
        instance.apiParams.setVersionName("1.1.0");
        instance.apiParams.setMarket(channel);
        return instance;
    }

    private UserManager(Application application) {
        this.application = application;
        LiveData<HsTvUser> data = HsDataBase.getInstance(application)
                .getTvUserDao()
                .getUser();
        // The observer is registered without a lifecycle owner, so updates keep arriving whatever
        // state any screen is in.
        data.observeForever(new Observer<HsTvUser>() {

            private void updateUser(HsTvUser user) {
                // Null users and users with an empty id are ignored, so a cleared row resets
                // neither the cached user nor the header values.
                if (user != null && !CardUtils.isEmptyOrNull(user.getId())) {
                    UserManager.this.user = user;
                    apiParams.setUserId(user.getId());
                    apiParams.setSessionId(user.getSessionID());

                    //绑定用户状态提醒；
                    if (listener != null && !suspended) {
                        listener.onUserChanged(UserManager.this.user);
                    }
                }
            }

            @Override
            public void onChanged(@Nullable HsTvUser user) {
                updateUser(user);
            }
        });
    }

    public interface UserChangeListener {
        void onUserChanged(HsTvUser user);
    }

    public Application getApplication() {
        return application;
    }

    public void setListener(UserChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when no user is cached. Otherwise it returns true when the incoming user is
     * null or differs in nickname, membership flag or membership expiry; other fields are not
     * compared.
     */
    public boolean isUserChanged(HsTvUser user) {
        boolean need = false;
        if(UserManager.this.user != null) {
            if (UserManager.this.user != null && user == null) {
                need = true;
            } else if (!UserManager.this.user.getNickName().equals(user.getNickName())) {//用户名改变
                need = true;
            } else if (UserManager.this.user.getIsMember() != user.getIsMember()) {//会员状态
                need = true;
            } else if (UserManager.this.user.getMemberExpired() != user.getMemberExpired()) {//会员过期日期
                need = true;
            }
        }
        return need;
    }

    /**
     * Once this is set, database updates still refresh the cached user and header but no longer
     * reach the listener.
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * Unlike the database path, this accepts a null user or an empty id; a null user leaves the
     * previous id and session in the header.
     */
    public void setUser(HsTvUser user){
        this.user = user;
        if(this.user!=null){
            apiParams.setUserId(user.getId());
            apiParams.setSessionId(user.getSessionID());
        }
    }

    public HsTvUser getUser() {
        return user;
    }

    /**
     * Logged out means there is no user, or the user lacks either an id or a session.
     */
    public boolean isLoggedOut() {
        return user == null ||
                CardUtils.isEmptyOrNull(user.getId()) ||
                CardUtils.isEmptyOrNull(user.getSessionID());
    }

    /**
     * True only for a user that has an id and a known IP but no area.
     */
    public boolean isAreaUnset() {
        return user != null &&
                !CardUtils.isEmptyOrNull(user.getId()) &&
                CardUtils.isEmptyOrNull(user.getArea()) &&
                !CardUtils.isEmptyOrNull(user.getUserIP());
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getChannel() {
        return channel;
    }

    public String getSessionId(){
        return user==null ? "" : user.getSessionID();
    }

    public String getUserId(){
        return user==null ? "" : user.getId();
    }

    public String getMobile(){
        return user==null ? "" : user.getMobile();
    }

    public HsTvHttpHeader getApiParams() {
        return apiParams;
    }

    /**
     * 儿童模式；没有任何地方开启它
     */
    public static class ChildMode {
        public static boolean isEnabled() {
            return false;
        }
    }
}
