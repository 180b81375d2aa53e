package tv.milatro.comic.basecore.dbcore;

import android.arch.b.b.e;
import android.arch.b.b.f;
import android.content.Context;

import tv.milatro.comic.basecore.dbcore.dao.CardDao;
import tv.milatro.comic.basecore.dbcore.dao.CardTypeDao;
import tv.milatro.comic.basecore.dbcore.dao.EpisodeDao;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDao;
import tv.milatro.comic.basecore.dbcore.dao.HomeCardDao;
import tv.milatro.comic.basecore.dbcore.dao.MediaDao;
import tv.milatro.comic.basecore.dbcore.dao.TvUserDao;
import tv.milatro.comic.basecore.dbcore.dao.VideoDetailDao;

public abstract class HsDataBase extends f {
    /**
     * The declared return type, not the getter name, tells which DAO each method returns. For
     * example, getHistoryDao returns a VideoDetailDao.
     */
    public abstract CardDao getCardDao();

    public abstract FavorHistoryDao getFavoriteDao();

    public abstract VideoDetailDao getHistoryDao();

    public abstract MediaDao getSubscribeDao();

    public abstract EpisodeDao getConfigDao();
    public abstract TvUserDao getReadRecordDao();
    public abstract HomeCardDao getDownloadDao();
    public abstract CardTypeDao getReadDao();

    public static   HsDataBase instance;

    /**
     * Uses the application context so the shared instance never holds an Activity. All callers
     * share the one "hs_database" file.
     */
    public static HsDataBase getInstance(Context context) {
        if(instance == null){
            synchronized (HsDataBase.class){
                if(instance == null){
                    instance = e.a(context.getApplicationContext(),HsDataBase.class,"hs_database").a().b();
                }
            }
        }
        return instance;
    }
}
