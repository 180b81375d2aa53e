/*
 * Exercises the upgrade path with Bugly's cloud out of reach. Home loads and no dialog appears;
 * the test then hands Bugly an upgrade through Beta.onUpgradeReceived, expects BetaActivity to be
 * started, builds it and checks its version text. Confirming starts a download from a local HTTPS
 * server that sends half the apk and then waits on a latch. This lets the test see the button's
 * background mid-download, release the rest, and see it change again. The latch is the only state
 * shared between the test thread and the server's handler thread.
 */
package tv.milatro.comic.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.ui.BetaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import tv.milatro.comic.R;
import tv.milatro.comic.Settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App upgrade with Bugly, whose cloud is unreachable here: an upgrade handed to Bugly in its place. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Bugly downloads over HTTPS: the JDK's own TLS, which Conscrypt upsets
public class UpgradeTest {

    @Test
    public void anUpgradeShowsTheAppsDialogOverHomeAndItsDownloadDrivesTheButton() throws Exception {
        Settle.server();
        Application app = RuntimeEnvironment.getApplication();
        HsTvMainActivity home = Robolectric.buildActivity(HsTvMainActivity.class).setup().windowFocusChanged(true).get();
        View vip = home.findViewById(R.id.iv_main_vip);
        Settle.until(vip::isFocused); // loaded, and checkUpgrade asked Bugly's cloud: no answer, no dialog
        // Nothing started yet shows that the cloud check produced no upgrade dialog.
        assertNull(shadowOf(app).getNextStartedActivity());

        // In the cloud's place: a forced upgrade to 1.2.0 (its dialog stays while the apk downloads).
        byte[] apk = new byte[200_000];
        CountDownLatch rest = new CountDownLatch(1);
        // Hex MD5 of the apk bytes; %032x restores the leading zeros that BigInteger drops, so a
        // digest starting 0x0a still prints 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // The positional arguments follow Bugly's signature; the test depends on the version name
        // shown in the dialog, the apk URL, its length and its MD5.
        Beta.onUpgradeReceived("Comic", 2, "New stories", 0, 0, 11, "1.2.0", apkServer(apk, rest), apk.length, md5,
                "", 0, 3, 0, "1.2.0", false, false, 0, null, 0);
        Intent[] shown = {null};
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in shown
        // for the checks below.
        Settle.until(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BetaActivity.class.getName(), shown[0].getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the dialog activity is
        // built from that intent.
        Activity dialog = Robolectric.buildActivity(BetaActivity.class, shown[0]).setup().get();
        assertEquals("最新版本：V1.2.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());

        View confirm = dialog.findViewById(R.id.tvConfirm);
        confirm.requestFocus(); // the remote's choice
        confirm.performClick(); // Bugly downloads: the first half arrives, then the rest
        // Polls the resource the background was inflated from, while the server still holds back
        // the second half.
        Settle.until(() -> shadowOf(confirm.getBackground()).getCreatedFromResId() == R.mipmap.btn_update_click_bg);
        // Releases the server's handler so it sends the second half.
        rest.countDown();
        Settle.until(() -> shadowOf(confirm.getBackground()).getCreatedFromResId() == R.mipmap.btn_update_click);
    }

    /** An HTTPS server (key made by keytool, trusted by the app) for the apk; it holds back the second half. */
    private static String apkServer(byte[] apk, CountDownLatch rest) throws Exception {
        File store = new File(Files.createTempDirectory("cdn").toFile(), "cdn.p12");
        // keytool from the running JDK makes an RSA key pair with a self-signed certificate for
        // the loopback IP, also named as a SAN, which is what hostname checks on an IP URL match
        // against.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        // One keystore serves as the server's key store and as the client's trust store, so the
        // self-signed certificate is trusted.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Sets the default for every HttpsURLConnection made later in this JVM, not only this
        // test's.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 takes any free port; the returned URL reads the chosen one back.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app.apk", exchange -> {
            // The header announces the full length, so the client keeps waiting for the rest after
            // the first half is flushed.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk, 0, apk.length / 2);
            exchange.getResponseBody().flush();
            try {
                // Waits at most 20 s; on timeout the second half is sent anyway.
                rest.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // For 200000 bytes this sends bytes 100000 onward; the subtraction also covers an odd
            // length in full.
            exchange.getResponseBody().write(apk, apk.length / 2, apk.length - apk.length / 2);
            exchange.close();
        });
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }
}
