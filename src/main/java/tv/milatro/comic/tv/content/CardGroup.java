package tv.milatro.comic.tv.content;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.basecore.models.HsCard;

/**
 * 卡片组
 */
public class CardGroup {

    public String subType;
    public int pageIndex = 1;
    public List<HsCard> cards = new ArrayList<>();

    /**
     * Null or empty lists are ignored. pageIndex starts at 1.
     */
    public void addCards(List<HsCard> cards) {
        if (cards == null || cards.isEmpty()) return;

        this.cards.addAll(cards);
    }
}
