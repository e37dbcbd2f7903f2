/*
 * Implements UserDao for the `user` table on top of Room: inserts replace rows on conflict,
 * deletes match on user_id, and a lookup returns the first row whose token matches. The
 * constructor builds each statement adapter once against the shared RoomDatabase. insertUsers and
 * deleteUsers run their adapter inside a transaction, while findUserByToken binds the token into a
 * pooled query, maps one row into a UserBean and then frees the cursor and the statement. The 27
 * columns appear in the same order in the INSERT column list, the bind calls and the UserBean
 * constructor call on the read side, so all three must stay in step.
 */
package com.mirera.module_base.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mirera.module_base.db.bean.UserBean;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that compiles every statement and owns the transactions around the writes;
   * findUserByToken also queries through it.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert, so the INSERT statement is compiled
   * against __db rather than rebuilt per call.
   */
  public final EntityInsertionAdapter<UserBean> __insertionAdapterOfUserBean;

  /**
   * Binds only user_id, so a delete matches a stored row by that key alone and ignores every other
   * field of the bean passed in.
   */
  public final EntityDeletionOrUpdateAdapter<UserBean> __deletionAdapterOfUserBean;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a bean whose key already exists removes the old row and
    // writes the new one instead of failing, so insertUsers also serves as an upsert.
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user` (`user_id`,`user_code`,`token`,`rc_token`,`nickname`,`phone`,`area_code`,`icon`,`bigIcon`,`current_vip_image`,`type`,`sex`,`now_exp`,`next_exp`,`level`,`has_security`,`is_build_openid`,`popularity`,`attention`,`fans`,`charm`,`remaining`,`income`,`withdrawal`,`diamond`,`coupon`,`gold`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Each text field takes an explicit NULL branch because bindString does not accept null;
        // placeholders 1 to 10 follow the column order of the query above.
        if (value.getUser_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUser_id());
        }
        if (value.getUser_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_code());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getRc_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRc_token());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getArea_code() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArea_code());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBigIcon());
        }
        if (value.getCurrent_vip_image() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrent_vip_image());
        }
        // From here every field is a primitive and is bound with no null branch: placeholders 11
        // to 21 take integers and 22 to 27 take doubles.
        stmt.bindLong(11, value.getType());
        stmt.bindLong(12, value.getSex());
        stmt.bindLong(13, value.getNow_exp());
        stmt.bindLong(14, value.getNext_exp());
        stmt.bindLong(15, value.getLevel());
        final int _tmp;
        // The boolean is stored as an integer, so true binds 1 and false binds 0; findUserByToken
        // maps any non-zero value back to true.
        _tmp = value.getHas_security() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        // This field is already an int and is stored unchanged, unlike has_security, so values
        // other than 0 and 1 survive the round trip.
        stmt.bindLong(17, value.is_build_openid());
        stmt.bindLong(18, value.getPopularity());
        stmt.bindLong(19, value.getAttention());
        stmt.bindLong(20, value.getFans());
        stmt.bindLong(21, value.getCharm());
        // The last six fields are bound with bindDouble and read back with getDouble, so their
        // Java type is double on both sides.
        stmt.bindDouble(22, value.getRemaining());
        stmt.bindDouble(23, value.getIncome());
        stmt.bindDouble(24, value.getWithdrawal());
        stmt.bindDouble(25, value.getDiamond());
        stmt.bindDouble(26, value.getCoupon());
        stmt.bindDouble(27, value.getGold());
      }
    };
    // A bean whose user_id is null binds NULL here, and in SQL `user_id = NULL` matches no row, so
    // that bean deletes nothing and adds 0 to the count.
    this.__deletionAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUser_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUser_id());
        }
      }
    };
    // Built but not kept; no method of this DAO uses the update statement.
    new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict stop the statement with an error instead of
        // replacing another row.
        return "UPDATE OR ABORT `user` SET `user_id` = ?,`user_code` = ?,`token` = ?,`rc_token` = ?,`nickname` = ?,`phone` = ?,`area_code` = ?,`icon` = ?,`bigIcon` = ?,`current_vip_image` = ?,`type` = ?,`sex` = ?,`now_exp` = ?,`next_exp` = ?,`level` = ?,`has_security` = ?,`is_build_openid` = ?,`popularity` = ?,`attention` = ?,`fans` = ?,`charm` = ?,`remaining` = ?,`income` = ?,`withdrawal` = ?,`diamond` = ?,`coupon` = ?,`gold` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.getUser_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUser_id());
        }
        if (value.getUser_code() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_code());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getRc_token() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRc_token());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getArea_code() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArea_code());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIcon());
        }
        if (value.getBigIcon() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBigIcon());
        }
        if (value.getCurrent_vip_image() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCurrent_vip_image());
        }
        stmt.bindLong(11, value.getType());
        stmt.bindLong(12, value.getSex());
        stmt.bindLong(13, value.getNow_exp());
        stmt.bindLong(14, value.getNext_exp());
        stmt.bindLong(15, value.getLevel());
        final int _tmp;
        _tmp = value.getHas_security() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.is_build_openid());
        stmt.bindLong(18, value.getPopularity());
        stmt.bindLong(19, value.getAttention());
        stmt.bindLong(20, value.getFans());
        stmt.bindLong(21, value.getCharm());
        stmt.bindDouble(22, value.getRemaining());
        stmt.bindDouble(23, value.getIncome());
        stmt.bindDouble(24, value.getWithdrawal());
        stmt.bindDouble(25, value.getDiamond());
        stmt.bindDouble(26, value.getCoupon());
        stmt.bindDouble(27, value.getGold());
        // Placeholder 28 is the WHERE key, bound from the same user_id as placeholder 1, so the
        // update rewrites the row in place under its current id.
        if (value.getUser_id() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUser_id());
        }
      }
    };
    // Built but not kept; no method of this DAO uses the clear statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Having no WHERE clause, this statement removes every row in the table.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public void insertUsers(UserBean... user) {
    // Room check that throws when this blocking method is called from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the whole varargs batch atomic: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written.
    __db.beginTransaction();
    try {
      // The adapter inserts each element of the array in turn; an empty array writes nothing and
      // commits an empty transaction.
      __insertionAdapterOfUserBean.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUsers(UserBean... user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the total number of rows its deletes affected; for example, passing
      // three beans when only two are stored returns 2.
      _total += __deletionAdapterOfUserBean.handleMultiple(user);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block, and because the success flag is
      // already set there, endTransaction commits.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserBean findUserByToken(final String token) {
    // A null token binds NULL, and `token = NULL` never matches in SQL, so that call always
    // returns null.
    final String _sql = "SELECT * FROM user WHERE token = ?";
    // The statement comes from Room's pool with one argument slot and must go back through
    // release(), which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, token);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every column position is looked up by name once, before any row is read;
      // getColumnIndexOrThrow throws if the result lacks any of these columns.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "user_code");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRcToken = CursorUtil.getColumnIndexOrThrow(_cursor, "rc_token");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "area_code");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "bigIcon");
      final int _cursorIndexOfCurrentVipImage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_vip_image");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfNowExp = CursorUtil.getColumnIndexOrThrow(_cursor, "now_exp");
      final int _cursorIndexOfNextExp = CursorUtil.getColumnIndexOrThrow(_cursor, "next_exp");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHasSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "has_security");
      final int _cursorIndexOfIsBuildOpenid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_build_openid");
      final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfFans = CursorUtil.getColumnIndexOrThrow(_cursor, "fans");
      final int _cursorIndexOfCharm = CursorUtil.getColumnIndexOrThrow(_cursor, "charm");
      final int _cursorIndexOfRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining");
      final int _cursorIndexOfIncome = CursorUtil.getColumnIndexOrThrow(_cursor, "income");
      final int _cursorIndexOfWithdrawal = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawal");
      final int _cursorIndexOfDiamond = CursorUtil.getColumnIndexOrThrow(_cursor, "diamond");
      final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(_cursor, "coupon");
      final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(_cursor, "gold");
      final UserBean _result;
      // Only the first row is read. If several rows share the token, the others are ignored, and
      // which one comes first is not fixed because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpUser_id;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUser_id = null;
        } else {
          _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUser_code;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUser_code = null;
        } else {
          _tmpUser_code = _cursor.getString(_cursorIndexOfUserCode);
        }
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final String _tmpRc_token;
        if (_cursor.isNull(_cursorIndexOfRcToken)) {
          _tmpRc_token = null;
        } else {
          _tmpRc_token = _cursor.getString(_cursorIndexOfRcToken);
        }
        final String _tmpNickname;
        if (_cursor.isNull(_cursorIndexOfNickname)) {
          _tmpNickname = null;
        } else {
          _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        }
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        final String _tmpArea_code;
        if (_cursor.isNull(_cursorIndexOfAreaCode)) {
          _tmpArea_code = null;
        } else {
          _tmpArea_code = _cursor.getString(_cursorIndexOfAreaCode);
        }
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final String _tmpBigIcon;
        if (_cursor.isNull(_cursorIndexOfBigIcon)) {
          _tmpBigIcon = null;
        } else {
          _tmpBigIcon = _cursor.getString(_cursorIndexOfBigIcon);
        }
        final String _tmpCurrent_vip_image;
        if (_cursor.isNull(_cursorIndexOfCurrentVipImage)) {
          _tmpCurrent_vip_image = null;
        } else {
          _tmpCurrent_vip_image = _cursor.getString(_cursorIndexOfCurrentVipImage);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        final long _tmpNow_exp;
        _tmpNow_exp = _cursor.getLong(_cursorIndexOfNowExp);
        final long _tmpNext_exp;
        _tmpNext_exp = _cursor.getLong(_cursorIndexOfNextExp);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final boolean _tmpHas_security;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasSecurity);
        // Any non-zero stored value reads as true; for example, 1 or 2 both give true and only 0
        // gives false.
        _tmpHas_security = _tmp != 0;
        final int _tmpIs_build_openid;
        _tmpIs_build_openid = _cursor.getInt(_cursorIndexOfIsBuildOpenid);
        final long _tmpPopularity;
        _tmpPopularity = _cursor.getLong(_cursorIndexOfPopularity);
        final long _tmpAttention;
        _tmpAttention = _cursor.getLong(_cursorIndexOfAttention);
        final long _tmpFans;
        _tmpFans = _cursor.getLong(_cursorIndexOfFans);
        final long _tmpCharm;
        _tmpCharm = _cursor.getLong(_cursorIndexOfCharm);
        final double _tmpRemaining;
        _tmpRemaining = _cursor.getDouble(_cursorIndexOfRemaining);
        final double _tmpIncome;
        _tmpIncome = _cursor.getDouble(_cursorIndexOfIncome);
        final double _tmpWithdrawal;
        _tmpWithdrawal = _cursor.getDouble(_cursorIndexOfWithdrawal);
        final double _tmpDiamond;
        _tmpDiamond = _cursor.getDouble(_cursorIndexOfDiamond);
        final double _tmpCoupon;
        _tmpCoupon = _cursor.getDouble(_cursorIndexOfCoupon);
        final double _tmpGold;
        _tmpGold = _cursor.getDouble(_cursorIndexOfGold);
        // The arguments must follow the constructor's parameter order exactly; swapping two
        // neighbours of the same type, such as the long fields popularity and attention, would
        // still compile but silently exchange their values.
        _result = new UserBean(_tmpUser_id,_tmpUser_code,_tmpToken,_tmpRc_token,_tmpNickname,_tmpPhone,_tmpArea_code,_tmpIcon,_tmpBigIcon,_tmpCurrent_vip_image,_tmpType,_tmpSex,_tmpNow_exp,_tmpNext_exp,_tmpLevel,_tmpHas_security,_tmpIs_build_openid,_tmpPopularity,_tmpAttention,_tmpFans,_tmpCharm,_tmpRemaining,_tmpIncome,_tmpWithdrawal,_tmpDiamond,_tmpCoupon,_tmpGold);
      } else {
        // No matching row gives null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns both even when a column
      // lookup or row read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /** The type converters this DAO needs (none), as the database class asks since Room 2.4. */
  public static java.util.List<Class<?>> getRequiredConverters() {
    return java.util.Collections.emptyList();
  }
}
