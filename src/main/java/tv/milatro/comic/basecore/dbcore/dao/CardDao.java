/*
 * Card lookups and inserts; CardDaoImpl runs them against hs_card.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import tv.milatro.comic.basecore.models.HsCard;

public interface CardDao {

    HsCard findCardById(String media_id);

    HsCard findVipCard();

    void insertCard(HsCard hsCard);
}
