/*
 * Feeds a RecyclerView with HsCard items for a TV grid. The builder collects the context, the
 * initial cards, the aspect ratio, the focus-id arrays and the listeners, and the private
 * constructor copies them over. onCreateViewHolder inflates an item whose focus changes drive a
 * marquee title and the shared ViewStateListener. onBindViewHolder gives each card and its
 * position-based focus ids to HsCardViewHolder, then wires the click and selection callbacks.
 * setCards replaces the list and appendCards extends it; both stamp the show-title flag and sort
 * the incoming cards by position first.
 */
package tv.milatro.comic.tv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.milatro.comic.R;
import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.uicore.OnSelectionChangeListener;
import tv.milatro.comic.basecore.uicore.ViewStateListener;
import tv.milatro.comic.tv.widget.HsCardViewHolder;
import tv.milatro.comic.tv.widget.HsSimpleVideoView;

public class CardAdapter extends RecyclerView.Adapter {
    private static final String TAG = CardAdapter.class.getSimpleName();
    private OnSelectionChangeListener selectionListener;
    private OnCardClickListener clickListener;
    private ViewStateListener focusListener;
    private LayoutInflater inflater;
    /**
     * Starts empty so getItemCount and setCards work before any cards arrive; the constructor
     * swaps in the builder's list when one is given, and that list object is then shared with
     * whoever supplied it.
     */
    private List<HsCard> cards = new ArrayList<>();
    /**
     * Matches the builder's default, but the constructor always overwrites it with the builder's
     * value.
     */
    private float aspectRatio = 0.605f;
    /**
     * Handed to holders that start a row; null when the builder was not given them.
     */
    private int[] firstFocusIds;
    /**
     * Handed to the holder of the last card; null when the builder was not given them.
     */
    private int[] lastFocusIds;
    /**
     * Nothing in this class assigns it, so with 0 only position 0 counts as a row start in
     * bindCard.
     */
    private int columns = 0;

    private CardAdapter(CardAdapterBuilder builder) {
        inflater = LayoutInflater.from(builder.context);
        // A null builder list keeps the empty list from the field initializer.
        cards = builder.cards != null ? builder.cards : cards;
        aspectRatio = builder.aspectRatio;
        firstFocusIds = builder.firstFocusIds;
        lastFocusIds = builder.lastFocusIds;
        focusListener = builder.focusListener;
        clickListener = builder.clickListener;
        selectionListener = builder.selectionListener;

    }

    public List<HsCard> getCards() {
        return cards;
    }

    @NonNull
    public HsCardViewHolder createCardHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item layout params from
        // the parent, while leaving the attaching to the RecyclerView.
        View itemView = inflater.inflate(R.layout.hs_main_view_item_layout, parent, false);
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((HsSimpleVideoView) v).setTitleMarquee(hasFocus);

                // The listener is called without a null check, so the builder must be given a
                // focusListener. Gaining focus calls onViewHidden and losing it calls onViewShown;
                // with TvBaseFragment's focusAnimator that means a 1.14 scale with the item radius
                // on focus, and 1.0 with 0 on blur.
                if (hasFocus) {
                    focusListener.onViewHidden(v);
                } else {
                    focusListener.onViewShown(v);
                }
            }
        });
        // The holder gets the aspect ratio along with the view.
        return new HsCardViewHolder(itemView, aspectRatio);
    }

    public void setCards(List<HsCard> cards) {
        setCards(cards, false);
    }

    /**
     * Null or empty input leaves the current cards untouched, so this method cannot clear the
     * adapter.
     */
    public void setCards(List<HsCard> cards, boolean showTitle) {
        if (cards != null && cards.size() > 0) {
            this.cards.clear();
            for (HsCard card : cards) {
                // The flag is stored as an int: 1 when titles are shown, 0 otherwise.
                card.setShowTitle(showTitle ? 1 : 0);
            }
            // Sorts the caller's list in place before copying it. Cards at positions 3, 1, 2 end
            // up stored as 1, 2, 3.
            Collections.sort(cards, new CardPositionComparator());
            this.cards.addAll(cards);
            // The whole list was replaced, so every row is refreshed.
            notifyDataSetChanged();
        }
    }

    public void bindCard(@NonNull HsCardViewHolder holder, int position) {
        final int[] focusIds;

        // Row starts get firstFocusIds. While columns is 0 that is only position 0. With columns 4
        // it is positions 0, 4, 8 and so on.
        if (position == 0 || (columns != 0 && position % columns == 0)) {
            focusIds = firstFocusIds;
        } else if (position == cards.size() - 1) {
            focusIds = lastFocusIds;
        } else {
            // Cards in the middle of a row get no focus ids.
            focusIds = null;
        }

        final HsCard item = cards.get(position);

        // Holders are recycled, so the tag is rewritten on every bind to the position now shown.
        holder.itemView.setTag(position);
        holder.bind(item, focusIds);

        if (clickListener != null) {
            // Each bind creates a listener that captures this position's card, replacing the one
            // from the holder's earlier binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCardClick(item);
                }
            });
        }

        if (selectionListener != null) {
            // Fires on every bind, including rebinds during scrolling, and reports the card's
            // isSelect state for that position.
            selectionListener.onSelectionChanged(position, item.isSelect());
        }
    }

    public void appendCards(List<HsCard> cards) {
        appendCards(cards, false);
    }

    /**
     * Converts each media item with HsCardMedia.convertToHsCard and then goes through setCards, so
     * empty input again leaves the current cards in place.
     */
    public void setMediaCards(List<HsCardMedia> cards, boolean showTitle) {
        if (cards != null && cards.size() > 0) {
            List<HsCard> hsCards = new ArrayList<>();

            for (int i = 0; i < cards.size(); i++) {
                hsCards.add(HsCardMedia.convertToHsCard(cards.get(i), showTitle));
            }

            setCards(hsCards, showTitle);
        }
    }

    /**
     * Only the new batch is sorted, and it is added after the existing cards. A new card with a
     * lower position than the existing ones therefore still appears after them.
     */
    public void appendCards(List<HsCard> cards, boolean showTitle) {
        if (cards != null && cards.size() > 0) {
            Collections.sort(cards, new CardPositionComparator());
            for (HsCard card : cards) {
                card.setShowTitle(showTitle ? 1 : 0);
            }
            for (int i = 0; i < cards.size(); i++) {
                this.cards.add(cards.get(i));
            }
            // The inserted range starts at the old size. With 10 existing cards and 3 new ones,
            // the size becomes 13, so the range starts at 13 - 3 = 10 and covers 3 items.
            notifyItemRangeInserted(this.cards.size() - cards.size(), cards.size());

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
        return cards != null && cards.size() > 0 ? cards.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCardHolder is the only source of holders.
        bindCard((HsCardViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every item uses the same layout.
        return createCardHolder(parent, viewType);
    }


    /**
     * The context must be set before build, because the constructor passes it to
     * LayoutInflater.from.
     */
    public static class CardAdapterBuilder {
        private int[] firstFocusIds;
        private int[] lastFocusIds;
        private Context context;
        private List<HsCard> cards;
        private float aspectRatio = 0.605f;
        private ViewStateListener focusListener;
        private OnCardClickListener clickListener;
        private OnSelectionChangeListener selectionListener;

        public CardAdapterBuilder aspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public CardAdapterBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public CardAdapterBuilder focusListener(ViewStateListener focusListener) {
            this.focusListener = focusListener;
            return this;
        }

        public CardAdapterBuilder clickListener(OnCardClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public CardAdapterBuilder firstFocusIds(int[] firstFocusIds) {
            this.firstFocusIds = firstFocusIds;
            return this;
        }

        public CardAdapterBuilder lastFocusIds(int[] lastFocusIds) {
            this.lastFocusIds = lastFocusIds;
            return this;
        }

        public CardAdapter build() {
            return new CardAdapter(this);
        }


    }

    /**
     * Receives the card that was bound to the clicked item.
     */
    public interface OnCardClickListener {
        void onCardClick(HsCard card);
    }
}
