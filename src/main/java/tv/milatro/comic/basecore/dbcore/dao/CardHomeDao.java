/*
 * Keeps, for each media id, one hs_card_homes row of seven section flags and turns each flag into
 * a live list of the matching hs_card rows. insertHome writes a full row, the seven flag methods
 * each set one column to 1 on a row that already exists, and getHome reads a row back once on the
 * calling thread. Each list getter wraps a fixed query in a ComputableLiveData that reruns
 * whenever either table is invalidated and maps every cursor row to a new HsCard. Every write runs
 * in its own transaction on the shared RoomDatabase, and list observers learn of it through that
 * database's invalidation tracker once the transaction ends.
 */
package tv.milatro.comic.basecore.dbcore.dao;

import android.arch.lifecycle.LiveData;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsCardHome;

/**
 * Reads and writes hs_card_homes. Each row carries one 0/1-style flag column per home section:
 * operation, featured, content, selects, age, newest and hottest. getOperationCards to getHottestCards
 * read those flags in that order and return the hs_card rows whose media_id has the flag equal to
 * 1.
 */
public class CardHomeDao implements HomeCardDao {
  /**
   * The one database behind every adapter, query and transaction here. The constructor creates the
   * adapters against it, so writes made through them reach the same invalidation tracker that the
   * list getters register with, and that is what makes the lists refresh after a write.
   */
  private final android.arch.persistence.room.RoomDatabase __db;

  /**
   * Created once and reused by every insertHome call. Its bind method must set parameters in the
   * same order as the column list in its INSERT text, so adding a column means changing both the
   * SQL string and bind together.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter<HsCardHome> __insertionAdapterOfHsCardHome;

  /**
   * Each of these adapters holds one single-row statement keyed on media_id. Each touches exactly
   * one flag column, matching the order of getOperationCards to getHottestCards.
   */
  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsOperation;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsFeatured;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsContent;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsSelects;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsAge;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsNewest;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsHottest;

  private final android.arch.persistence.room.SharedSQLiteStatement __updateAdapterOfHsCardHomeAsDelHome;

  /**
   * Only builds the statement wrappers; no SQL runs here. A SharedSQLiteStatement compiles its
   * createQuery text on its first acquire, so a mistake in one of these strings shows up at the
   * first call of the matching method, not when the DAO is created.
   */
  public CardHomeDao(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass supplying the SQL text and the binding; EntityInsertionAdapter.insert
    // binds each entity onto its statement through bind and then executes it.
    this.__insertionAdapterOfHsCardHome = new android.arch.persistence.room.EntityInsertionAdapter<HsCardHome>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row collides with an existing one on a unique
        // or primary key, SQLite deletes the old row and writes the new one whole. Nothing is
        // merged: a stored row with featured = 1 replaced by a home whose featured is 0 ends with
        // featured 0, and the same holds for the other six flags.
        return "INSERT OR REPLACE INTO `hs_card_homes`(`media_id`,`operation`,`featured`,`content`,`selects`,`age`,`newest`,`hottest`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, HsCardHome value) {
        // The null branch exists because the framework's bindString rejects a null value; binding
        // NULL instead lets the insert reach SQLite, and any NOT NULL or key rule on media_id then
        // decides the outcome.
        if (value.mediaId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mediaId);
        }
        // Parameters 2 to 8 follow the column list one to one. Flags are bound as plain integers
        // with no range check, so a value of 2 is stored as 2 and then never matches the '= 1'
        // tests of the list queries.
        stmt.bindLong(2, value.operation);
        stmt.bindLong(3, value.featured);
        stmt.bindLong(4, value.content);
        stmt.bindLong(5, value.selects);
        stmt.bindLong(6, value.age);
        stmt.bindLong(7, value.newest);
        stmt.bindLong(8, value.hottest);
      }
    };
    // Sets operation to 1 and nothing more. No statement built here writes 0 to this column; the
    // only way this class can clear it is an insertHome whose INSERT OR REPLACE writes a fresh row
    // carrying operation = 0.
    this.__updateAdapterOfHsCardHomeAsOperation = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The UPDATE touches existing rows only: for a media_id with no hs_card_homes row, zero
        // rows change and no row is inserted, so insertHome has to run for that id first or the
        // flag has no effect.
        return "UPDATE hs_card_homes SET operation = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsFeatured = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Running it on a row whose featured is already 1 leaves the value unchanged, and the
        // other six flag columns of that row keep whatever they held.
        return "UPDATE hs_card_homes SET featured = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsContent = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The column set here is the one getContentCards tests with 'content = 1', so a row
        // changed by this statement becomes a candidate for that list of at most six cards.
        return "UPDATE hs_card_homes SET content = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsSelects = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects has its own column, so a card can sit in the selects list and in any of the
        // other six lists at the same time; setting one flag never clears another.
        return "UPDATE hs_card_homes SET selects = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsAge = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The age column is set without being read first, so two calls flagging the same id both
        // end with age = 1 and neither sees an error.
        return "UPDATE hs_card_homes SET age = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsNewest = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The newest flag is a stored value; nothing in this class recomputes it from update_time,
        // so a card keeps it until a replacing insertHome writes newest = 0.
        return "UPDATE hs_card_homes SET newest = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsHottest = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // After this statement, getHottestCards can include the card only if hs_card also holds a
        // row with the same media_id; flagging alone does not create a card.
        return "UPDATE hs_card_homes SET hottest = 1 where media_id = ?";
      }
    };
    this.__updateAdapterOfHsCardHomeAsDelHome = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM hs_card_homes where media_id = ?";
      }
    };
  }

  /**
   * Returns at once without touching the database. The ComputableLiveData runs compute() on a
   * background executor when the LiveData first gets an active observer and again after each
   * invalidate(), so the first value arrives asynchronously and callers must observe it rather
   * than read it right away.
   */
  @Override
  public LiveData<List<HsCard>> getOperationCards() {
    // No placeholders, so the pooled query object is acquired with 0 arguments and needs no
    // binding before a run. The IN subquery keeps a media_id once even if several flagged rows
    // share it, then ORDER BY and LIMIT 4 cut the list: with flagged cards a, b, c, d and e, the
    // list is a to d and e is left out.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where operation = 1) ORDER BY media_id ASC LIMIT 4", 0);
    // Each call builds a fresh ComputableLiveData, so two callers get two independent LiveData
    // objects, each with its own observer and its own query runs; keeping and reusing the returned
    // LiveData is up to the caller.
    return new android.arch.lifecycle.ComputableLiveData() {
      // Kept as a field because the invalidation tracker holds the observer only weakly. While
      // this ComputableLiveData is reachable the field keeps the observer alive; once it becomes
      // unreachable, the observer can be collected and its registration lapses without an explicit
      // remove.
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        // The observer is built and handed to __db only on the first run of compute(). Later runs find
        // it non-null and reuse it, so each returned object registers exactly once.
        if (_observer == null) {
          // Both tables are watched because the query reads both: editing a card in hs_card and
          // flagging one in hs_card_homes can each change the result, and either must trigger a
          // rerun.
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to either listed table leads back into this object through invalidate().
              invalidate();
            }
          };
          // Registration happens here inside compute(), on the background thread of the first run,
          // not when getOperationCards is called.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same _statement is run on every recompute. It carries no bindings to reset, so each
        // rerun executes the identical query, and it must stay unreleased as long as this object
        // can still compute.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException for a missing name, so SELECT *
          // from hs_card must yield all 23 columns looked up below; a renamed column fails the
          // whole compute() rather than leaving one field unset.
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          // Because of LIMIT 4, getCount() is at most 4 here, so the list is sized to the exact
          // row count; no matching rows give an empty list, never null.
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in query order,
          // ascending media_id, and the loop body never runs on an empty result.
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            // The card's id is hs_card's media_id; nothing from hs_card_homes is copied into the
            // card, so the returned objects carry no flag values.
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            // A SQL NULL in an integer column reads back through getInt as 0, while string columns
            // give null, so a card with no stored position looks the same as one at position 0.
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            // getString returns text even when the stored value is numeric, since SQLite converts
            // it to its text form for this call.
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            // price is kept as a string, so whatever formatting the stored value has reaches the
            // card unchanged.
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            // update_time is the one column read with getLong while the others go through getInt
            // or getString, so only this value keeps its full 64-bit range: a stored 3000000000,
            // too large for an int, comes through unchanged.
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          // A new list is built on each run and posted as the LiveData's value, so observers get a
          // fresh object after every invalidation instead of a list changed in place.
          return _result;
        } finally {
          // Closing in finally covers the throwing column lookups too, so a failed run still frees
          // the cursor before the exception leaves compute().
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back only when the garbage collector finalizes this object, not
        // when observers detach, because compute() may rerun for as long as the LiveData is
        // reachable and still needs the statement.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs on the caller's thread and reports nothing: the changed-row count from
   * executeUpdateDelete is dropped, so a caller cannot tell a flagged row from an unknown
   * media_id.
   */
  @Override
  public void flagOperationCard(String media_id) {
    // acquire() hands out the shared compiled statement, or a new one when that one is already in
    // use by another call, so concurrent callers don't overwrite each other's binding; the finally
    // block returns it either way.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsOperation.acquire();
    __db.beginTransaction();
    try {
      // A null media_id binds NULL, and media_id = NULL is never true in SQL, so the update
      // changes no row and the empty transaction still commits.
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      _stmt.executeUpdateDelete();
      // setTransactionSuccessful() sits after the execution and inside the try, so it is skipped whenever the bind or the
      // execution throws.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction() runs on every exit, whether or not setTransactionSuccessful() was reached. The statement goes back to the
      // adapter only after that call.
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsOperation.release(_stmt);
    }
  }

  /**
   * Writes all eight columns of home in one statement. Unlike the flag methods it can create a
   * row, so it is the call that makes a media_id visible to the flag updates, to getHome and to
   * the subqueries of the list getters.
   */
  @Override
  public void insertHome(HsCardHome home) {
    // Same pairing as the update methods: setTransactionSuccessful() is reached only if the insertion adapter returns
    // normally, and endTransaction() runs in finally either way.
    __db.beginTransaction();
    try {
      // The insertion adapter acquires and releases its own statement, which is why no acquire and
      // release pair appears here. A null home fails with a NullPointerException in bind, and the
      // transaction then ends uncommitted.
      __insertionAdapterOfHsCardHome.insert(home);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<HsCard>> getFeaturedCards() {
    // Same as getOperationCards, but keyed on the featured flag, still limited to 4 cards ordered by
    // media_id. The observer, cursor and statement handling follow the same rules.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where featured = 1) ORDER BY media_id ASC LIMIT 4", 0);
    // A separate object from the one in getOperationCards, so the featured list and the operation
    // list recompute independently, each on its own invalidation.
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        if (_observer == null) {
          // Since this observer also watches hs_card_homes, flagging a card for another section,
          // say operation, still reruns this featured query, which then returns the same rows as
          // before.
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // With LIMIT 4, flagging a fifth featured card whose media_id sorts after the first four
        // triggers a rerun but leaves the list unchanged.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          // The loop follows the query's ORDER BY; if media_id is compared as text, '10' comes
          // before '9', so the four cards kept follow character order rather than numeric order.
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            // A hs_card row whose media_id is NULL can't reach this point, because NULL never
            // satisfies the IN test, so every id set on these cards is non-null.
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void flagFeaturedCard(String media_id) {
    // Same statement handling and ordering of the finally steps as flagOperationCard, acting on the
    // featured column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsFeatured.acquire();
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      // Only the featured column of the matched row changes; the other six flags of that row and
      // all hs_card rows stay as they were.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsFeatured.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HsCard>> getContentCards() {
    // Keyed on the content flag, with a limit of 6 instead of 4. Otherwise identical to
    // getOperationCards, including the dropping of flagged ids that have no hs_card row.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where content = 1) ORDER BY media_id ASC LIMIT 6", 0);
    // With eight flagged content ids m1 to m8 that all have hs_card rows, this list holds m1 to
    // m6; if m3 lacks a card row, it holds m1, m2 and m4 to m7 instead.
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          // Sized for at most 6 rows here, the larger of the two limits the list queries use.
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void flagContentCard(String media_id) {
    // Same handling as flagOperationCard, acting on the content column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsContent.acquire();
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      // For a media_id whose row exists, the UPDATE counts as a write to hs_card_homes even when
      // content was already 1, so every active list built here is invalidated and reruns.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsContent.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HsCard>> getSelectsCards() {
    // Keyed on the selects flag with a limit of 6. Observer, cursor and statement rules are those
    // of getOperationCards.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where selects = 1) ORDER BY media_id ASC LIMIT 6", 0);
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        // Because registration sits behind this null check inside compute(), a LiveData that never
        // gets an active observer never runs compute() and never registers with the tracker.
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // The 23 lookups run once per compute(), not per row, so each loop pass below only reads
          // values by index.
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void flagSelectsCard(String media_id) {
    // Same handling as flagOperationCard, acting on the selects column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsSelects.acquire();
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      // Changes only selects; a card flagged here appears in getSelectsCards on that query's next
      // run, provided hs_card holds its row and it falls within the first six by media_id.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Room's tracker checks for changed tables once no transaction is open any more, so list
      // observers hear of this write only after endTransaction, never part way through it.
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsSelects.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HsCard>> getAgeCards() {
    // Keyed on the age flag with a limit of 4. Observer, cursor and statement rules are those of
    // getOperationCards.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where age = 1) ORDER BY media_id ASC LIMIT 4", 0);
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // __db.query blocks until the cursor is ready, and the loop below reads every row, so this
        // compute() holds its executor thread for the whole read.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          // At most 4 rows here: age uses LIMIT 4 like operation and featured, while content,
          // selects, newest and hottest use 6.
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void flagAgeCard(String media_id) {
    // Same handling as flagOperationCard, acting on the age column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsAge.acquire();
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      // If the row exists, age becomes 1 and getAgeCards can pick it up; if the card was already
      // among the first four age cards by media_id, the list is recomputed but stays the same.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsAge.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HsCard>> getNewestCards() {
    // Keyed on the newest flag with a limit of 6, still ordered by media_id rather than by
    // update_time. Observer, cursor and statement rules are those of getOperationCards.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where newest = 1) ORDER BY media_id ASC LIMIT 6", 0);
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The LIMIT caps each run at six mapped rows, so recomputing after every change to either
        // table reads little data.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          // Rows arrive in ascending media_id order, so when more than six flagged ids have cards,
          // the ones with the greatest media_id are the ones left out.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Follows the transaction pattern of the other flag methods; flagging many ids costs one
   * transaction per call, since the method takes a single id.
   */
  @Override
  public void flagNewestCard(String media_id) {
    // Same handling as flagOperationCard, acting on the newest column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsNewest.acquire();
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      // One UPDATE on one table; the hs_card row for this id is not read or checked, so a newest
      // flag can be set for a card that does not exist in hs_card yet.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsNewest.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HsCard>> getHottestCards() {
    // Keyed on the hottest flag with a limit of 6. Observer, cursor and statement rules are those
    // of getOperationCards.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card where media_id in (SELECT media_id from hs_card_homes where hottest = 1) ORDER BY media_id ASC LIMIT 6", 0);
    return new android.arch.lifecycle.ComputableLiveData() {
      private android.arch.persistence.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<HsCard> compute() {
        if (_observer == null) {
          _observer = new android.arch.persistence.room.InvalidationTracker.Observer("hs_card","hs_card_homes") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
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
          // At most six entries; if fewer than six flagged ids have hs_card rows, the list is just
          // shorter, never padded.
          final List<HsCard> _result = new ArrayList<HsCard>(_cursor.getCount());
          // Each pass creates a new HsCard, so cards from one run are never shared with the list
          // of an earlier run.
          while(_cursor.moveToNext()) {
            final HsCard _item;
            _item = new HsCard();
            _item.setId(_cursor.getString(_cursorIndexOfMediaId));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setShowTitle(_cursor.getInt(_cursorIndexOfShowTitle));
            _item.setType(_cursor.getString(_cursorIndexOfType));
            _item.setSubType(_cursor.getString(_cursorIndexOfSubType));
            _item.setCurrEpisode(_cursor.getInt(_cursorIndexOfCurrEpisode));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setCn_name(_cursor.getString(_cursorIndexOfCnName));
            _item.setAlias_name(_cursor.getString(_cursorIndexOfAliasName));
            _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
            _item.setDesc(_cursor.getString(_cursorIndexOfDesc));
            _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setLandscapeCoverUrl(_cursor.getString(_cursorIndexOfLandscapeCoverUrl));
            _item.setPortraitCoverUrl(_cursor.getString(_cursorIndexOfPortraitCoverUrl));
            _item.setRectangleCoverUrl(_cursor.getString(_cursorIndexOfRectangleCoverUrl));
            _item.setSubCoverUrl(_cursor.getString(_cursorIndexOfSubCoverUrl));
            _item.setMember(_cursor.getInt(_cursorIndexOfMember));
            _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
            _item.setAdImageUrl(_cursor.getString(_cursorIndexOfAdImageUrl));
            _item.setAdLinkUrl(_cursor.getString(_cursorIndexOfAdLinkUrl));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void flagHottestCard(String media_id) {
    // Same handling as flagOperationCard, acting on the hottest column.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfHsCardHomeAsHottest.acquire();
    // The transaction wraps a single statement, so its commit or rollback covers just this one
    // UPDATE.
    __db.beginTransaction();
    try {
      if (media_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, media_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAdapterOfHsCardHomeAsHottest.release(_stmt);
    }
  }

  /**
   * Returns a snapshot: later flag updates to the same media_id do not change an object already
   * returned, and a fresh call is needed to see them.
   */
  @Override
  public HsCardHome getHome(String media_id) {
    // A one-shot read with a single placeholder, hence the argument count of 1. Unlike the
    // card-list getters, it runs once on the calling thread and is not tracked for table
    // changes.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire("SELECT * from hs_card_homes where media_id = ? ", 1);
    // Same null rule as the flag methods: a null media_id binds NULL, matches no row, and the
    // method returns null.
    if (media_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, media_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the eight hs_card_homes columns are mapped, and any missing one makes
      // getColumnIndexOrThrow fail the call before a row is read.
      final int _cursorIndexOfMediaId = _cursor.getColumnIndexOrThrow("media_id");
      final int _cursorIndexOfOperation = _cursor.getColumnIndexOrThrow("operation");
      final int _cursorIndexOfFeatured = _cursor.getColumnIndexOrThrow("featured");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfSelects = _cursor.getColumnIndexOrThrow("selects");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfNewest = _cursor.getColumnIndexOrThrow("newest");
      final int _cursorIndexOfHottest = _cursor.getColumnIndexOrThrow("hottest");
      final HsCardHome _result;
      // moveToFirst takes the first matching row only; with no match the method returns null
      // rather than a row of zero flags, so callers must null-check before reading fields.
      if(_cursor.moveToFirst()) {
        _result = new HsCardHome();
        _result.mediaId = _cursor.getString(_cursorIndexOfMediaId);
        // Flags come back exactly as stored: a row written with featured = 2 gives 2 here even
        // though no list query counts it, and a NULL flag column reads as 0.
        _result.operation = _cursor.getInt(_cursorIndexOfOperation);
        _result.featured = _cursor.getInt(_cursorIndexOfFeatured);
        _result.content = _cursor.getInt(_cursorIndexOfContent);
        _result.selects = _cursor.getInt(_cursorIndexOfSelects);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        _result.newest = _cursor.getInt(_cursorIndexOfNewest);
        _result.hottest = _cursor.getInt(_cursorIndexOfHottest);
      } else {
        _result = null;
      }
      // The returned HsCardHome is a plain object; changing its fields writes nothing until it is
      // passed to insertHome.
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // when a column lookup throws; after release, _statement must not be used again.
      _cursor.close();
      _statement.release();
    }
  }
}
