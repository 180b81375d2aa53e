package tv.milatro.comic.basecore.dbcore.dao;

import tv.milatro.comic.basecore.models.HsVideoDetail;

/**
 * Implemented by VideoDetailDaoImpl against the hs_tv_video table.
 */
public interface VideoDetailDao {

    /**
     * 插入视频信息
     * @param videoDetail HsVideoDetail
     */
    void insert(HsVideoDetail videoDetail);

    /**
     * 查询单个视频信息
     * @param videoId String
     * @return HsVideoDetail
     */
    HsVideoDetail findVideoDetail(String videoId);

}
