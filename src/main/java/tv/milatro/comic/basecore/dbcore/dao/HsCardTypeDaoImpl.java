/*
 * Links media ids to card types in hs_card_type_info and reads the hs_card_media rows tagged with
 * a given type. Inserts and single lookups run directly against the Room database passed to the
 * constructor, and inserts are INSERT OR REPLACE inside a transaction. The per-type media list is
 * returned as LiveData instead: a ComputableLiveData reruns the same bound query whenever Room's
 * invalidation tracker reports a write to either table, and copies each row onto a new
 * HsCardMedia. That query object is kept for the LiveData's lifetime, while the single lookup
 * releases its query as soon as the cursor is closed.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.milatro.comic.basecore.models.HsCardMedia;
import tv.milatro.comic.basecore.models.HsCardTypeInfo;

public class HsCardTypeDaoImpl implements CardTypeDao {
  private final RoomDatabase database;

  /**
   * Upserts one mediaId and cardType pair, reading both values directly from the entity's fields.
   */
  private final EntityInsertionAdapter<HsCardTypeInfo> insertionAdapter;

  /**
   * Reusable statement that deletes the row matching both media_id and hs_card_type. It takes no
   * entity, so its two arguments are bound on the statement obtained from acquire().
   */
  private final SharedSQLiteStatement deletionAdapter;

  public HsCardTypeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<HsCardTypeInfo>(database) {
      @Override
      public String createQuery() {
        // The columns follow the same order as bind below: 1 is media_id, 2 is hs_card_type. If a
        // pair collides with a key or unique constraint, the old row is replaced instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `hs_card_type_info`(`media_id`,`hs_card_type`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HsCardTypeInfo value) {
        // Null fields become SQL NULL because bindString does not accept null.
        if (value.mediaId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mediaId);
        }
        if (value.cardType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cardType);
        }
      }
    };
    this.deletionAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM hs_card_type_info where media_id = ? and hs_card_type = ?";
      }
    };
  }

  @Override
  public LiveData<List<HsCardMedia>> getMediaByType(String cardType) {
    // The subquery picks the media ids tagged with cardType. The outer query returns at most 100
    // of those media rows, in ascending media_id order. An id that has a type row but no
    // hs_card_media row does not appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from hs_card_media where media_id in (SELECT media_id from hs_card_type_info where hs_card_type = ?) ORDER BY media_id ASC LIMIT 100", 1);
    // The argument is bound once, before the LiveData exists, and every recompute reuses it. A
    // null cardType matches nothing and gives an empty list.
    if (cardType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cardType);
    }
    return new ComputableLiveData<List<HsCardMedia>>() {
      // Created on the first compute and then kept. Holding it in a field keeps the weakly
      // registered observer alive for as long as this LiveData object is reachable.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCardMedia> compute() {
        if (_observer == null) {
          // Watches both tables the query reads. A write to the media rows or to the type links
          // calls invalidate(), which makes compute() run again and post a fresh list.
          _observer = new InvalidationTracker.Observer("hs_card_media","hs_card_type_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The null check above means it is registered only once. The tracker holds it weakly, so
          // it is dropped once this LiveData can no longer be reached.
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute opens a fresh cursor over the shared _statement. Only the cursor is closed
        // afterwards, because later recomputes need the same query.
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
          final int _cursorIndexOfShowTitle = _cursor.getColumnIndexOrThrow("show_title");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfSubType = _cursor.getColumnIndexOrThrow("sub_type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfCnName = _cursor.getColumnIndexOrThrow("cn_name");
          final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("alias_name");
          final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
          final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
          final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("en_name");
          final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("link_url");
          final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
          final int _cursorIndexOfLandscapeCoverUrl = _cursor.getColumnIndexOrThrow("landscape_cover_url");
          final int _cursorIndexOfPortraitCoverUrl = _cursor.getColumnIndexOrThrow("portrait_cover_url");
          final int _cursorIndexOfRectangleCoverUrl = _cursor.getColumnIndexOrThrow("rectangle_cover_url");
          final int _cursorIndexOfMember = _cursor.getColumnIndexOrThrow("member");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
          // Rows are copied in query order onto new HsCardMedia objects: show_title and member are
          // read as ints, and update_time as a long.
          final List<HsCardMedia> _result = new ArrayList<HsCardMedia>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HsCardMedia _item;
            _item = new HsCardMedia();
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            _item.setId(_tmpMediaId);
            final int _tmpShow_title;
            _tmpShow_title = _cursor.getInt(_cursorIndexOfShowTitle);
            _item.setShowTitle(_tmpShow_title);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpSub_type;
            _tmpSub_type = _cursor.getString(_cursorIndexOfSubType);
            _item.setSubType(_tmpSub_type);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpCn_name;
            _tmpCn_name = _cursor.getString(_cursorIndexOfCnName);
            _item.setCn_name(_tmpCn_name);
            final String _tmpAlias_name;
            _tmpAlias_name = _cursor.getString(_cursorIndexOfAliasName);
            _item.setAlias_name(_tmpAlias_name);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            _item.setPrice(_tmpPrice);
            final String _tmpDesc;
            _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            _item.setDesc(_tmpDesc);
            final String _tmpEnName;
            _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
            _item.setEnName(_tmpEnName);
            final String _tmpLink_url;
            _tmpLink_url = _cursor.getString(_cursorIndexOfLinkUrl);
            _item.setLink_url(_tmpLink_url);
            final String _tmpCoverUrl;
            _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.setCoverUrl(_tmpCoverUrl);
            final String _tmpLandscapeCoverUrl;
            _tmpLandscapeCoverUrl = _cursor.getString(_cursorIndexOfLandscapeCoverUrl);
            _item.setLandscapeCoverUrl(_tmpLandscapeCoverUrl);
            final String _tmpPortraitCoverUrl;
            _tmpPortraitCoverUrl = _cursor.getString(_cursorIndexOfPortraitCoverUrl);
            _item.setPortraitCoverUrl(_tmpPortraitCoverUrl);
            final String _tmpRectangleCoverUrl;
            _tmpRectangleCoverUrl = _cursor.getString(_cursorIndexOfRectangleCoverUrl);
            _item.setRectangleCoverUrl(_tmpRectangleCoverUrl);
            final int _tmpMember;
            _tmpMember = _cursor.getInt(_cursorIndexOfMember);
            _item.setMember(_tmpMember);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.setUpdateTime(_tmpUpdate_time);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query lives as long as this LiveData; release it on collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public HsCardTypeInfo getTypeInfo(String mediaId, String cardType) {
    // The bind order follows the SQL, not the method signature: slot 1 gets cardType and slot 2
    // gets mediaId. Swapping the binds would look up the wrong pair.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from hs_card_type_info where hs_card_type = ? and media_id = ?", 2);
    if (cardType == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, cardType);
    }
    if (mediaId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, mediaId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfCardType = _cursor.getColumnIndexOrThrow("hs_card_type");
      final HsCardTypeInfo _result;
      // Only the first matching row is used. With no match, or with either argument null, the
      // method returns null. The entity is built through its two-argument constructor, not through
      // setters.
      if(_cursor.moveToFirst()) {
        final String _tmpMediaId;
        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
        final String _tmpHsCardType;
        _tmpHsCardType = _cursor.getString(_cursorIndexOfCardType);
        _result = new HsCardTypeInfo(_tmpMediaId,_tmpHsCardType);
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
  public void insertTypeInfo(HsCardTypeInfo hsCardTypeInfo) {
    // The single upsert runs in its own transaction. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls it back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(hsCardTypeInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
