/*
 * Defines the concrete Room database over eight SQLite tables holding cards, home-page flags,
 * media, video details, episodes, card types, favourite and history records, and users.
 * createOpenHelper gives Room a delegate for schema version 1 that creates, drops and checks these
 * tables, and wraps it in the SQLite helper from the configuration. onOpen stores the open
 * database and starts the invalidation tracker over the same eight table names. clearAllTables
 * empties every table in one transaction. Each DAO getter builds its implementation once and hands
 * it this database. The CREATE strings, the validation maps and the tracker list must change
 * together whenever a table does.
 */
package tv.milatro.comic.basecore.dbcore;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import tv.milatro.comic.basecore.dbcore.dao.CardDao;
import tv.milatro.comic.basecore.dbcore.dao.CardDaoImpl;
import tv.milatro.comic.basecore.dbcore.dao.CardHomeDao;
import tv.milatro.comic.basecore.dbcore.dao.CardTypeDao;
import tv.milatro.comic.basecore.dbcore.dao.EpisodeDao;
import tv.milatro.comic.basecore.dbcore.dao.EpisodeDaoImpl;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDao;
import tv.milatro.comic.basecore.dbcore.dao.FavorHistoryDaoImpl;
import tv.milatro.comic.basecore.dbcore.dao.HomeCardDao;
import tv.milatro.comic.basecore.dbcore.dao.HsCardTypeDaoImpl;
import tv.milatro.comic.basecore.dbcore.dao.MediaDao;
import tv.milatro.comic.basecore.dbcore.dao.MediaDaoImpl;
import tv.milatro.comic.basecore.dbcore.dao.TvUserDao;
import tv.milatro.comic.basecore.dbcore.dao.UserDao;
import tv.milatro.comic.basecore.dbcore.dao.VideoDetailDao;
import tv.milatro.comic.basecore.dbcore.dao.VideoDetailDaoImpl;

/**
 * Extends HsDataBase by supplying the open helper, the invalidation tracker, table clearing and
 * one lazily created DAO per getter. Every DAO is constructed with this instance as its argument.
 */
public class HsDataBase_Impl extends HsDataBase {
  /**
   * Holds the CardDaoImpl built by getCardDao and stays null until the first call. Like the other
   * DAO fields it is volatile, so a thread reading it outside the lock in the getter sees a fully
   * constructed object.
   */
  private volatile CardDao cardDao;

  /**
   * Holds the MediaDaoImpl built by getMediaDao.
   */
  private volatile MediaDao mediaDao;

  /**
   * Holds the VideoDetailDaoImpl built by videoDetailDao.
   */
  private volatile VideoDetailDao videoDetailDao;

  /**
   * Holds the EpisodeDaoImpl built by episodeDao.
   */
  private volatile EpisodeDao episodeDao;

  /**
   * Holds the CardHomeDao built by getHomeCardDao.
   */
  private volatile HomeCardDao homeCardDao;

  /**
   * Holds the UserDao built by getTvUserDao.
   */
  private volatile TvUserDao tvUserDao;

  /**
   * Holds the HsCardTypeDaoImpl built by getCardTypeDao.
   */
  private volatile CardTypeDao cardTypeDao;

  /**
   * Holds the FavorHistoryDaoImpl built by getFavorHistoryDao.
   */
  private volatile FavorHistoryDao favorHistoryDao;

  /**
   * Builds the helper used to open the database file. A RoomOpenHelper carrying the delegate
   * below, version 1 and two hash strings becomes the callback of a helper made by the
   * configuration's factory. Schema work reaches this class only through the delegate's methods,
   * so a table change must be applied in createAllTables, validateMigration and dropAllTables
   * alike.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash argument is the same literal that createAllTables writes into
    // room_master_table, so keep the two literals identical when either is edited.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Drops each of the eight tables with IF EXISTS, so a partly built schema does not make the
      // drop fail. room_master_table is left in place, and createAllTables must run again before
      // any DAO query because none of the eight tables survive.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `hs_card`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_card_homes`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_card_media`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_tv_video`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_tv_episode`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_card_type_info`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_card_favor_history`");
        _db.execSQL("DROP TABLE IF EXISTS `hs_tv_user`");
      }

      // Creates the eight tables plus room_master_table. IF NOT EXISTS makes a repeated run
      // harmless. Five tables are keyed by media_id alone, so each media_id appears once in them,
      // while hs_tv_episode and hs_card_type_info key on pairs and hs_tv_user keys on mobile.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns, types and nullability here must agree with the hs_card map in
        // validateMigration. Each NOT NULL becomes true there, and the PRIMARY KEY column,
        // media_id, gets position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_card` (`media_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `show_title` INTEGER NOT NULL, `type` TEXT, `sub_type` TEXT, `curr_episode` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `title` TEXT, `cn_name` TEXT, `alias_name` TEXT, `price` TEXT, `desc` TEXT, `en_name` TEXT, `link_url` TEXT, `landscape_cover_url` TEXT, `portrait_cover_url` TEXT, `rectangle_cover_url` TEXT, `sub_cover_url` TEXT, `member` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `cover_url` TEXT, `ad_image_url` TEXT, `ad_link_url` TEXT, PRIMARY KEY(`media_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_card_homes` (`media_id` TEXT NOT NULL, `operation` INTEGER NOT NULL, `featured` INTEGER NOT NULL, `content` INTEGER NOT NULL, `selects` INTEGER NOT NULL, `age` INTEGER NOT NULL, `newest` INTEGER NOT NULL, `hottest` INTEGER NOT NULL, PRIMARY KEY(`media_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_card_media` (`media_id` TEXT NOT NULL, `show_title` INTEGER NOT NULL, `type` TEXT, `sub_type` TEXT, `title` TEXT, `cn_name` TEXT, `alias_name` TEXT, `price` TEXT, `desc` TEXT, `en_name` TEXT, `link_url` TEXT, `cover_url` TEXT, `landscape_cover_url` TEXT, `portrait_cover_url` TEXT, `rectangle_cover_url` TEXT, `member` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`media_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_tv_video` (`media_id` TEXT NOT NULL, `comic_name` TEXT, `desc` TEXT, `synopsis` TEXT, `image_url` TEXT, `ad_link_url` TEXT, `ad_image_url` TEXT, `update_time` INTEGER NOT NULL, `last_index` INTEGER NOT NULL, `last_progress` INTEGER NOT NULL, `last_percent` INTEGER NOT NULL, `member` INTEGER NOT NULL, PRIMARY KEY(`media_id`))");
        // The composite key lists episode_index first, which is why validateMigration gives
        // episode_index key position 1 and media_id position 2. For example, episode 3 of media A
        // and episode 3 of media B are two distinct rows, but a second episode 3 of media A
        // collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_tv_episode` (`episode_index` INTEGER NOT NULL, `media_id` TEXT NOT NULL, `comic_name` TEXT, `sub_title` TEXT, `synopsis` TEXT, `image_url` TEXT, `ad_link_url` TEXT, `ad_image_url` TEXT, `update_time` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `vip` INTEGER NOT NULL, `video_std_url` TEXT, `video_high_url` TEXT, `video_super_url` TEXT, PRIMARY KEY(`episode_index`, `media_id`))");
        // Both columns form the key and both are NOT NULL, so one media_id may carry several
        // hs_card_type values, but each pair only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_card_type_info` (`media_id` TEXT NOT NULL, `hs_card_type` TEXT NOT NULL, PRIMARY KEY(`media_id`, `hs_card_type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_card_favor_history` (`media_id` TEXT NOT NULL, `curr_episode` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `percent` INTEGER NOT NULL, `favor` INTEGER NOT NULL, `history` INTEGER NOT NULL, `sync_favor` INTEGER NOT NULL, `sync_history` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`media_id`))");
        // This table is keyed by mobile, which is NOT NULL, while user_id may be null. A second
        // insert with the same mobile violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hs_tv_user` (`user_id` TEXT, `user_name` TEXT, `nick_name` TEXT, `mobile` TEXT NOT NULL, `gender` TEXT, `area` TEXT, `ip` TEXT, `receiver` TEXT, `receiver_mobile` TEXT, `receiver_address` TEXT, `device_id` TEXT, `channel` TEXT, `is_member` INTEGER NOT NULL, `member_expired` INTEGER NOT NULL, `created_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `session_id` TEXT, `session_expired` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`mobile`))");
        // room_master_table keeps the schema's identity string inside the database file itself,
        // next to the data tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the fixed key, and INSERT OR REPLACE overwrites it, so running this again
        // still leaves a single row. The quoted literal must match the first hash passed to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6c9ad4d6031bdac4f09d9a313abc1e96\")");
      }

      // Runs each time the database opens. The handle is stored in mDatabase first, then the
      // invalidation tracker is set up against it, and only then are callbacks told. Callback code
      // therefore already sees a working database and tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        HsDataBase_Impl.this.mDatabase = _db;
        HsDataBase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks is null-checked because no callbacks may have been registered. The index loop
        // caches the size and calls the callbacks in list order.
        if (HsDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HsDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HsDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Only forwards the creation event to each registered callback in list order. Table building
      // is left to createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (HsDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HsDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HsDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Compares the expected schema of every table with what is actually in the database.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table is checked in the same steps. The steps build a column map sized to its
        // column count (23 here), empty foreign-key and index sets and an expected TableInfo, then
        // read the actual TableInfo from the database. An IllegalStateException showing both is
        // thrown if they differ. The first mismatch stops validation, so later tables go
        // unchecked.
        final HashMap<String, TableInfo.Column> _columnsHsCard = new HashMap<String, TableInfo.Column>(23);
        // The Column arguments are name, declared type, NOT NULL, and primary key position, where
        // 0 means the column is not part of the key. media_id is the only key column here, hence
        // 1.
        _columnsHsCard.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsCard.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsHsCard.put("show_title", new TableInfo.Column("show_title", "INTEGER", true, 0));
        _columnsHsCard.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsHsCard.put("sub_type", new TableInfo.Column("sub_type", "TEXT", false, 0));
        _columnsHsCard.put("curr_episode", new TableInfo.Column("curr_episode", "INTEGER", true, 0));
        _columnsHsCard.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsHsCard.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHsCard.put("cn_name", new TableInfo.Column("cn_name", "TEXT", false, 0));
        _columnsHsCard.put("alias_name", new TableInfo.Column("alias_name", "TEXT", false, 0));
        _columnsHsCard.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsHsCard.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsHsCard.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0));
        _columnsHsCard.put("link_url", new TableInfo.Column("link_url", "TEXT", false, 0));
        _columnsHsCard.put("landscape_cover_url", new TableInfo.Column("landscape_cover_url", "TEXT", false, 0));
        _columnsHsCard.put("portrait_cover_url", new TableInfo.Column("portrait_cover_url", "TEXT", false, 0));
        _columnsHsCard.put("rectangle_cover_url", new TableInfo.Column("rectangle_cover_url", "TEXT", false, 0));
        _columnsHsCard.put("sub_cover_url", new TableInfo.Column("sub_cover_url", "TEXT", false, 0));
        _columnsHsCard.put("member", new TableInfo.Column("member", "INTEGER", true, 0));
        _columnsHsCard.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsHsCard.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsHsCard.put("ad_image_url", new TableInfo.Column("ad_image_url", "TEXT", false, 0));
        _columnsHsCard.put("ad_link_url", new TableInfo.Column("ad_link_url", "TEXT", false, 0));
        // The empty sets match the CREATE statement, which declares no foreign keys or indices.
        // Adding either there needs a matching entry here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsCard = new TableInfo("hs_card", _columnsHsCard, _foreignKeysHsCard, _indicesHsCard);
        // TableInfo.read loads the live schema of hs_card from the open file, so the comparison
        // reflects what the existing database actually holds.
        final TableInfo _existingHsCard = TableInfo.read(_db, "hs_card");
        // The comparison covers the table name, the column map and the key and index sets. A
        // single changed type or nullability, for example price turning NOT NULL in the DDL only,
        // makes it fail and stops the open.
        if (! _infoHsCard.equals(_existingHsCard)) {
          throw new IllegalStateException("Migration didn't properly handle hs_card(tv.milatro.comic.basecore.models.HsCard).\n"
                  + " Expected:\n" + _infoHsCard + "\n"
                  + " Found:\n" + _existingHsCard);
        }
        // hs_card_homes has the media_id key plus seven NOT NULL INTEGER columns, 8 in all, which
        // is the map's capacity.
        final HashMap<String, TableInfo.Column> _columnsHsCardHomes = new HashMap<String, TableInfo.Column>(8);
        _columnsHsCardHomes.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsCardHomes.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        _columnsHsCardHomes.put("featured", new TableInfo.Column("featured", "INTEGER", true, 0));
        _columnsHsCardHomes.put("content", new TableInfo.Column("content", "INTEGER", true, 0));
        _columnsHsCardHomes.put("selects", new TableInfo.Column("selects", "INTEGER", true, 0));
        _columnsHsCardHomes.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsHsCardHomes.put("newest", new TableInfo.Column("newest", "INTEGER", true, 0));
        _columnsHsCardHomes.put("hottest", new TableInfo.Column("hottest", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsCardHomes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsCardHomes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsCardHomes = new TableInfo("hs_card_homes", _columnsHsCardHomes, _foreignKeysHsCardHomes, _indicesHsCardHomes);
        final TableInfo _existingHsCardHomes = TableInfo.read(_db, "hs_card_homes");
        if (! _infoHsCardHomes.equals(_existingHsCardHomes)) {
          throw new IllegalStateException("Migration didn't properly handle hs_card_homes(tv.milatro.comic.basecore.models.HsCardHome).\n"
                  + " Expected:\n" + _infoHsCardHomes + "\n"
                  + " Found:\n" + _existingHsCardHomes);
        }
        // hs_card_media has 17 columns. cover_url is listed in a different place than in hs_card,
        // which is harmless because the map is keyed by column name, so order is never compared.
        final HashMap<String, TableInfo.Column> _columnsHsCardMedia = new HashMap<String, TableInfo.Column>(17);
        _columnsHsCardMedia.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsCardMedia.put("show_title", new TableInfo.Column("show_title", "INTEGER", true, 0));
        _columnsHsCardMedia.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsHsCardMedia.put("sub_type", new TableInfo.Column("sub_type", "TEXT", false, 0));
        _columnsHsCardMedia.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHsCardMedia.put("cn_name", new TableInfo.Column("cn_name", "TEXT", false, 0));
        _columnsHsCardMedia.put("alias_name", new TableInfo.Column("alias_name", "TEXT", false, 0));
        _columnsHsCardMedia.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsHsCardMedia.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsHsCardMedia.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0));
        _columnsHsCardMedia.put("link_url", new TableInfo.Column("link_url", "TEXT", false, 0));
        _columnsHsCardMedia.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsHsCardMedia.put("landscape_cover_url", new TableInfo.Column("landscape_cover_url", "TEXT", false, 0));
        _columnsHsCardMedia.put("portrait_cover_url", new TableInfo.Column("portrait_cover_url", "TEXT", false, 0));
        _columnsHsCardMedia.put("rectangle_cover_url", new TableInfo.Column("rectangle_cover_url", "TEXT", false, 0));
        _columnsHsCardMedia.put("member", new TableInfo.Column("member", "INTEGER", true, 0));
        _columnsHsCardMedia.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsCardMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsCardMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsCardMedia = new TableInfo("hs_card_media", _columnsHsCardMedia, _foreignKeysHsCardMedia, _indicesHsCardMedia);
        final TableInfo _existingHsCardMedia = TableInfo.read(_db, "hs_card_media");
        if (! _infoHsCardMedia.equals(_existingHsCardMedia)) {
          throw new IllegalStateException("Migration didn't properly handle hs_card_media(tv.milatro.comic.basecore.models.HsCardMedia).\n"
                  + " Expected:\n" + _infoHsCardMedia + "\n"
                  + " Found:\n" + _existingHsCardMedia);
        }
        // hs_tv_video has 12 columns keyed by media_id. update_time, last_index, last_progress,
        // last_percent and member are NOT NULL, so every stored row must supply them.
        final HashMap<String, TableInfo.Column> _columnsHsTvVideo = new HashMap<String, TableInfo.Column>(12);
        _columnsHsTvVideo.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsTvVideo.put("comic_name", new TableInfo.Column("comic_name", "TEXT", false, 0));
        _columnsHsTvVideo.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsHsTvVideo.put("synopsis", new TableInfo.Column("synopsis", "TEXT", false, 0));
        _columnsHsTvVideo.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsHsTvVideo.put("ad_link_url", new TableInfo.Column("ad_link_url", "TEXT", false, 0));
        _columnsHsTvVideo.put("ad_image_url", new TableInfo.Column("ad_image_url", "TEXT", false, 0));
        _columnsHsTvVideo.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsHsTvVideo.put("last_index", new TableInfo.Column("last_index", "INTEGER", true, 0));
        _columnsHsTvVideo.put("last_progress", new TableInfo.Column("last_progress", "INTEGER", true, 0));
        _columnsHsTvVideo.put("last_percent", new TableInfo.Column("last_percent", "INTEGER", true, 0));
        _columnsHsTvVideo.put("member", new TableInfo.Column("member", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsTvVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsTvVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsTvVideo = new TableInfo("hs_tv_video", _columnsHsTvVideo, _foreignKeysHsTvVideo, _indicesHsTvVideo);
        final TableInfo _existingHsTvVideo = TableInfo.read(_db, "hs_tv_video");
        if (! _infoHsTvVideo.equals(_existingHsTvVideo)) {
          throw new IllegalStateException("Migration didn't properly handle hs_tv_video(tv.milatro.comic.basecore.models.HsVideoDetail).\n"
                  + " Expected:\n" + _infoHsTvVideo + "\n"
                  + " Found:\n" + _existingHsTvVideo);
        }
        // hs_tv_episode has a two-column key. The positions 1 and 2 given below must follow the
        // order of its PRIMARY KEY clause, not the order of the puts.
        final HashMap<String, TableInfo.Column> _columnsHsTvEpisode = new HashMap<String, TableInfo.Column>(14);
        _columnsHsTvEpisode.put("episode_index", new TableInfo.Column("episode_index", "INTEGER", true, 1));
        _columnsHsTvEpisode.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 2));
        _columnsHsTvEpisode.put("comic_name", new TableInfo.Column("comic_name", "TEXT", false, 0));
        _columnsHsTvEpisode.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0));
        _columnsHsTvEpisode.put("synopsis", new TableInfo.Column("synopsis", "TEXT", false, 0));
        _columnsHsTvEpisode.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsHsTvEpisode.put("ad_link_url", new TableInfo.Column("ad_link_url", "TEXT", false, 0));
        _columnsHsTvEpisode.put("ad_image_url", new TableInfo.Column("ad_image_url", "TEXT", false, 0));
        _columnsHsTvEpisode.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsHsTvEpisode.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsHsTvEpisode.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0));
        _columnsHsTvEpisode.put("video_std_url", new TableInfo.Column("video_std_url", "TEXT", false, 0));
        _columnsHsTvEpisode.put("video_high_url", new TableInfo.Column("video_high_url", "TEXT", false, 0));
        _columnsHsTvEpisode.put("video_super_url", new TableInfo.Column("video_super_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsTvEpisode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsTvEpisode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsTvEpisode = new TableInfo("hs_tv_episode", _columnsHsTvEpisode, _foreignKeysHsTvEpisode, _indicesHsTvEpisode);
        final TableInfo _existingHsTvEpisode = TableInfo.read(_db, "hs_tv_episode");
        if (! _infoHsTvEpisode.equals(_existingHsTvEpisode)) {
          throw new IllegalStateException("Migration didn't properly handle hs_tv_episode(tv.milatro.comic.basecore.models.HsEpisode).\n"
                  + " Expected:\n" + _infoHsTvEpisode + "\n"
                  + " Found:\n" + _existingHsTvEpisode);
        }
        // hs_card_type_info has only its two key columns, both NOT NULL, at positions 1 and 2 in
        // the order media_id, hs_card_type.
        final HashMap<String, TableInfo.Column> _columnsHsCardTypeInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsHsCardTypeInfo.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsCardTypeInfo.put("hs_card_type", new TableInfo.Column("hs_card_type", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsCardTypeInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsCardTypeInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsCardTypeInfo = new TableInfo("hs_card_type_info", _columnsHsCardTypeInfo, _foreignKeysHsCardTypeInfo, _indicesHsCardTypeInfo);
        final TableInfo _existingHsCardTypeInfo = TableInfo.read(_db, "hs_card_type_info");
        if (! _infoHsCardTypeInfo.equals(_existingHsCardTypeInfo)) {
          throw new IllegalStateException("Migration didn't properly handle hs_card_type_info(tv.milatro.comic.basecore.models.HsCardTypeInfo).\n"
                  + " Expected:\n" + _infoHsCardTypeInfo + "\n"
                  + " Found:\n" + _existingHsCardTypeInfo);
        }
        // All ten hs_card_favor_history columns are NOT NULL and keyed by media_id. The favor,
        // history and sync flags are stored as INTEGER columns.
        final HashMap<String, TableInfo.Column> _columnsHsCardFavorHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsHsCardFavorHistory.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 1));
        _columnsHsCardFavorHistory.put("curr_episode", new TableInfo.Column("curr_episode", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("percent", new TableInfo.Column("percent", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("favor", new TableInfo.Column("favor", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("history", new TableInfo.Column("history", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("sync_favor", new TableInfo.Column("sync_favor", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("sync_history", new TableInfo.Column("sync_history", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsHsCardFavorHistory.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsCardFavorHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsCardFavorHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsCardFavorHistory = new TableInfo("hs_card_favor_history", _columnsHsCardFavorHistory, _foreignKeysHsCardFavorHistory, _indicesHsCardFavorHistory);
        final TableInfo _existingHsCardFavorHistory = TableInfo.read(_db, "hs_card_favor_history");
        if (! _infoHsCardFavorHistory.equals(_existingHsCardFavorHistory)) {
          throw new IllegalStateException("Migration didn't properly handle hs_card_favor_history(tv.milatro.comic.basecore.models.HsCardFavorAndHistory).\n"
                  + " Expected:\n" + _infoHsCardFavorHistory + "\n"
                  + " Found:\n" + _existingHsCardFavorHistory);
        }
        // hs_tv_user has 19 columns. Key position 1 goes to mobile, not user_id, mirroring PRIMARY
        // KEY(`mobile`) in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsHsTvUser = new HashMap<String, TableInfo.Column>(19);
        _columnsHsTvUser.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsHsTvUser.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsHsTvUser.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsHsTvUser.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 1));
        _columnsHsTvUser.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsHsTvUser.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsHsTvUser.put("ip", new TableInfo.Column("ip", "TEXT", false, 0));
        _columnsHsTvUser.put("receiver", new TableInfo.Column("receiver", "TEXT", false, 0));
        _columnsHsTvUser.put("receiver_mobile", new TableInfo.Column("receiver_mobile", "TEXT", false, 0));
        _columnsHsTvUser.put("receiver_address", new TableInfo.Column("receiver_address", "TEXT", false, 0));
        _columnsHsTvUser.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0));
        _columnsHsTvUser.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsHsTvUser.put("is_member", new TableInfo.Column("is_member", "INTEGER", true, 0));
        _columnsHsTvUser.put("member_expired", new TableInfo.Column("member_expired", "INTEGER", true, 0));
        _columnsHsTvUser.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0));
        _columnsHsTvUser.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsHsTvUser.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0));
        _columnsHsTvUser.put("session_expired", new TableInfo.Column("session_expired", "INTEGER", true, 0));
        _columnsHsTvUser.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHsTvUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHsTvUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHsTvUser = new TableInfo("hs_tv_user", _columnsHsTvUser, _foreignKeysHsTvUser, _indicesHsTvUser);
        final TableInfo _existingHsTvUser = TableInfo.read(_db, "hs_tv_user");
        // As the last check, this is reached only when all seven earlier tables matched.
        if (! _infoHsTvUser.equals(_existingHsTvUser)) {
          throw new IllegalStateException("Migration didn't properly handle hs_tv_user(tv.milatro.comic.basecore.models.HsTvUser).\n"
                  + " Expected:\n" + _infoHsTvUser + "\n"
                  + " Found:\n" + _existingHsTvUser);
        }
      }
    }, "6c9ad4d6031bdac4f09d9a313abc1e96", "c3f61ff4747099367982b8bf1a06146d");
    // The helper gets the database name from the configuration and RoomOpenHelper as its callback,
    // so creation, upgrade and open events pass through the delegate above. A null name gives an
    // in-memory database under the platform's SQLite helper rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    // Only builds the helper through the configured factory. Nothing in this method opens the
    // database or runs SQL.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the same eight tables that createAllTables makes, so observers hear of writes to any
    // of them. A new table left out of this list would change without notifying observers.
    return new InvalidationTracker(this, "hs_card","hs_card_homes","hs_card_media","hs_tv_video","hs_tv_episode","hs_card_type_info","hs_card_favor_history","hs_tv_user");
  }

  /**
   * Deletes every row from all eight tables but keeps the tables, room_master_table and its row.
   */
  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread unless the database was built to allow main-thread
    // queries, since the deletes, checkpoint and VACUUM below do blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls all of them back, so the tables are never left half
      // cleared.
      super.beginTransaction();
      // No table declares a foreign key, so the order of these deletes does not affect whether
      // they succeed.
      _db.execSQL("DELETE FROM `hs_card`");
      _db.execSQL("DELETE FROM `hs_card_homes`");
      _db.execSQL("DELETE FROM `hs_card_media`");
      _db.execSQL("DELETE FROM `hs_tv_video`");
      _db.execSQL("DELETE FROM `hs_tv_episode`");
      _db.execSQL("DELETE FROM `hs_card_type_info`");
      _db.execSQL("DELETE FROM `hs_card_favor_history`");
      _db.execSQL("DELETE FROM `hs_tv_user`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. The checkpoint and VACUUM
      // after it run whether the deletes succeeded or not.
      super.endTransaction();
      // A FULL write-ahead-log checkpoint moves logged pages into the main file. The returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when an outer transaction is still
      // open, for example when a caller invoked clearAllTables after its own beginTransaction,
      // which leaves the connection in a transaction after the inner endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked lazy creation. The unlocked read returns an existing DAO at once.
   * Otherwise the second check under the lock stops a duplicate: if threads A and B both see null,
   * A creates the CardDaoImpl, and B, entering after it, finds it set and returns the same object.
   */
  @Override
  public CardDao getCardDao() {
    if (cardDao != null) {
      return cardDao;
    } else {
      synchronized(this) {
        if(cardDao == null) {
          cardDao = new CardDaoImpl(this);
        }
        return cardDao;
      }
    }
  }

  /**
   * Uses the same lazy pattern. The lock is this database object, shared by every DAO getter, so
   * first calls to different getters briefly wait on each other, while later calls take the
   * unlocked path.
   */
  @Override
  public MediaDao getMediaDao() {
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        if(mediaDao == null) {
          mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }

  /**
   * Returns one VideoDetailDaoImpl for the life of this database object. Every call after the
   * first returns the same instance without locking.
   */
  @Override
  public VideoDetailDao videoDetailDao() {
    if (videoDetailDao != null) {
      return videoDetailDao;
    } else {
      synchronized(this) {
        if(videoDetailDao == null) {
          videoDetailDao = new VideoDetailDaoImpl(this);
        }
        return videoDetailDao;
      }
    }
  }

  /**
   * The second null test under the lock is what stops a thread that waited for the lock from
   * replacing the instance another thread just stored.
   */
  @Override
  public EpisodeDao episodeDao() {
    if (episodeDao != null) {
      return episodeDao;
    } else {
      synchronized(this) {
        if(episodeDao == null) {
          episodeDao = new EpisodeDaoImpl(this);
        }
        return episodeDao;
      }
    }
  }

  /**
   * Builds a CardHomeDao on first use and stores it in homeCardDao. The return reads the field
   * inside the lock, so a caller that lost the race gets the stored instance.
   */
  @Override
  public HomeCardDao getHomeCardDao() {
    if (homeCardDao != null) {
      return homeCardDao;
    } else {
      synchronized(this) {
        if(homeCardDao == null) {
          homeCardDao = new CardHomeDao(this);
        }
        return homeCardDao;
      }
    }
  }

  /**
   * Creates a UserDao with this database on first call. The volatile field lets later calls read
   * it on the fast path without taking the lock.
   */
  @Override
  public TvUserDao getTvUserDao() {
    if (tvUserDao != null) {
      return tvUserDao;
    } else {
      synchronized(this) {
        if(tvUserDao == null) {
          tvUserDao = new UserDao(this);
        }
        return tvUserDao;
      }
    }
  }

  /**
   * Card types are served by an HsCardTypeDaoImpl made on the first call. Until then the field
   * stays null and nothing is allocated.
   */
  @Override
  public CardTypeDao getCardTypeDao() {
    if (cardTypeDao != null) {
      return cardTypeDao;
    } else {
      synchronized(this) {
        if(cardTypeDao == null) {
          cardTypeDao = new HsCardTypeDaoImpl(this);
        }
        return cardTypeDao;
      }
    }
  }

  /**
   * Follows the same lazy pattern as the other getters. Returning from inside the synchronized
   * block means the value handed out is the one seen under the lock.
   */
  @Override
  public FavorHistoryDao getFavorHistoryDao() {
    if (favorHistoryDao != null) {
      return favorHistoryDao;
    } else {
      synchronized(this) {
        if(favorHistoryDao == null) {
          favorHistoryDao = new FavorHistoryDaoImpl(this);
        }
        return favorHistoryDao;
      }
    }
  }
}
