/*
 * Base activity that inflates the subclass's layout, lets it set up views, then prepares one
 * centered short toast that showToast reuses.
 */
package tv.milatro.comic.basecore.uicore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

public abstract class BaseActivity extends FragmentActivity {

    protected Toast toast;

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        // Created after initView, so calling showToast from initView would hit a null toast.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void showToast(String text) {
        toast.setText(text);
        toast.show();
    }
}
