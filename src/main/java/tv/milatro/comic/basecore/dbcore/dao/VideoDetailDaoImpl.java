/*
 * Caches video detail records in the hs_tv_video table through Room's helper classes and looks
 * them up by media id. An insertion adapter maps a HsVideoDetail's twelve fields onto an upsert
 * statement, which insert runs inside a transaction. findVideoDetail runs a parameterised query on
 * the caller's thread and copies the matching row back into a new object. Both paths share the
 * RoomDatabase handed to the constructor.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import tv.milatro.comic.basecore.models.HsVideoDetail;

public class VideoDetailDaoImpl implements VideoDetailDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public VideoDetailDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means storing a video that clashes with an existing row on a unique
        // constraint replaces that row, which also refreshes its saved playback fields.
        this.__insertionAdapter = new EntityInsertionAdapter<HsVideoDetail>(database) {
            public String createQuery() {
                // The twelve placeholders follow this column list, so bind's parameter numbers 1
                // to 12 must stay in the same order as the columns.
                return "INSERT OR REPLACE INTO `hs_tv_video`(`media_id`,`comic_name`,`desc`,`synopsis`,`image_url`,`ad_link_url`,`ad_image_url`,`update_time`,`last_index`,`last_progress`,`last_percent`,`member`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // String fields are null-checked because bindString rejects null; a null is stored as
            // SQL NULL.
            public void bind(SupportSQLiteStatement stmt, HsVideoDetail entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                if (entity.getComicName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getComicName());
                }
                if (entity.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getDesc());
                }
                if (entity.getSynopsis() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getSynopsis());
                }
                if (entity.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getImageUrl());
                }
                if (entity.getAdLinkUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getAdLinkUrl());
                }
                if (entity.getAdImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getAdImageUrl());
                }
                // The playback and member fields are bound with bindLong without null checks, so
                // each is always stored as a number.
                stmt.bindLong(8, entity.getUpdateTime());
                stmt.bindLong(9, entity.getEpisodeIndex());
                stmt.bindLong(10, entity.getProgress());
                stmt.bindLong(11, entity.getPercent());
                stmt.bindLong(12, entity.getMember());
            }
        };
        // Builds a delete keyed on media_id; a null id binds NULL, which matches no row.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HsVideoDetail>(database) {
            public String createQuery() {
                return "DELETE FROM `hs_tv_video` WHERE `media_id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, HsVideoDetail entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }

            }
        };
    }



    /**
     * 查询单个视频信息
     * @param videoId String
     */
    public HsVideoDetail findVideoDetail(String videoId) {
        final String _sql = "SELECT * from hs_tv_video where media_id = ?";
        // Acquires a pooled statement with one argument slot, which must be released once the
        // cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null videoId binds NULL, and "media_id = NULL" matches nothing, so the method then
        // returns null.
        if (videoId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoId);
        }

        // The query runs synchronously on the calling thread, so callers wait for the database
        // read.
        Cursor _cursor = database.query(_statement);
        try {
            // Columns are found by name; if one is missing from the table the lookup throws
            // IllegalArgumentException before any row is read.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
            int _cursorIndexOfComicName = _cursor.getColumnIndexOrThrow("comic_name");
            int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
            int _cursorIndexOfSynopsis = _cursor.getColumnIndexOrThrow("synopsis");
            int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            int _cursorIndexOfAdLinkUrl = _cursor.getColumnIndexOrThrow("ad_link_url");
            int _cursorIndexOfAdImageUrl = _cursor.getColumnIndexOrThrow("ad_image_url");
            int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            int _cursorIndexOfEpisodeIndex = _cursor.getColumnIndexOrThrow("last_index");
            int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("last_progress");
            int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("last_percent");
            int _cursorIndexOfVideoMember = _cursor.getColumnIndexOrThrow("member");
            HsVideoDetail _result;
            // Only the first row is copied; any further rows with the same media_id are ignored.
            if (_cursor.moveToFirst()) {
                _result = new HsVideoDetail();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setComicName(_cursor.getString(_cursorIndexOfComicName));
                _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _result.setSynopsis(_cursor.getString(_cursorIndexOfSynopsis));
                _result.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
                _result.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
                _result.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
                _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                _result.setEpisodeIndex(_cursor.getInt(_cursorIndexOfEpisodeIndex));
                _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _result.setPercent(_cursor.getInt(_cursorIndexOfPercent));
                _result.setMember(_cursor.getInt(_cursorIndexOfVideoMember));

            } else {
                // No matching row gives null, so callers must check the result before use.
                _result = null;
            }

            return _result;

        } finally {
            // Both steps sit in finally so the cursor is closed and the statement returned to
            // Room's pool even when reading a column fails.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * 插入视频信息
     * @param video HsVideoDetail
     */
    public void insert(HsVideoDetail video) {
        // Each insert runs in its own transaction; a failure skips setTransactionSuccessful, and
        // endTransaction then rolls the write back.
        database.beginTransaction();
        try {
            __insertionAdapter.insert(video);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }




}
