/*
 * Stores, deletes and observes the single most relevant user row of the hs_tv_user table through
 * Room's helper classes. Writes go through two prepared-statement adapters that copy a HsTvUser's
 * fields onto SQL parameters, each run inside its own transaction. Reads go the other way: getUser
 * builds a LiveData that runs its query when first needed and runs it again whenever Room reports
 * that hs_tv_user changed. All three paths share the one RoomDatabase passed to the constructor.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

import tv.milatro.comic.basecore.models.HsTvUser;

/**
 * Every statement is prepared against the database given at construction, so the adapters and the
 * LiveData query all see the same tables and transactions.
 */
public class UserDao implements TvUserDao{

    private final RoomDatabase database;
    /**
     * Holds the upsert statement for hs_tv_user; each insert call binds a user and executes it.
     */
    private final EntityInsertionAdapter __insertionAdapter;
    /**
     * Holds the delete statement, which removes rows by mobile number rather than by user_id.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public UserDao(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means a row that clashes with an existing one on a unique constraint
        // makes SQLite delete the old row and insert this one, instead of failing.
        this.__insertionAdapter = new EntityInsertionAdapter<HsTvUser>(database) {
            public String createQuery() {
                // The nineteen placeholders follow this column order, so bind must use parameter 1
                // for user_id through parameter 19 for sync; reordering one side without the other
                // silently stores values in the wrong columns.
                return "INSERT OR REPLACE INTO `hs_tv_user`(`user_id`,`user_name`,`nick_name`,`mobile`,`gender`,`area`,`ip`,`receiver`,`receiver_mobile`,`receiver_address`,`device_id`,`channel`,`is_member`,`member_expired`,`created_time`,`update_time`,`session_id`,`session_expired`,`sync`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each nullable string getter is checked first because bindString rejects null; a null
            // field is stored as SQL NULL instead.
            public void bind(SupportSQLiteStatement stmt, HsTvUser entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getId());
                }
                if (entity.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getUserName());
                }
                if (entity.getNickName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getNickName());
                }
                if (entity.getMobile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getMobile());
                }
                if (entity.getGender() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getGender());
                }
                if (entity.getArea() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.getArea());
                }
                if (entity.getUserIP() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.getUserIP());
                }
                if (entity.getReceiver() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.getReceiver());
                }
                if (entity.getReceiverMobile() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getReceiverMobile());
                }
                if (entity.getReceiverAddress() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.getReceiverAddress());
                }
                if (entity.getDeviceId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.getDeviceId());
                }
                if (entity.getChannel() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.getChannel());
                }
                // These seven numeric fields are bound without a null check because they are
                // written with bindLong, so a missing value is stored as its number rather than
                // NULL.
                stmt.bindLong(13, entity.getIsMember());
                stmt.bindLong(14, entity.getMemberExpired());
                stmt.bindLong(15, entity.getCreatedTime());
                stmt.bindLong(16, entity.getUpdateTime());
                if (entity.getSessionID() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.getSessionID());
                }
                stmt.bindLong(18, entity.getSessionExpired());
                stmt.bindLong(19, entity.getSync());
            }
        };
        // The single parameter is the mobile column, so deleting a user removes every row sharing
        // that mobile number, whatever their user_id.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HsTvUser>(database) {
            public String createQuery() {
                return "DELETE FROM `hs_tv_user` WHERE `mobile` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, HsTvUser entity) {
                // A null mobile binds NULL, and since "mobile = NULL" is never true in SQL, the
                // delete then removes no rows.
                if (entity.getMobile() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getMobile());
                }
            }
        };
    }

    /**
     * Returns a LiveData whose value is the row with the highest user_id, or null when the table
     * is empty, and which updates itself after any change to hs_tv_user.
     */
    public LiveData<HsTvUser> getUser() {
        // The statement has no parameters and is acquired once here, then reused by every
        // recompute of this LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from hs_tv_user Order By user_id DESC Limit 1", 0);
        return (new ComputableLiveData<HsTvUser>() {
            // Kept in a field because the tracker holds it only weakly; without this strong
            // reference the observer could be collected and updates would stop.
            private InvalidationTracker.Observer _observer;

            // ComputableLiveData runs this off the main thread when the LiveData becomes active,
            // and again after each invalidate call.
            protected HsTvUser compute() {
                return queryUser();
            }

            protected HsTvUser queryUser() {
                HsTvUser _result = null;
                // Registers the observer on the first compute only, so repeated recomputes do not
                // pile up observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("hs_tv_user") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the cached value stale so ComputableLiveData runs compute
                            // again and posts the fresh row.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }

                Cursor _cursor = database.query(_statement);
                try {
                    // Column positions are looked up by name, so the mapping survives a change in
                    // SELECT * column order; a missing column throws IllegalArgumentException.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("user_id");
                    int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
                    int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
                    int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
                    int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
                    int _cursorIndexOfUserIP = _cursor.getColumnIndexOrThrow("ip");
                    int _cursorIndexOfReceiver = _cursor.getColumnIndexOrThrow("receiver");
                    int _cursorIndexOfReceiverMobile = _cursor.getColumnIndexOrThrow("receiver_mobile");
                    int _cursorIndexOfReceiverAddress = _cursor.getColumnIndexOrThrow("receiver_address");
                    int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("device_id");
                    int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
                    int _cursorIndexOfIsMember = _cursor.getColumnIndexOrThrow("is_member");
                    int _cursorIndexOfMemberExpired = _cursor.getColumnIndexOrThrow("member_expired");
                    int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
                    int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
                    int _cursorIndexOfSessionID = _cursor.getColumnIndexOrThrow("session_id");
                    int _cursorIndexOfSessionExpired = _cursor.getColumnIndexOrThrow("session_expired");
                    int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
                    // LIMIT 1 means at most one row comes back; when none does, _result stays null
                    // and that null becomes the LiveData's value.
                    if (_cursor.moveToFirst()) {
                        _result = new HsTvUser();
                        _result.setId(_cursor.getString(_cursorIndexOfId));
                        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
                        _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
                        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
                        _result.setGender(_cursor.getString(_cursorIndexOfGender));
                        _result.setArea(_cursor.getString(_cursorIndexOfArea));
                        _result.setUserIP(_cursor.getString(_cursorIndexOfUserIP));
                        _result.setReceiver(_cursor.getString(_cursorIndexOfReceiver));
                        _result.setReceiverMobile(_cursor.getString(_cursorIndexOfReceiverMobile));
                        _result.setReceiverAddress(_cursor.getString(_cursorIndexOfReceiverAddress));
                        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
                        _result.setChannel(_cursor.getString(_cursorIndexOfChannel));
                        _result.setIsMember(_cursor.getInt(_cursorIndexOfIsMember));
                        _result.setMemberExpired(_cursor.getLong(_cursorIndexOfMemberExpired));
                        _result.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
                        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.setSessionID(_cursor.getString(_cursorIndexOfSessionID));
                        _result.setSessionExpired(_cursor.getLong(_cursorIndexOfSessionExpired));
                        _result.setSync(_cursor.getInt(_cursorIndexOfSync));
                    }
                    return _result;
                } finally {
                    // Closed in finally so a failed column lookup or read still frees the cursor.
                    _cursor.close();
                }
            }

            // The shared statement goes back to Room's pool only when this LiveData source is
            // garbage collected, since any recompute may still need it before then.
            protected void finalize() {
                _statement.release();
            }
        }).getLiveData();
    }


    /**
     * Runs the upsert in its own transaction. If insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the write back.
     */
    public void insertUser(HsTvUser user) {
        database.beginTransaction();
        try {
            __insertionAdapter.insert(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * handle binds the user's mobile and executes the delete inside a transaction, which commits
     * only when handle returns normally.
     */
    public void deleteUser(HsTvUser user) {
        database.beginTransaction();

        try {
            deletionAdapter.handle(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }


}
