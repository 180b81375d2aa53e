package tv.milatro.comic.tv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.milatro.comic.R;
import tv.milatro.comic.tv.util.UpgradeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** App upgrade with Bugly (its cloud is unreachable): what the app sets up and the dialog code Bugly calls. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aCheckShowsTheCustomDialogWithTheVersionFocusScalingAndDownloadState() {
        // the application's start has run UpgradeManager.init
        assertEquals(R.layout.dialog_upgrade, Beta.upgradeDialogLayoutId);
        assertEquals(R.layout.dialog_tips, Beta.tipsDialogLayoutId);
        assertFalse(Beta.autoCheckUpgrade);

        int[] closed = {0};
        UpgradeManager.getInstance().checkUpgrade(() -> closed[0]++); // asks Bugly's cloud, which does not answer here

        Activity activity = Robolectric.setupActivity(Activity.class);
        View dialog = LayoutInflater.from(activity).inflate(Beta.upgradeDialogLayoutId, null);
        UpgradeInfo info = new UpgradeInfo(null);
        info.versionName = "1.2.0";
        UILifecycleListener<UpgradeInfo> lifecycle = Beta.upgradeDialogLifecycleListener;
        lifecycle.onCreate(activity, dialog, info);
        lifecycle.onStart(activity, dialog, info);
        lifecycle.onResume(activity, dialog, info);
        assertEquals("最新版本：V1.2.0", ((TextView) dialog.findViewById(R.id.tvVersion)).getText().toString());
        View confirm = dialog.findViewById(R.id.tvConfirm);
        confirm.getOnFocusChangeListener().onFocusChange(confirm, true);
        assertEquals(1.1f, confirm.getScaleX(), 0.001f);

        Beta.downloadListener.onReceive(null);
        assertEquals(R.mipmap.btn_update_click_bg, shadowOf(confirm.getBackground()).getCreatedFromResId());
        Beta.downloadListener.onCompleted(null);
        assertEquals(R.mipmap.btn_update_click, shadowOf(confirm.getBackground()).getCreatedFromResId());
        lifecycle.onPause(activity, dialog, info);
        lifecycle.onStop(activity, dialog, info);
        lifecycle.onDestroy(activity, dialog, info);
        assertEquals(2, closed[0]);
    }
}
