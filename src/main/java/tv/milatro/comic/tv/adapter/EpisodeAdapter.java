/*
 * Shows HsEpisode entries as numbered tiles. bindEpisode writes each episode's index, stores the
 * position in the title's tag, resets the unfocused look, sets the click callback and shows or
 * hides the VIP icon. The focus listener from createEpisodeHolder swaps the text color and
 * background, scales the tile, and reports the tagged position to the listener set through
 * setSelectionListener. The episodes list is kept by reference and must not be null.
 */
package tv.milatro.comic.tv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsEpisode;
import tv.milatro.comic.basecore.uicore.OnIndexChangedListener;
import tv.milatro.comic.tv.widget.EpisodeViewHolder;

/**
 * 剧集
 */

public class EpisodeAdapter extends RecyclerView.Adapter {
    private static final String TAG = EpisodeAdapter.class.getSimpleName();
    private Context context;
    private List<HsEpisode> episodes;
    private OnIndexChangedListener selectionListener;
    private OnEpisodeClickListener clickListener;

    public EpisodeAdapter(Context context, List<HsEpisode> episodes, OnEpisodeClickListener clickListener) {
        this.context = context;
        this.episodes = episodes;
        this.clickListener = clickListener;
    }

    @NonNull
    public EpisodeViewHolder createEpisodeHolder(@NonNull ViewGroup parent, int viewType) {

        // The switch has only a default branch, so every viewType gets the same layout.
        switch (viewType) {
            default:
                // With a null parent, the root's XML layout attributes do not become layout
                // params; the LayoutManager supplies defaults when the view is added.
                final View itemView = LayoutInflater.from(context).inflate(R.layout.item_video_episode_hs_tv, null);
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The text color and the background are both chosen from the same focus
                        // state.
                        final int textColorId = hasFocus ? R.color.episode_item_text_selected : R.color.episode_item_text_normal;
                        int textBgId = R.drawable.selector_episode_item_bg_normal;
                        if (hasFocus) {
                            textBgId = R.drawable.selector_episode_item_bg_selected;
                        }
                        ((TextView) itemView.findViewById(R.id.tv_video_episode)).setTextColor(context.getResources().getColor(textColorId));
                        itemView.findViewById(R.id.tv_video_episode).setBackgroundResource(textBgId);

                        final float scale = hasFocus ? 1.1f : 1.0f;
                        // Animates over 100 ms to 1.1 on focus and back to 1.0 on blur.
                        v.animate().scaleX(scale).scaleY(scale).setDuration(100).start();

                        if (hasFocus && null != selectionListener) {
                            // The tag is the Integer position set in bindEpisode. The listener
                            // field is read when focus changes, so setSelectionListener also takes
                            // effect for holders that already exist.
                            selectionListener.onIndexChanged((Integer) itemView.findViewById(R.id.tv_video_episode).getTag());
                        }
                    }
                });

                return new EpisodeViewHolder(itemView);
        }

    }

    public void setSelectionListener(OnIndexChangedListener listener) {
        this.selectionListener = listener;
    }

    public void bindEpisode(@NonNull EpisodeViewHolder holder, int position) {

        final HsEpisode episode = episodes.get(position);
        final TextView textView = holder.getTitleView();

        // The concatenation turns the int index into text; the tile shows the episode's index, not
        // its list position.
        textView.setText("" + episode.getIndex());
        // Stores the position for the focus listener to report.
        textView.setTag(position);

        // Reset the normal look, since a recycled row's title may still carry the focused style.
        textView.setBackgroundResource(R.drawable.selector_episode_item_bg_normal);
        textView.setTextColor(context.getResources().getColor(R.color.episode_item_text_normal));

        if (null != clickListener) {
            // Clicks are taken on the title view, not the item view, and the listener captures the
            // episode from this bind.
            holder.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onEpisodeClick(episode);
                }
            });
        }

        // GONE removes the icon's space for episodes that are not VIP.
        holder.getVipIcon().setVisibility(episode.isVip() ? View.VISIBLE : View.GONE);


    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindEpisode((EpisodeViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEpisodeHolder(parent, viewType);

    }


    public interface OnEpisodeClickListener {
        void onEpisodeClick(HsEpisode episode);

    }
}
