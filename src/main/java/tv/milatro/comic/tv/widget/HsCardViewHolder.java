/*
 * RecyclerView holder whose item view is itself an HsSimpleVideoView. bind pushes a card into that
 * view, enlarges the card when it is selected, and sets explicit D-pad focus targets for the edges
 * of the grid.
 */
package tv.milatro.comic.tv.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.milatro.comic.basecore.models.HsCard;

/**
 * 每个item卡片的持有类
 */

public class HsCardViewHolder extends RecyclerView.ViewHolder {

    private HsSimpleVideoView videoView;

    public HsCardViewHolder(@NonNull View itemView, float ratio) {
        super(itemView);
        // The cast requires the adapter to create item views of type HsSimpleVideoView; the ratio
        // is fixed once per holder.
        videoView = (HsSimpleVideoView) itemView;
        videoView.setAspectRatio(ratio);
    }

    public void bind(HsCard card, int[] borderIds) {
        videoView.setHsCard(card);
        // Selected cards are drawn 14% larger. Others are set back to 1.0, so a recycled holder
        // doesn't keep an old enlargement.
        videoView.setScaleX(card.isSelect()?1.14f:1.0f);
        videoView.setScaleY(card.isSelect()?1.14f:1.0f);

        // borderIds is ordered left, up, right, down. A 0 entry leaves the focus target for that
        // direction unchanged, so a null array or all zeros keep the default focus search.
        if (borderIds != null) {
            if (borderIds[0] != 0) {
                videoView.setNextFocusLeftId(borderIds[0]);
            }
            if (borderIds[1] != 0) {
                videoView.setNextFocusUpId(borderIds[1]);
            }
            if (borderIds[2] != 0) {
                videoView.setNextFocusRightId(borderIds[2]);
            }
            if (borderIds[3] != 0) {
                videoView.setNextFocusDownId(borderIds[3]);
            }
        }

    }

}
