/*
 * Declares storing one media row and reading one back by id.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import tv.milatro.comic.basecore.models.HsCardMedia;

public interface MediaDao {

    void insertMedia(HsCardMedia m);

    HsCardMedia findMediaById(String mediaId);



}
