/*
 * Binds the annotated views of each subclass activity with ButterKnife when initView runs.
 */
package tv.milatro.comic.tv.app;

import butterknife.ButterKnife;
import tv.milatro.comic.basecore.uicore.BaseActivity;

public abstract class BindingBaseActivity extends BaseActivity {
    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }
}
