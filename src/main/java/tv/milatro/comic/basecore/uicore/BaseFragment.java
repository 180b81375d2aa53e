/*
 * Base fragment that inflates the subclass layout and hands the root to initView. It creates one
 * reusable centered toast once the view exists and calls release when the fragment is destroyed.
 */
package tv.milatro.comic.basecore.uicore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {

    protected Toast toast;

    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    protected abstract void release();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built in onViewCreated, after onCreateView and initView have run, so showToast is usable
        // only from then on.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so subclasses free their resources once the fragment's own
        // teardown is done.
        release();
    }

    public void showToast(String text) {
        toast.setText(text);
        toast.show();
    }
}
