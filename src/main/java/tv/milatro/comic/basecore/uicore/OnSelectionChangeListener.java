/*
 * Callback reporting an index together with whether it is now selected.
 */
package tv.milatro.comic.basecore.uicore;

public interface OnSelectionChangeListener {

    void onSelectionChanged(int index, boolean selected);
}
