package tv.milatro.comic.tv;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import comicserver.ComicServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.fragment.HsBabyCenterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stored user kept in step with the server: the user-change listener, logout, the nav buttons, the baby centre. */
@RunWith(RobolectricTestRunner.class)
public class UserSyncTest {
    private static final String PHONE = "13612345678";
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        Settle.server();
    }

    @Before
    public void freshStore() {
        // the app's singletons outlive a test's application: each test starts on a new, empty store
        UserManager.instance = null;
        HsDataBase.instance = null;
        app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("hs_database");
    }

    @Test
    public void theListenerSyncsTheStoredUserWithTheServer() throws Exception {
        HsTvUser user = serverSignIn(PHONE);
        user.setNickName("旧昵称");
        ComicServer.makeMember(PHONE); // the copy stored on the TV is out of date
        store(user);
        Activity main = startMain();
        LiveData<HsTvUser> stored = storedUser();
        Settle.until(() -> stored.getValue() != null && stored.getValue().isMember() && stored.getValue().getSync() == 1);
        assertEquals("宝贝5678", stored.getValue().getNickName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_baby).getVisibility());
        Settle.until(() -> "宝贝5678".equals(((TextView) main.findViewById(R.id.iv_main_baby).findViewById(R.id.tvCenterText)).getText().toString()));
    }

    @Test
    public void aSessionTheServerRejectsLogsOutAndHidesTheNav() throws Exception {
        HsTvUser user = serverSignIn(PHONE);
        user.setSessionID("expired"); // userInfo answers 900
        store(user);
        LiveData<HsTvUser> stored = storedUser();
        boolean[] seen = {false};
        stored.observeForever(u -> seen[0] |= u != null);
        Activity main = startMain();
        Settle.until(() -> seen[0] && stored.getValue() == null);
        assertTrue(UserManager.instance.isLoggedOut());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_baby).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_favor).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_history).getVisibility());
    }

    @Test
    public void theBabyCentreShowsTheStoredUserRefreshedFromTheServer() throws Exception {
        HsTvUser user = serverSignIn(PHONE);
        user.setNickName("旧昵称");
        store(user);
        Settle.until(() -> !UserManager.init(app).isLoggedOut()); // the app has read its stored user
        Activity from = Robolectric.setupActivity(Activity.class);
        HsContentActivity.startWithTag(from, ContentType.BABY.ordinal());
        Activity centre = Robolectric.buildActivity(HsContentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(((HsContentActivity) centre).getSupportFragmentManager().findFragmentById(R.id.hs_main_tv_content) instanceof HsBabyCenterFragment);
        Settle.until(() -> "宝贝5678".equals(((TextView) centre.findViewById(R.id.tv_baby_nickname)).getText().toString()));
        assertEquals(PHONE, ((TextView) centre.findViewById(R.id.tv_baby_mobile)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void theBabyButtonOpensTheBabyCentreOnlyWhenOnline() throws Exception {
        store(serverSignIn(PHONE));
        Activity main = startMain();
        Settle.until(() -> main.findViewById(R.id.iv_main_baby).getVisibility() == View.VISIBLE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.iv_main_baby).performClick();
        Settle.until(() -> true);
        assertEquals(app.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.findViewById(R.id.iv_main_baby).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentType.BABY.ordinal(), started.getBundleExtra("BUNDLE").getInt("PARAM_TAG"));
    }

    private Activity startMain() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(HsTvMainActivity.class, launcher).setup().get();
        Settle.until(() -> main.getWindow().getDecorView().isAttachedToWindow());
        return main;
    }

    /** Signs in on the server, as an earlier run of the app did, and gives the user it answered. */
    private static HsTvUser serverSignIn(String phone) throws Exception {
        post("sms/bindphone/", new FormBody.Builder().add("phone", phone));
        String reply = post("sms/checkcode/", new FormBody.Builder().add("phone", phone).add("code", ComicServer.sentCode(phone)));
        return new Gson().fromJson(new JsonParser().parse(reply).getAsJsonObject().get("data"), HsTvUser.class);
    }

    private static String post(String api, FormBody.Builder form) throws Exception {
        Request request = new Request.Builder().url(Settle.server() + "/comicApi/v1.0/" + api).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Puts the user in the app's store (off the main thread, as Room requires). */
    private void store(HsTvUser user) throws Exception {
        Thread t = new Thread(() -> HsDataBase.getInstance(app).getTvUserDao().insertUser(user));
        t.start();
        t.join();
    }

    private LiveData<HsTvUser> storedUser() {
        LiveData<HsTvUser> stored = HsDataBase.getInstance(app).getTvUserDao().getUser();
        stored.observeForever(u -> { });
        return stored;
    }
}
