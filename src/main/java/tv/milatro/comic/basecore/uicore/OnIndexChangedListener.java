/*
 * Single-method callback that receives the new index after a change.
 */
package tv.milatro.comic.basecore.uicore;

public interface OnIndexChangedListener {

    void onIndexChanged(int index);
}
