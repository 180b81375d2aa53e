/*
 * Stores and reads rows of the hs_tv_episode table through a Room database passed to the
 * constructor. The constructor builds two statement adapters: an upsert that binds all fourteen
 * columns of an HsEpisode, and a delete that binds only episode_index and media_id. Each read
 * acquires a pooled RoomSQLiteQuery, binds its arguments, runs it on the shared database and
 * copies every cursor row onto a fresh HsEpisode through its setters. The cursor is closed and the
 * query released in a finally block. Writes go through the insertion adapter inside a database
 * transaction, so a batch commits as a whole or not at all.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.milatro.comic.basecore.models.HsEpisode;

public class EpisodeDaoImpl implements EpisodeDao {
  /**
   * Every query and transaction here runs on this instance, and both adapters are built on it too,
   * so their statements run against the same database.
   */
  private final RoomDatabase database;

  /**
   * Compiles its INSERT OR REPLACE once and reuses it, binding one HsEpisode for each execution.
   */
  private final EntityInsertionAdapter<HsEpisode> insertionAdapter;

  /**
   * Matches rows on the pair episode_index and media_id; it binds no other field of the entity it
   * is given.
   */
  private final EntityDeletionOrUpdateAdapter<HsEpisode> deletionAdapter;

  public EpisodeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<HsEpisode>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that collides with an existing key or unique constraint
        // replaces the old row instead of failing, so saving an episode again updates it. The
        // column order here fixes the 1-based bind positions used in bind below.
        return "INSERT OR REPLACE INTO `hs_tv_episode`(`episode_index`,`media_id`,`comic_name`,`sub_title`,`synopsis`,`image_url`,`ad_link_url`,`ad_image_url`,`update_time`,`progress`,`vip`,`video_std_url`,`video_high_url`,`video_super_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HsEpisode value) {
        // Positions must follow the column list above: 1 is episode_index, 2 is media_id, and so
        // on up to 14 for video_super_url.
        stmt.bindLong(1, value.getIndex());
        // Each String field is checked first because bindString does not accept null, so a null
        // getter value is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getComicName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getComicName());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubTitle());
        }
        if (value.getSynopsis() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSynopsis());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageUrl());
        }
        if (value.getAdLinkUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAdLinkUrl());
        }
        if (value.getAdImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAdImageUrl());
        }
        // Positions 9 to 11 come from numeric getters and are bound with bindLong, so these
        // columns are never written as NULL here.
        stmt.bindLong(9, value.getUpdateTime());
        stmt.bindLong(10, value.getProgress());
        stmt.bindLong(11, value.getVip());
        if (value.getVideoStdUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVideoStdUrl());
        }
        if (value.getVideoHighUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVideoHighUrl());
        }
        if (value.getVideoSuperUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVideoSuperUrl());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HsEpisode>(database) {
      @Override
      public String createQuery() {
        // Both keys must match. A null media id is bound as NULL, and because '= NULL' is never
        // true in SQL, such an entity deletes nothing.
        return "DELETE FROM `hs_tv_episode` WHERE `episode_index` = ? AND `media_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HsEpisode value) {
        stmt.bindLong(1, value.getIndex());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
      }
    };
  }

  @Override
  public List<HsEpisode> getEpisodes(String mediaId) {
    // Acquires a pooled query with one argument slot; the finally block releases it once the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from hs_tv_episode where media_id = ?", 1);
    // A null mediaId is bound as NULL. 'media_id = NULL' is never true in SQL, so
    // getEpisodes(null) returns an empty list, not rows that have a null id.
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, before any row is read.
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("episode_index");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfComicName = _cursor.getColumnIndexOrThrow("comic_name");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("sub_title");
      final int _cursorIndexOfSynopsis = _cursor.getColumnIndexOrThrow("synopsis");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfAdLinkUrl = _cursor.getColumnIndexOrThrow("ad_link_url");
      final int _cursorIndexOfAdImageUrl = _cursor.getColumnIndexOrThrow("ad_image_url");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
      final int _cursorIndexOfVideoStdUrl = _cursor.getColumnIndexOrThrow("video_std_url");
      final int _cursorIndexOfVideoHighUrl = _cursor.getColumnIndexOrThrow("video_high_url");
      final int _cursorIndexOfVideoSuperUrl = _cursor.getColumnIndexOrThrow("video_super_url");
      // Sized to the row count. When no rows match, the loop never runs and an empty, non-null
      // list is returned.
      final List<HsEpisode> _result = new ArrayList<HsEpisode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HsEpisode _item;
        // Each row gets its own new HsEpisode, so the entries in the result share no objects.
        _item = new HsEpisode();
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpComicName;
        _tmpComicName = _cursor.getString(_cursorIndexOfComicName);
        _item.setComicName(_tmpComicName);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpSynopsis;
        _tmpSynopsis = _cursor.getString(_cursorIndexOfSynopsis);
        _item.setSynopsis(_tmpSynopsis);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpAdLinkUrl;
        _tmpAdLinkUrl = _cursor.getString(_cursorIndexOfAdLinkUrl);
        _item.setAdLinkUrl(_tmpAdLinkUrl);
        final String _tmpAdImageUrl;
        _tmpAdImageUrl = _cursor.getString(_cursorIndexOfAdImageUrl);
        _item.setAdImageUrl(_tmpAdImageUrl);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        _item.setVip(_tmpVip);
        final String _tmpVideoStdUrl;
        _tmpVideoStdUrl = _cursor.getString(_cursorIndexOfVideoStdUrl);
        _item.setVideoStdUrl(_tmpVideoStdUrl);
        final String _tmpVideoHighUrl;
        _tmpVideoHighUrl = _cursor.getString(_cursorIndexOfVideoHighUrl);
        _item.setVideoHighUrl(_tmpVideoHighUrl);
        final String _tmpVideoSuperUrl;
        _tmpVideoSuperUrl = _cursor.getString(_cursorIndexOfVideoSuperUrl);
        _item.setVideoSuperUrl(_tmpVideoSuperUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to Room's pool. After release the same
      // query object can be handed out again, so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HsEpisode getEpisode(String mediaId, int index) {
    // Slot 1 is media_id and slot 2 is episode_index, in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from hs_tv_episode where media_id = ? and episode_index = ?", 2);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    _statement.bindLong(2, index);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("episode_index");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfComicName = _cursor.getColumnIndexOrThrow("comic_name");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("sub_title");
      final int _cursorIndexOfSynopsis = _cursor.getColumnIndexOrThrow("synopsis");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfAdLinkUrl = _cursor.getColumnIndexOrThrow("ad_link_url");
      final int _cursorIndexOfAdImageUrl = _cursor.getColumnIndexOrThrow("ad_image_url");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfVip = _cursor.getColumnIndexOrThrow("vip");
      final int _cursorIndexOfVideoStdUrl = _cursor.getColumnIndexOrThrow("video_std_url");
      final int _cursorIndexOfVideoHighUrl = _cursor.getColumnIndexOrThrow("video_high_url");
      final int _cursorIndexOfVideoSuperUrl = _cursor.getColumnIndexOrThrow("video_super_url");
      final HsEpisode _result;
      // Only the first matching row is copied. If none match, including when mediaId is null, the
      // method returns null, so callers must check. Example: getEpisode("m1", 3) with no stored
      // episode 3 for m1 gives null.
      if(_cursor.moveToFirst()) {
        _result = new HsEpisode();
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpComicName;
        _tmpComicName = _cursor.getString(_cursorIndexOfComicName);
        _result.setComicName(_tmpComicName);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.setSubTitle(_tmpSubTitle);
        final String _tmpSynopsis;
        _tmpSynopsis = _cursor.getString(_cursorIndexOfSynopsis);
        _result.setSynopsis(_tmpSynopsis);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.setImageUrl(_tmpImageUrl);
        final String _tmpAdLinkUrl;
        _tmpAdLinkUrl = _cursor.getString(_cursorIndexOfAdLinkUrl);
        _result.setAdLinkUrl(_tmpAdLinkUrl);
        final String _tmpAdImageUrl;
        _tmpAdImageUrl = _cursor.getString(_cursorIndexOfAdImageUrl);
        _result.setAdImageUrl(_tmpAdImageUrl);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final int _tmpVip;
        _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        _result.setVip(_tmpVip);
        final String _tmpVideoStdUrl;
        _tmpVideoStdUrl = _cursor.getString(_cursorIndexOfVideoStdUrl);
        _result.setVideoStdUrl(_tmpVideoStdUrl);
        final String _tmpVideoHighUrl;
        _tmpVideoHighUrl = _cursor.getString(_cursorIndexOfVideoHighUrl);
        _result.setVideoHighUrl(_tmpVideoHighUrl);
        final String _tmpVideoSuperUrl;
        _tmpVideoSuperUrl = _cursor.getString(_cursorIndexOfVideoSuperUrl);
        _result.setVideoSuperUrl(_tmpVideoSuperUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertEpisodes(List<HsEpisode> hsEpisodes) {
    // The whole list runs in one transaction. If insert throws on the third of five episodes,
    // setTransactionSuccessful is skipped and endTransaction also rolls back the first two.
    database.beginTransaction();
    try {
      // The adapter runs its upsert once per element, in list order, so a later element with the
      // same key overwrites an earlier one. An empty list writes nothing.
      insertionAdapter.insert(hsEpisodes);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. It sits in finally so
      // that a failed insert never leaves the transaction open.
      database.endTransaction();
    }
  }

  @Override
  public void insertEpisode(HsEpisode episode) {
    // Uses the same transaction pattern as the batch insert, for one row; a failed insert leaves
    // the table unchanged.
    database.beginTransaction();
    try {
      insertionAdapter.insert(episode);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
