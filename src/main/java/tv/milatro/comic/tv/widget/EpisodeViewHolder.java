/*
 * Holds one episode cell's title text and VIP icon, which are looked up once when the holder is
 * created so binding code can reuse them on every bind.
 */
package tv.milatro.comic.tv.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.milatro.comic.R;

/**
 * @desc: 集数视图持有类
 */

public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private ImageView vipIcon;

    public EpisodeViewHolder(@NonNull View itemView) {
        super(itemView);
        // The ids must match views in the item layout passed in, or the getters return null.
        titleView = itemView.findViewById(R.id.tv_video_episode);
        vipIcon = itemView.findViewById(R.id.iv_video_episode_vip);
    }

    public ImageView getVipIcon() {
        return vipIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
