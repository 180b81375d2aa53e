/*
 * Drives the sign-in screen under Robolectric against the ComicServer that Settle.server starts
 * once per JVM. Each test starts HsContentActivity from a plain activity, builds the intent that
 * was sent as a real activity, then works its views and waits on the app's asynchronous work with
 * Settle.until. Success is judged three ways: the bind screen finishing, the user row seen through
 * the database's LiveData, and the intent the finished screen started next. The app's singletons
 * hold state across tests, so loggedOut clears them before each one.
 */
package tv.milatro.comic.tv;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;

import comicserver.ComicServer;
import tv.milatro.comic.R;
import tv.milatro.comic.Settle;
import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.tv.app.UserManager;
import tv.milatro.comic.tv.content.ContentType;
import tv.milatro.comic.tv.fragment.HsBabyBindFragment;
import tv.milatro.comic.tv.fragment.HsBabyCenterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in screen HsBabyBindFragment: SMS code and QR login, the user stored, its area, the original target reopened. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The main SMS tests rely on this number passing the app's phone check, while 12345678901 is
     * expected to fail it.
     */
    private static final String PHONE = "13912345678";
    private Application app;
    private Activity from; // the screen the user comes from

    @BeforeClass
    public static void server() throws Exception {
        // Settle.server starts the server only while comic.api.url is unset, so every class in the
        // JVM shares one server and port.
        Settle.server();
    }

    @Before
    public void loggedOut() {
        // the app's singletons outlive a test's application: start each test logged out, on a new store
        UserManager.instance = null;
        HsDataBase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Both the singleton fields and the database file are cleared, so storedUser reads a store
        // with no user row from an earlier test.
        app.deleteDatabase("hs_database");
        // setupActivity runs the whole create-start-resume lifecycle, so from can start activities
        // as a live screen does.
        from = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void smsCodeSignsInStoresTheUserWithItsAreaAndReopensTheBabyCentre() throws Exception {
        Activity bind = bindScreen(); // the baby centre needs a signed-in user
        assertTrue(fragment(bind) instanceof HsBabyBindFragment);

        // smsSignIn only submits the code; sign-in finishes asynchronously, hence the waits that
        // follow.
        smsSignIn(bind, PHONE);
        Settle.until(bind::isFinishing);
        LiveData<HsTvUser> stored = storedUser();
        // The row, its area and sync == 1 may land at different times, so all three are polled
        // together; asserting them one by one could read the row before the area is filled in.
        Settle.until(() -> stored.getValue() != null && "中国 北京".equals(stored.getValue().getArea()) && stored.getValue().getSync() == 1);
        assertEquals(PHONE, stored.getValue().getMobile());
        // Confirms that the server also holds the area, by asking its userInfo endpoint with the
        // stored session ID.
        assertTrue(serverUserInfo(stored.getValue().getSessionID()).contains("\"area\":\"中国 北京\""));

        // The finished bind screen started the next activity itself; building that intent shows
        // where sign-in leads.
        Activity centre = open(shadowOf(bind).getNextStartedActivity());
        assertTrue(fragment(centre) instanceof HsBabyCenterFragment);
        Settle.until(() -> PHONE.equals(text(centre, R.id.tv_baby_mobile)));
    }

    @Test
    public void qrScanSignsInAndReopensTheOriginalCard() throws Exception {
        // After QR sign-in the test expects this same card, matched by its id, to be reopened.
        HsCard card = new HsCard();
        card.setId("op_3_activity");
        card.setType("activity");
        card.setLinkUrl(Settle.server() + "/files/activity.html");
        HsContentActivity.startWithCard(from, card);
        Activity bind = open(shadowOf(from).getNextStartedActivity());
        assertTrue(fragment(bind) instanceof HsBabyBindFragment);
        ImageView rights = bind.findViewById(R.id.iv_baby_login_qr_rights_interests);
        // Waits until the rights image holds a bitmap 320 pixels wide, the width the test expects
        // of the served image.
        Settle.until(() -> ((BitmapDrawable) rights.getDrawable()).getBitmap().getWidth() == 320); // orange.png from qrImgUrl
        assertEquals("超清画质", text(bind, R.id.tv_baby_login_qr_note_rights_interests_stream));

        new URL(scanQr(bind)).openStream().close(); // the phone opens the QR's link: the server confirms the ticket
        Settle.until(bind::isFinishing);
        // UserManager has the mobile in memory once sign-in completes, while the stored row can
        // land later, hence the wait below.
        assertEquals("13800138000", UserManager.instance.getMobile());
        LiveData<HsTvUser> stored = storedUser();
        Settle.until(() -> stored.getValue() != null && "13800138000".equals(stored.getValue().getMobile()));
        Intent again = shadowOf(bind).getNextStartedActivity();
        // The card comes back as a Serializable under HS_CARD inside the BUNDLE extra; a matching
        // id shows that the original target is reopened.
        assertEquals("op_3_activity", ((HsCard) again.getBundleExtra("BUNDLE").getSerializable("HS_CARD")).getId());
    }

    // ---- rules and error paths ----

    @Test
    public void anExpiredQrIsReplacedByANewOne() throws Exception {
        Activity bind = bindScreen();
        String first = scanQr(bind);
        // Keeps everything after the last colon, so a base URL ending in :5000 gives 5000 and the
        // restarted server answers where the app already points.
        int port = Integer.parseInt(Settle.server().replaceAll(".*:", ""));
        ComicServer.stop();
        ComicServer.start(port); // the server forgets the ticket: qrCheck answers 201
        // Re-decodes the screen each round until the QR's link changes, which shows that the
        // screen fetched a new code on its own.
        Settle.until(() -> !first.equals(scanQr(bind)));
        assertEquals("二维码已过期，请刷新", ShadowToast.getTextOfLatestToast());
        // An expired QR must not count as sign-in: the screen stays open.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void invalidPhoneAndWrongCodeLeaveTheUserLoggedOut() throws Exception {
        Activity bind = bindScreen();
        click(bind, R.id.tv_switch_to_mobile_bind);
        ((TextView) bind.findViewById(R.id.et_user_mobile)).setText("12345678901");
        click(bind, R.id.tv_user_send_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A null sentCode shows that the bad number was refused before any request reached the
        // server.
        assertNull(ComicServer.sentCode("12345678901"));

        ((TextView) bind.findViewById(R.id.et_user_mobile)).setText(PHONE);
        click(bind, R.id.tv_user_send_code);
        Settle.until(() -> ComicServer.sentCode(PHONE) != null);
        ((TextView) bind.findViewById(R.id.et_user_code)).setText("000000".equals(ComicServer.sentCode(PHONE)) ? "111111" : "000000");
        // The code typed above always differs from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        click(bind, R.id.iv_user_confirm_code);
        Settle.until(() -> "绑定用户失败,稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast alone is not enough; the user must also still be logged out and the
        // screen open.
        assertTrue(UserManager.instance.isLoggedOut());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void aSignInAskedByThePlayerReopensNothing() throws Exception {
        HsCard card = new HsCard();
        // PLAY_TO_BIND marks a sign-in asked for by the player; the card has no id or link, and
        // after success no intent may follow.
        card.setSubType(ContentType.PLAY_TO_BIND.getKey());
        HsContentActivity.startWithCard(from, card);
        Activity bind = open(shadowOf(from).getNextStartedActivity());
        smsSignIn(bind, "13700000001");
        Settle.until(bind::isFinishing);
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    private Activity bindScreen() throws Exception {
        // From a logged-out start, the BABY tag lands on the bind screen, as the first test
        // asserts.
        HsContentActivity.startWithTag(from, ContentType.BABY.ordinal());
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(HsContentActivity.class, intent).setup().get();
        // setup runs the lifecycle, but the test also waits for the decor view to be attached
        // before it touches any views.
        Settle.until(() -> activity.getWindow().getDecorView().isAttachedToWindow());
        return activity;
    }

    /**
     * With a condition that is already true, Settle.until idles the main looper once and returns,
     * running whatever the click posted.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Settle.until(() -> true); // lets the click debouncer reset
    }

    private static Object fragment(Activity activity) {
        // Returned as Object because callers only check it with instanceof.
        return ((HsContentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.hs_main_tv_content);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Switches to the phone form, asks for a code, waits until the server records it, types that
     * exact code and confirms; it returns before sign-in completes.
     */
    private static void smsSignIn(Activity bind, String phone) throws Exception {
        click(bind, R.id.tv_switch_to_mobile_bind);
        ((TextView) bind.findViewById(R.id.et_user_mobile)).setText(phone);
        click(bind, R.id.tv_user_send_code);
        Settle.until(() -> ComicServer.sentCode(phone) != null);
        ((TextView) bind.findViewById(R.id.et_user_code)).setText(ComicServer.sentCode(phone));
        click(bind, R.id.iv_user_confirm_code);
    }

    /** Reads the QR code on the screen, as the phone's camera would. */
    private static String scanQr(Activity bind) throws Exception {
        // The QR may still be loading, so the test waits until the view holds a bitmap.
        Settle.until(() -> ((ImageView) bind.findViewById(R.id.iv_baby_login_qr)).getDrawable() instanceof BitmapDrawable);
        assertEquals(255, ((ImageView) bind.findViewById(R.id.iv_baby_login_qr)).getImageAlpha());    // shown, not faded
        Bitmap qr = ((BitmapDrawable) ((ImageView) bind.findViewById(R.id.iv_baby_login_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row, with stride equal to the width, into one array for
        // ZXing's luminance source.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader that the image holds only an unrotated code, so no
        // detection step runs.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private LiveData<HsTvUser> storedUser() {
        LiveData<HsTvUser> stored = HsDataBase.getInstance(app).getTvUserDao().getUser();
        // An empty forever-observer keeps the LiveData active, so it can deliver a value that the
        // polling getValue calls then see.
        stored.observeForever(u -> { });
        return stored;
    }

    private static String serverUserInfo(String sessionId) throws Exception {
        // Posts the session ID as form data and returns the raw JSON body, which the caller
        // searches as text.
        okhttp3.Request request = new okhttp3.Request.Builder().url(Settle.server() + "/comicApi/v1.0/userInfo")
                .post(new okhttp3.FormBody.Builder().add("sessionID", sessionId).build()).build();
        return new okhttp3.OkHttpClient().newCall(request).execute().body().string();
    }
}
