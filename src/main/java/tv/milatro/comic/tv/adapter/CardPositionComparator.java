/*
 * Orders HsCard objects by getPosition in ascending order; CardAdapter uses it to sort incoming
 * cards. It implements the raw Comparator, so compare casts both arguments and throws
 * ClassCastException for anything that is not an HsCard.
 */
package tv.milatro.comic.tv.adapter;

import java.util.Comparator;

import tv.milatro.comic.basecore.models.HsCard;

/**
 * 自定义比较器
 */
public class CardPositionComparator implements Comparator {
    public int compareByPosition(HsCard lhs, HsCard rhs) {
        // Equal positions return 0, and Collections.sort is stable, so cards with the same
        // position keep their input order.
        return lhs.getPosition() > rhs.getPosition() ? 1 : (lhs.getPosition() == rhs.getPosition() ? 0 : -1);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPosition((HsCard) lhs, (HsCard) rhs);
    }
}
