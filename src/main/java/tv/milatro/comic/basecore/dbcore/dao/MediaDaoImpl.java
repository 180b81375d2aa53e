/*
 * Stores and reads media rows in hs_card_media through a Room database. insertMedia binds every
 * column of the model into an INSERT OR REPLACE statement inside a transaction. findMediaById maps
 * the first row matching an id back onto a new model, or returns null. The constructor builds the
 * insertion adapter and a statement that deletes every row, and both share the one database
 * handle.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import tv.milatro.comic.basecore.models.HsCardMedia;

public class MediaDaoImpl implements MediaDao {
    /**
     * Database handle shared by the insertion adapter, the delete statement and each query.
     */
    private final RoomDatabase __db;

    /**
     * Holds the 17-column INSERT OR REPLACE text and the binding of one model into it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfHsCardMedia;

    /**
     * Compiled once and reused; it must be acquired before executing and released afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;


    /**
     * Creates statement objects only; nothing touches the database yet.
     */
    public MediaDaoImpl(RoomDatabase __db) {
                this.__db = __db;
        this.__insertionAdapterOfHsCardMedia = new EntityInsertionAdapter<HsCardMedia>(__db) {
            @Override
            public String createQuery() {
                // On a unique-key conflict SQLite deletes the existing row and writes this one, so
                // re-inserting a stored media overwrites all 17 columns, with NULL wherever the
                // new model's strings are null.
                return "INSERT OR REPLACE INTO `hs_card_media`(`media_id`,`show_title`,`type`,`sub_type`,`title`,`cn_name`,`alias_name`,`price`,`desc`,`en_name`,`link_url`,`cover_url`,`landscape_cover_url`,`portrait_cover_url`,`rectangle_cover_url`,`member`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HsCardMedia value) {
                // Each string column is checked for null and bound as SQL NULL when it is, so a
                // null model field becomes a NULL column rather than being handed to bindString.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                // show_title is bound as an integer; member and update_time at the end go through
                // bindLong the same way.
                stmt.bindLong(2, value.getShowTitle());
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
                if (value.getSubType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getCn_name() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCn_name());
                }
                if (value.getAlias_name() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAlias_name());
                }
                if (value.getPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPrice());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDesc());
                }
                if (value.getEnName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEnName());
                }
                if (value.getLink_url() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLink_url());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCoverUrl());
                }
                if (value.getLandscapeCoverUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getLandscapeCoverUrl());
                }
                if (value.getPortraitCoverUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPortraitCoverUrl());
                }
                if (value.getRectangleCoverUrl() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRectangleCoverUrl());
                }
                // Placeholders 16 and 17 are the last two columns in the INSERT list, and their
                // order must stay in step with it.
                stmt.bindLong(16, value.getMember());
                stmt.bindLong(17, value.getUpdateTime());
            }
        };

        // Without a WHERE clause this empties the whole media table. The favourites list in
        // FavorHistoryDaoImpl selects from this table, so its rows would drop out of that list as
        // well.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM hs_card_media";
            }
        };
    }

    /**
     * Writes one media row in its own transaction; if the insert throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back.
     */
    @Override
    public void insertMedia(HsCardMedia m) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfHsCardMedia.insert(m);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }



    /**
     * Returns the media row for one id, or null when none is stored.
     */
    @Override
    public HsCardMedia findMediaById(String mediaId) {
        final String _sql = "SELECT * from hs_card_media where media_id = ? ";
        // Pooled query with one argument slot; released in the finally block after the cursor
        // closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds NULL, and since media_id = NULL is not true for any row in SQL, the
        // result is then null.
        if (mediaId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, mediaId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name, so the mapping does not depend on the
            // table's column order; a missing column throws IllegalArgumentException before any
            // row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
            final int _cursorIndexOfShowTitle = _cursor.getColumnIndexOrThrow("show_title");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfSubType = _cursor.getColumnIndexOrThrow("sub_type");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfCn_name = _cursor.getColumnIndexOrThrow("cn_name");
            final int _cursorIndexOfAlias_name = _cursor.getColumnIndexOrThrow("alias_name");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("en_name");
            final int _cursorIndexOfLink_url = _cursor.getColumnIndexOrThrow("link_url");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
            final int _cursorIndexOfLandscapeCoverUrl = _cursor.getColumnIndexOrThrow("landscape_cover_url");
            final int _cursorIndexOfPortraitCoverUrl = _cursor.getColumnIndexOrThrow("portrait_cover_url");
            final int _cursorIndexOfRectangleCoverUrl = _cursor.getColumnIndexOrThrow("rectangle_cover_url");
            final int _cursorIndexOfMember = _cursor.getColumnIndexOrThrow("member");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            final HsCardMedia _result;
            // Only the first row is mapped; an empty cursor leaves the result null.
            if(_cursor.moveToFirst()) {
                _result = new HsCardMedia();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpShowTitle;
                // show_title, member and update_time are read as numbers, matching how insertMedia
                // bound them with bindLong.
                _tmpShowTitle = _cursor.getInt(_cursorIndexOfShowTitle);
                _result.setShowTitle(_tmpShowTitle);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpSubType;
                _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
                _result.setSubType(_tmpSubType);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final String _tmpCn_name;
                _tmpCn_name = _cursor.getString(_cursorIndexOfCn_name);
                _result.setCn_name(_tmpCn_name);
                final String _tmpAlias_name;
                _tmpAlias_name = _cursor.getString(_cursorIndexOfAlias_name);
                _result.setAlias_name(_tmpAlias_name);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                _result.setPrice(_tmpPrice);
                final String _tmpDesc;
                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                _result.setDesc(_tmpDesc);
                final String _tmpEnName;
                _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                _result.setEnName(_tmpEnName);
                final String _tmpLink_url;
                _tmpLink_url = _cursor.getString(_cursorIndexOfLink_url);
                _result.setLink_url(_tmpLink_url);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                _result.setCoverUrl(_tmpCoverUrl);
                final String _tmpLandscapeCoverUrl;
                _tmpLandscapeCoverUrl = _cursor.getString(_cursorIndexOfLandscapeCoverUrl);
                _result.setLandscapeCoverUrl(_tmpLandscapeCoverUrl);
                final String _tmpPortraitCoverUrl;
                _tmpPortraitCoverUrl = _cursor.getString(_cursorIndexOfPortraitCoverUrl);
                _result.setPortraitCoverUrl(_tmpPortraitCoverUrl);
                final String _tmpRectangleCoverUrl;
                _tmpRectangleCoverUrl = _cursor.getString(_cursorIndexOfRectangleCoverUrl);
                _result.setRectangleCoverUrl(_tmpRectangleCoverUrl);
                final int _tmpMember;
                _tmpMember = _cursor.getInt(_cursorIndexOfMember);
                _result.setMember(_tmpMember);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to the pool even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }




}
