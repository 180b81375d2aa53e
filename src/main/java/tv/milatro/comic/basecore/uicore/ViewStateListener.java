/*
 * Callback pair receiving a view, one method for shown and one for hidden.
 */
package tv.milatro.comic.basecore.uicore;

import android.view.View;

public interface ViewStateListener {

    void onViewShown(View view);

    void onViewHidden(View view);
}
