/*
 * Implements CardDao over the hs_card table. Writes go through an EntityInsertionAdapter that
 * binds all 23 HsCard fields, in column-list order, into one INSERT OR REPLACE inside a
 * transaction. Both lookups acquire a pooled RoomSQLiteQuery, run it through __db and map the
 * first cursor row into a new HsCard by column name. They then close the cursor and release the
 * query in finally. Adding a field means changing the column list, the placeholder count, the bind
 * indexes and both readers together.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import tv.milatro.comic.basecore.models.HsCard;

public class CardDaoImpl implements CardDao {
  /**
   * Every statement, query and transaction in this class runs against this handle, which the
   * caller passes in.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once and rebinds it for each entity passed to insert().
   */
  private final EntityInsertionAdapter<HsCard> __insertionAdapterOfHsCard;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHsCard = new EntityInsertionAdapter<HsCard>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, when a new row collides with an existing one on a primary or unique
        // key, SQLite deletes the old row and inserts this one, so insertCard also works as an
        // update. The 23 placeholders match the 23 listed columns.
        return "INSERT OR REPLACE INTO `hs_card`(`media_id`,`position`,`show_title`,`type`,`sub_type`,`curr_episode`,`progress`,`title`,`cn_name`,`alias_name`,`price`,`desc`,`en_name`,`link_url`,`landscape_cover_url`,`portrait_cover_url`,`rectangle_cover_url`,`sub_cover_url`,`member`,`update_time`,`cover_url`,`ad_image_url`,`ad_link_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, HsCard value) {
        // A null id is written as NULL into media_id rather than rejected by this code.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Numeric fields have no null branch and go straight to bindLong, which widens int values
        // to long.
        stmt.bindLong(2, value.getPosition());
        // show_title is stored as a number and read back with getInt.
        stmt.bindLong(3, value.getShowTitle());
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getSubType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubType());
        }
        stmt.bindLong(6, value.getCurrEpisode());
        stmt.bindLong(7, value.getProgress());
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getCn_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCn_name());
        }
        if (value.getAlias_name() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlias_name());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrice());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDesc());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEnName());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLinkUrl());
        }
        if (value.getLandscapeCoverUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLandscapeCoverUrl());
        }
        if (value.getPortraitCoverUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPortraitCoverUrl());
        }
        if (value.getRectangleCoverUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRectangleCoverUrl());
        }
        if (value.getSubCoverUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSubCoverUrl());
        }
        stmt.bindLong(19, value.getMember());
        // update_time is read back with getLong, while the other numeric columns use getInt, which
        // keeps only int-range values.
        stmt.bindLong(20, value.getUpdateTime());
        if (value.getCoverUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCoverUrl());
        }
        if (value.getAdImageUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAdImageUrl());
        }
        if (value.getAdLinkUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAdLinkUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so running it removes every row of hs_card.
        final String _query = "DELETE FROM hs_card";
        return _query;
      }
    };
  }

  /**
   * If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
   * back before the exception reaches the caller, so nothing is partly written.
   */
  @Override
  public void insertCard(HsCard hsCard) {
    // endTransaction() sits in finally, so it follows beginTransaction() even when the insert throws.
    // setTransactionSuccessful() runs only when the insert returns normally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHsCard.insert(hsCard);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HsCard findCardById(String media_id) {
    final String _sql = "SELECT * from hs_card where media_id = ? ";
    // The second argument is the number of ? placeholders; the query object comes from a pool and
    // is handed back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (media_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, media_id);
    }
    // The cursor and the pooled query must both be freed, so everything after this line sits in
    // try/finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if any of these columns is missing, so a schema mismatch
      // fails here instead of reading wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfShowTitle = _cursor.getColumnIndexOrThrow("show_title");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSubType = _cursor.getColumnIndexOrThrow("sub_type");
      final int _cursorIndexOfCurrEpisode = _cursor.getColumnIndexOrThrow("curr_episode");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCnName = _cursor.getColumnIndexOrThrow("cn_name");
      final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("alias_name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("en_name");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("link_url");
      final int _cursorIndexOfLandscapeCoverUrl = _cursor.getColumnIndexOrThrow("landscape_cover_url");
      final int _cursorIndexOfPortraitCoverUrl = _cursor.getColumnIndexOrThrow("portrait_cover_url");
      final int _cursorIndexOfRectangleCoverUrl = _cursor.getColumnIndexOrThrow("rectangle_cover_url");
      final int _cursorIndexOfSubCoverUrl = _cursor.getColumnIndexOrThrow("sub_cover_url");
      final int _cursorIndexOfMember = _cursor.getColumnIndexOrThrow("member");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfAdImageUrl = _cursor.getColumnIndexOrThrow("ad_image_url");
      final int _cursorIndexOfAdLinkUrl = _cursor.getColumnIndexOrThrow("ad_link_url");
      final HsCard _result;
      // Only the first row is mapped; an empty result gives null rather than an empty HsCard.
      if(_cursor.moveToFirst()) {
        _result = new HsCard();
        // getString returns null for a NULL column, mirroring the bindNull branches of the insert.
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _result.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setSubType(_cursor.getString(_cursorIndexOfSubType));
        _result.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
        _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setCn_name(_cursor.getString(_cursorIndexOfCnName));
        _result.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
        _result.setPrice(_cursor.getString(_cursorIndexOfPrice));
        _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
        _result.setEnName(_cursor.getString(_cursorIndexOfEnName));
        _result.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        _result.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
        _result.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
        _result.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
        _result.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
        _result.setMember(_cursor.getInt(_cursorIndexOfMember));
        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        _result.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
        _result.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both return and exception, so a failed read still frees the cursor and returns the
      // query to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HsCard findVipCard() {
    // Takes the vip row with the smallest media_id. The = against 'vip' is case-sensitive under
    // SQLite's default collation, so rows typed 'VIP' do not match. When media_id holds text,
    // ordering uses string comparison, so '10' sorts before '9'.
    final String _sql = "SELECT * from hs_card where type = 'vip' Order By media_id LIMIT 1 ";
    // There are no placeholders, so the argument count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same name lookup as findCardById; both readers must list the same columns as the INSERT.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfShowTitle = _cursor.getColumnIndexOrThrow("show_title");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfSubType = _cursor.getColumnIndexOrThrow("sub_type");
      final int _cursorIndexOfCurrEpisode = _cursor.getColumnIndexOrThrow("curr_episode");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCnName = _cursor.getColumnIndexOrThrow("cn_name");
      final int _cursorIndexOfAliasName = _cursor.getColumnIndexOrThrow("alias_name");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("en_name");
      final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("link_url");
      final int _cursorIndexOfLandscapeCoverUrl = _cursor.getColumnIndexOrThrow("landscape_cover_url");
      final int _cursorIndexOfPortraitCoverUrl = _cursor.getColumnIndexOrThrow("portrait_cover_url");
      final int _cursorIndexOfRectangleCoverUrl = _cursor.getColumnIndexOrThrow("rectangle_cover_url");
      final int _cursorIndexOfSubCoverUrl = _cursor.getColumnIndexOrThrow("sub_cover_url");
      final int _cursorIndexOfMember = _cursor.getColumnIndexOrThrow("member");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
      final int _cursorIndexOfAdImageUrl = _cursor.getColumnIndexOrThrow("ad_image_url");
      final int _cursorIndexOfAdLinkUrl = _cursor.getColumnIndexOrThrow("ad_link_url");
      final HsCard _result;
      // LIMIT 1 already caps the result at one row; an empty table or no vip row returns null.
      if(_cursor.moveToFirst()) {
        _result = new HsCard();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _result.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setSubType(_cursor.getString(_cursorIndexOfSubType));
        _result.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
        _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setCn_name(_cursor.getString(_cursorIndexOfCnName));
        _result.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
        _result.setPrice(_cursor.getString(_cursorIndexOfPrice));
        _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
        _result.setEnName(_cursor.getString(_cursorIndexOfEnName));
        _result.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
        _result.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
        _result.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
        _result.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
        _result.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
        _result.setMember(_cursor.getInt(_cursorIndexOfMember));
        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
        _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
        _result.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
        _result.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup as findCardById, releasing the query so it goes back into the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
