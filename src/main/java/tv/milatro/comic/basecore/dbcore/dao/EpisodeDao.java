/*
 * Declares episode reads by media id, or by media id plus episode index, and single or batch
 * episode inserts.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import java.util.List;

import tv.milatro.comic.basecore.models.HsEpisode;

public interface EpisodeDao {

  List<HsEpisode> getEpisodes(String mediaId);

  HsEpisode getEpisode(String mediaId, int index);

  void insertEpisodes(List<HsEpisode> hsEpisodes);

  void insertEpisode(HsEpisode episode);
}
