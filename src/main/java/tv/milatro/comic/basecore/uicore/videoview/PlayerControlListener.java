/*
 * Next-episode and quality requests; HsVideoView gives an implementation to its controller.
 */
package tv.milatro.comic.basecore.uicore.videoview;

public interface PlayerControlListener {
    void onNextClicked();
    void onQualityClicked(String quality);
}
