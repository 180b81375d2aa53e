/*
 * Room database exposing the app's DAOs, with one lazily built instance kept in the public static
 * field. Every DAO getter is abstract, and Room supplies the implementations.
 */
package tv.milatro.comic.basecore.dbcore;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import tv.milatro.comic.basecore.dbcore.dao.CardDao;
import tv.milatro.comic.basecore.dbcore.dao.CardTypeDao;
import tv.milatro.comic.basecore.dbcore.dao.EpisodeDao;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDao;
import tv.milatro.comic.basecore.dbcore.dao.HomeCardDao;
import tv.milatro.comic.basecore.dbcore.dao.MediaDao;
import tv.milatro.comic.basecore.dbcore.dao.TvUserDao;
import tv.milatro.comic.basecore.dbcore.dao.VideoDetailDao;

public abstract class HsDataBase extends RoomDatabase {
    public abstract CardDao getCardDao();

    public abstract FavorHistoryDao getFavorHistoryDao();

    public abstract VideoDetailDao videoDetailDao();

    public abstract MediaDao getMediaDao();

    public abstract EpisodeDao episodeDao();
    public abstract TvUserDao getTvUserDao();
    public abstract HomeCardDao getHomeCardDao();
    public abstract CardTypeDao getCardTypeDao();

    public static   HsDataBase instance;

    /**
     * Double-checked locking builds the database once, from the application context so that no
     * Activity is retained; the file is named hs_database. fallbackToDestructiveMigration drops
     * and recreates tables when the schema version changes without a migration, so stored data is
     * lost.
     */
    public static HsDataBase getInstance(Context context) {
        if(instance == null){
            synchronized (HsDataBase.class){
                if(instance == null){
                    instance = Room.databaseBuilder(context.getApplicationContext(),HsDataBase.class,"hs_database").fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }
}
