/*
 * Implements the favourite and history store over a Room database, working on the
 * hs_card_favor_history table plus one read joined against hs_card_media. The constructor builds
 * one insertion adapter and several reusable update statements, all on the single database handle.
 * Each write method acquires its statement, binds arguments by position, runs it inside a
 * transaction and releases it in a finally block. Reads take a pooled query, map each cursor row
 * onto a new model by column name, and close the cursor before returning. The favourites list is
 * the only read that stays live: it re-runs its query whenever either table it reads changes.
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

import tv.milatro.comic.basecore.models.HsCardFavorAndHistory;
import tv.milatro.comic.basecore.models.HsCardMedia;

public class FavorHistoryDaoImpl implements FavorHistoryDao {
    /**
     * Database that every statement and query in this class runs against; its transaction calls
     * wrap each write method.
     */
    private final RoomDatabase __db;
    /**
     * Supplies the INSERT OR REPLACE text and binds one model into it; used by insertFavorHistory.
     */
    private final EntityInsertionAdapter __insertionAdapterOfHsCardFavorAndHistory;
    /**
     * Each shared statement holds one compiled statement that is reused across calls, so a caller
     * must acquire it before binding and release it afterwards for the next caller to reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFavor;
    private final SharedSQLiteStatement __preparedStmtOfUpdateHistory;
    private final SharedSQLiteStatement __preparedStmtOfClearAllFavor;
    private final SharedSQLiteStatement __preparedStmtOfClearAllHistory;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByMediaId;

    /**
     * Only creates the statement objects; no SQL runs here, and each object just supplies its
     * query text through createQuery.
     */
    public FavorHistoryDaoImpl(RoomDatabase __db) {
                this.__db = __db;
        this.__insertionAdapterOfHsCardFavorAndHistory = new EntityInsertionAdapter<HsCardFavorAndHistory>(__db) {
                        @Override
            public String createQuery() {
                // On a unique-key conflict SQLite deletes the existing row and writes this one in
                // its place, so every one of the ten columns, create_time included, takes the new
                // object's value.
                return "INSERT OR REPLACE INTO `hs_card_favor_history`(`media_id`,`curr_episode`,`progress`,`percent`,`favor`,`history`,`sync_favor`,`sync_history`,`create_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
             }
                        @Override
            public void bind(SupportSQLiteStatement stmt, HsCardFavorAndHistory value) {
                // A null id is bound as SQL NULL instead of being handed to bindString.
                if (value.getId() == null) {
                                        stmt.bindNull(1);
                    } else {
                                        stmt.bindString(1, value.getId());
                    }
                                // Placeholders 2 to 10 follow the column order of the INSERT list;
                                // changing one order without the other would write values into the
                                // wrong columns. Each numeric field is bound as a long, and int
                                // values widen without loss.
                                stmt.bindLong(2, value.getCurrEpisode());
                                stmt.bindLong(3, value.getProgress());
                                stmt.bindLong(4, value.getPercent());
                                stmt.bindLong(5, value.getFavor());
                                stmt.bindLong(6, value.getHistory());
                                stmt.bindLong(7, value.getSyncFavor());
                                stmt.bindLong(8, value.getSyncHistory());
                                stmt.bindLong(9, value.getCreateTime());
                                stmt.bindLong(10, value.getUpdateTime());
                            }
         };
                this.__preparedStmtOfUpdateFavor = new SharedSQLiteStatement(__db) {
                        @Override
            public String createQuery() {
                // Binding order is favor, sync_favor, update_time, then media_id. A media_id with
                // no row updates nothing, and no row is created.
                return "UPDATE hs_card_favor_history SET favor = ?, sync_favor =?, update_time =? where media_id = ?";
             }
         };
                this.__preparedStmtOfUpdateHistory = new SharedSQLiteStatement(__db) {
                        @Override
            public String createQuery() {
                return "UPDATE hs_card_favor_history SET history = ?, sync_history =? ,update_time =? where media_id = ?";
             }
         };
                this.__preparedStmtOfClearAllFavor = new SharedSQLiteStatement(__db) {
                        @Override
            public String createQuery() {
                // Every favourite is cleared by resetting the flag and its sync mark to 0 and
                // stamping update_time; rows stay in the table, and only rows whose favor is
                // exactly 1 are touched.
                return "UPDATE hs_card_favor_history SET favor = 0, sync_favor =0 ,update_time =? where favor = 1";
             }
         };
                this.__preparedStmtOfClearAllHistory = new SharedSQLiteStatement(__db) {
                        @Override
            public String createQuery() {
                // Same rule as the favourite clear, on the history columns: only rows with history
                // = 1 change, and none are deleted.
                return "UPDATE hs_card_favor_history SET history = 0, sync_history =0 ,update_time =? where history = 1";
             }
         };
                this.__preparedStmtOfDeleteByMediaId = new SharedSQLiteStatement(__db) {
                        @Override
            public String createQuery() {
                return "DELETE FROM hs_card_favor_history where media_id = ?";
             }
         };
     }

    /**
     * Returns up to 100 rows whose history flag is 1, oldest update_time first. When none match it
     * returns an empty list, not null.
     */
    @Override
    public List<HsCardFavorAndHistory> getPendingHistory() {
                final String _sql = "SELECT * from hs_card_favor_history where history = 1 ORDER BY update_time ASC LIMIT 100";
        // Pooled query with no argument slots; it goes back to the pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
                final Cursor _cursor = __db.query(_statement);
        try {
                        // Column positions are resolved by name once, before the loop.
                        // getColumnIndexOrThrow throws IllegalArgumentException if a column the
                        // model needs is absent, before any row is mapped.
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
            final int _cursorIndexOfCurrEpisode = _cursor.getColumnIndexOrThrow("curr_episode");
            final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            final int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            final int _cursorIndexOfFavor = _cursor.getColumnIndexOrThrow("favor");
            final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
            final int _cursorIndexOfSyncFavor = _cursor.getColumnIndexOrThrow("sync_favor");
            final int _cursorIndexOfSyncHistory = _cursor.getColumnIndexOrThrow("sync_history");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            // Presized to the cursor's row count, which LIMIT caps at 100.
            final List<HsCardFavorAndHistory> _result = new ArrayList<HsCardFavorAndHistory>(_cursor.getCount());
                        // The cursor starts before the first row, so moveToNext reads each row in
                        // turn and an empty result skips the loop entirely.
                        while(_cursor.moveToNext()) {
                                final HsCardFavorAndHistory _item;
                _item = new HsCardFavorAndHistory();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCurrEpisode;
                _tmpCurrEpisode = _cursor.getInt(_cursorIndexOfCurrEpisode);
                _item.setCurrEpisode(_tmpCurrEpisode);
                // progress is read as a long, while the other counters and flags are read as ints.
                final long _tmpProgress;
                _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
                _item.setProgress(_tmpProgress);
                final int _tmpPercent;
                _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
                _item.setPercent(_tmpPercent);
                final int _tmpFavor;
                _tmpFavor = _cursor.getInt(_cursorIndexOfFavor);
                _item.setFavor(_tmpFavor);
                final int _tmpHistory;
                _tmpHistory = _cursor.getInt(_cursorIndexOfHistory);
                _item.setHistory(_tmpHistory);
                final int _tmpSyncFavor;
                _tmpSyncFavor = _cursor.getInt(_cursorIndexOfSyncFavor);
                _item.setSyncFavor(_tmpSyncFavor);
                final int _tmpSyncHistory;
                _tmpSyncHistory = _cursor.getInt(_cursorIndexOfSyncHistory);
                _item.setSyncHistory(_tmpSyncHistory);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                _result.add(_item);
             }
                        return _result;
        } finally {
                        // The cursor is closed and the query released even if mapping throws
                        // partway through.
                        _cursor.close();
                        _statement.release();
        }
     }

    /**
     * Looks up the single row for one media id and returns null when there is none.
     */
    @Override
    public HsCardFavorAndHistory findByMediaId(String mediaId) {
                final String _sql = "SELECT * from hs_card_favor_history where media_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
                // A null id binds NULL, and because media_id = NULL is not true for any row in
                // SQL, such a lookup returns null.
                if (mediaId == null) {
            _statement.bindNull(1);
         } else {
                        _statement.bindString(1, mediaId);
         }
                        final Cursor _cursor = __db.query(_statement);
        try {
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("media_id");
            final int _cursorIndexOfCurrEpisode = _cursor.getColumnIndexOrThrow("curr_episode");
            final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            final int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            final int _cursorIndexOfFavor = _cursor.getColumnIndexOrThrow("favor");
            final int _cursorIndexOfHistory = _cursor.getColumnIndexOrThrow("history");
            final int _cursorIndexOfSyncFavor = _cursor.getColumnIndexOrThrow("sync_favor");
            final int _cursorIndexOfSyncHistory = _cursor.getColumnIndexOrThrow("sync_history");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
            final HsCardFavorAndHistory _result;
            // Only the first row is mapped; any further matches are ignored, and an empty cursor
            // yields null.
            if(_cursor.moveToFirst()) {
                _result = new HsCardFavorAndHistory();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpCurrEpisode;
                _tmpCurrEpisode = _cursor.getInt(_cursorIndexOfCurrEpisode);
                _result.setCurrEpisode(_tmpCurrEpisode);
                final long _tmpProgress;
                _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
                _result.setProgress(_tmpProgress);
                final int _tmpPercent;
                _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
                _result.setPercent(_tmpPercent);
                final int _tmpFavor;
                _tmpFavor = _cursor.getInt(_cursorIndexOfFavor);
                _result.setFavor(_tmpFavor);
                final int _tmpHistory;
                _tmpHistory = _cursor.getInt(_cursorIndexOfHistory);
                _result.setHistory(_tmpHistory);
                final int _tmpSyncFavor;
                _tmpSyncFavor = _cursor.getInt(_cursorIndexOfSyncFavor);
                _result.setSyncFavor(_tmpSyncFavor);
                final int _tmpSyncHistory;
                _tmpSyncHistory = _cursor.getInt(_cursorIndexOfSyncHistory);
                _result.setSyncHistory(_tmpSyncHistory);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
             } else {
                _result = null;
             }
            return _result;
        } finally {
                        _cursor.close();
                        _statement.release();
        }
     }

    /**
     * Returns media rows whose id has favor = 1 in the favourites table, at most 100, ordered by
     * media_id descending. The list is computed again whenever either table changes, so observers
     * receive fresh data without polling.
     */
    @Override
    public LiveData<List<HsCardMedia>> getFavoriteMediaLive() {
                final String _sql = "SELECT * from hs_card_media where media_id in (SELECT media_id from hs_card_favor_history where favor = 1) ORDER BY media_id DESC LIMIT 100";
        // Created once and reused by every recompute, so it is released in finalize rather than
        // after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
                return new ComputableLiveData<List<HsCardMedia>>() {
                        private InvalidationTracker.Observer _observer;
                                                                        @Override
            protected List<HsCardMedia> compute() {
                                // The observer is registered on the first compute and kept in this
                                // field; the tracker holds it only weakly, so this field keeps it
                                // alive as long as this object exists.
                                if (_observer == null) {
                                        // Watches both tables the SELECT reads: a flag change
                                        // alters the subquery's ids, and a media edit alters the
                                        // returned rows.
                                        _observer = new InvalidationTracker.Observer("hs_card_media","hs_card_favor_history") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                                                // Marks the data stale so compute runs again and the
                                                // new list reaches the LiveData.
                                                invalidate();
                                            }};
                                        __db.getInvalidationTracker().addWeakObserver(_observer);
                    }
                                // Runs on the ComputableLiveData executor, not on the thread that
                                // called getFavoriteMediaLive.
                                final Cursor _cursor = __db.query(_statement);
                try {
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
                    // Media rows are mapped column by column onto a new model per row, in cursor
                    // order, which the ORDER BY fixes as media_id descending.
                    final List<HsCardMedia> _result = new ArrayList<HsCardMedia>(_cursor.getCount());
                                        while(_cursor.moveToNext()) {
                                                final HsCardMedia _item;
                        _item = new HsCardMedia();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpShowTitle;
                        _tmpShowTitle = _cursor.getInt(_cursorIndexOfShowTitle);
                        _item.setShowTitle(_tmpShowTitle);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final String _tmpSubType;
                        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
                        _item.setSubType(_tmpSubType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpCn_name;
                        _tmpCn_name = _cursor.getString(_cursorIndexOfCn_name);
                        _item.setCn_name(_tmpCn_name);
                        final String _tmpAlias_name;
                        _tmpAlias_name = _cursor.getString(_cursorIndexOfAlias_name);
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
                        _tmpLink_url = _cursor.getString(_cursorIndexOfLink_url);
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
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
                    }
                                        return _result;
                } finally {
                                        // Only the cursor is closed; the query must survive for
                                        // later recomputes.
                                        _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                                // Returns the reused query to the pool once this object is
                                // collected.
                                _statement.release();
            }
        }.getLiveData();
     }

    /**
     * Writes one row in its own transaction; setTransactionSuccessful is reached only if the
     * insert did not throw, so on failure endTransaction rolls back.
     */
    @Override
    public void insertFavorHistory(HsCardFavorAndHistory m) {
                __db.beginTransaction();
        try {
                                                __insertionAdapterOfHsCardFavorAndHistory.insert(m);
            __db.setTransactionSuccessful();
        } finally {
                        __db.endTransaction();
        }
     }

    @Override
    public void clearAllFavor(long updateTime) {
                // The shared statement is acquired before the transaction begins and released
                // after it ends, so the same compiled statement can serve the next call.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllFavor.acquire();
                __db.beginTransaction();
        try {
                        int _argIndex = 1;
            // Only the timestamp is bound; the zeros and the favor = 1 filter are fixed in the
            // SQL. Example: rows with favor 1, 1 and 0 become favor 0, sync_favor 0 and the given
            // time for the first two, while the third is left unchanged.
            _stmt.bindLong(_argIndex, updateTime);
                        _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
                        __db.endTransaction();
            __preparedStmtOfClearAllFavor.release(_stmt);
        }
     }

    /**
     * Sets favor and sync_favor for one media id and stamps the time. A media id with no row
     * changes nothing, so a row has to be inserted first for the flag to be stored.
     */
    @Override
    public void updateFavor(String mediaId, int favor, long updateTime, int syncMark) {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavor.acquire();
                __db.beginTransaction();
        try {
                        int _argIndex = 1;
            // The argument index steps 1 to 4 in placeholder order: favor, sync_favor taken from
            // syncMark, update_time, media_id. Example: updateFavor with id m1, favor 1, time t
            // and syncMark 0 leaves row m1 with favor 1, sync_favor 0 and update_time t.
            _stmt.bindLong(_argIndex, favor);
                _argIndex = 2;
            _stmt.bindLong(_argIndex, syncMark);
                _argIndex = 3;
            _stmt.bindLong(_argIndex, updateTime);
                _argIndex = 4;
                // A null media id binds NULL, which matches no row, so the update affects nothing.
                if (mediaId == null) {
            _stmt.bindNull(_argIndex);
         } else {
                        _stmt.bindString(_argIndex, mediaId);
         }
                        // The count of changed rows is not passed back to the caller.
                        _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
                        // endTransaction commits only if setTransactionSuccessful ran; the
                        // statement is released after the transaction closes either way.
                        __db.endTransaction();
            __preparedStmtOfUpdateFavor.release(_stmt);
        }
     }



    /**
     * Same pattern as clearAllFavor on the history columns: rows with history = 1 get history 0,
     * sync_history 0 and the new time.
     */
    @Override
    public void clearAllHistory(long updateTime) {
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllHistory.acquire();
                __db.beginTransaction();
        try {
                        int _argIndex = 1;
            _stmt.bindLong(_argIndex, updateTime);
                        _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
                        __db.endTransaction();
            __preparedStmtOfClearAllHistory.release(_stmt);
        }
     }

    /**
     * Mirror of updateFavor for the history and sync_history columns, with the same binding order
     * and the same lack of effect when the media id has no row.
     */
    @Override
    public void updateHistory(String mediaId, int history, long updateTime, int syncMark) {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistory.acquire();
                __db.beginTransaction();
        try {
                        int _argIndex = 1;
            _stmt.bindLong(_argIndex, history);
                _argIndex = 2;
            _stmt.bindLong(_argIndex, syncMark);
                _argIndex = 3;
            _stmt.bindLong(_argIndex, updateTime);
                _argIndex = 4;
                if (mediaId == null) {
            _stmt.bindNull(_argIndex);
         } else {
                        _stmt.bindString(_argIndex, mediaId);
         }
                        _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
                        __db.endTransaction();
            __preparedStmtOfUpdateHistory.release(_stmt);
        }
     }
}
