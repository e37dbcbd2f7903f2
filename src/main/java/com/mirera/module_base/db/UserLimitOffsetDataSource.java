/*
 * Turns each page's cursor over the `user` table into a list of UserBean for Room's paging
 * LimitOffsetDataSource, which passes every loaded page's cursor to convertRows. convertRows
 * resolves all 27 column positions by name once, then walks the remaining rows and builds one bean
 * per row with the same field order and type conversions as the single-row lookup in UserDao_Impl.
 * A column renamed in the table, or a constructor parameter reordered in UserBean, has to be
 * changed in both places.
 */
package com.mirera.module_base.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.mirera.module_base.db.bean.UserBean;

import java.util.List;

public class UserLimitOffsetDataSource extends LimitOffsetDataSource<UserBean> {

    protected UserLimitOffsetDataSource() {
        super((RoomDatabase) null, (RoomSQLiteQuery) null, false, (String[]) null);
    }

    @Override
    public List<UserBean> convertRows(Cursor cursor) {
        // Column positions are resolved by name before the loop, so each row is read by index;
        // getColumnIndexOrThrow throws at once if the query result lacks any of the 27 columns.
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
        final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(cursor, "user_code");
        final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(cursor, "token");
        final int _cursorIndexOfRcToken = CursorUtil.getColumnIndexOrThrow(cursor, "rc_token");
        final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(cursor, "nickname");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
        final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
        final int _cursorIndexOfBigIcon = CursorUtil.getColumnIndexOrThrow(cursor, "bigIcon");
        final int _cursorIndexOfCurrentVipImage = CursorUtil.getColumnIndexOrThrow(cursor, "current_vip_image");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
        final int _cursorIndexOfNowExp = CursorUtil.getColumnIndexOrThrow(cursor, "now_exp");
        final int _cursorIndexOfNextExp = CursorUtil.getColumnIndexOrThrow(cursor, "next_exp");
        final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(cursor, "level");
        final int _cursorIndexOfHasSecurity = CursorUtil.getColumnIndexOrThrow(cursor, "has_security");
        final int _cursorIndexOfIsBuildOpenid = CursorUtil.getColumnIndexOrThrow(cursor, "is_build_openid");
        final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(cursor, "popularity");
        final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(cursor, "attention");
        final int _cursorIndexOfFans = CursorUtil.getColumnIndexOrThrow(cursor, "fans");
        final int _cursorIndexOfCharm = CursorUtil.getColumnIndexOrThrow(cursor, "charm");
        final int _cursorIndexOfRemaining = CursorUtil.getColumnIndexOrThrow(cursor, "remaining");
        final int _cursorIndexOfIncome = CursorUtil.getColumnIndexOrThrow(cursor, "income");
        final int _cursorIndexOfWithdrawal = CursorUtil.getColumnIndexOrThrow(cursor, "withdrawal");
        final int _cursorIndexOfDiamond = CursorUtil.getColumnIndexOrThrow(cursor, "diamond");
        final int _cursorIndexOfCoupon = CursorUtil.getColumnIndexOrThrow(cursor, "coupon");
        final int _cursorIndexOfGold = CursorUtil.getColumnIndexOrThrow(cursor, "gold");
        // The list is sized from getCount() so it does not grow while filling; a cursor with no
        // rows yields an empty list, not null.
        final java.util.List<com.mirera.module_base.db.bean.UserBean> _result = new java.util.ArrayList<com.mirera.module_base.db.bean.UserBean>(cursor.getCount());
        // moveToNext starts from the cursor's current position, so the cursor is expected to sit
        // before its first row; one already advanced would lose the rows before its position.
        while(cursor.moveToNext()) {
            final com.mirera.module_base.db.bean.UserBean _item;
            final String _tmpUser_id;
            // Text columns keep SQL NULL as a Java null instead of calling getString on a null
            // cell.
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUser_id = null;
            } else {
                _tmpUser_id = cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpUser_code;
            if (cursor.isNull(_cursorIndexOfUserCode)) {
                _tmpUser_code = null;
            } else {
                _tmpUser_code = cursor.getString(_cursorIndexOfUserCode);
            }
            final String _tmpToken;
            if (cursor.isNull(_cursorIndexOfToken)) {
                _tmpToken = null;
            } else {
                _tmpToken = cursor.getString(_cursorIndexOfToken);
            }
            final String _tmpRc_token;
            if (cursor.isNull(_cursorIndexOfRcToken)) {
                _tmpRc_token = null;
            } else {
                _tmpRc_token = cursor.getString(_cursorIndexOfRcToken);
            }
            final String _tmpNickname;
            if (cursor.isNull(_cursorIndexOfNickname)) {
                _tmpNickname = null;
            } else {
                _tmpNickname = cursor.getString(_cursorIndexOfNickname);
            }
            final String _tmpPhone;
            if (cursor.isNull(_cursorIndexOfPhone)) {
                _tmpPhone = null;
            } else {
                _tmpPhone = cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpArea_code;
            if (cursor.isNull(_cursorIndexOfAreaCode)) {
                _tmpArea_code = null;
            } else {
                _tmpArea_code = cursor.getString(_cursorIndexOfAreaCode);
            }
            final String _tmpIcon;
            if (cursor.isNull(_cursorIndexOfIcon)) {
                _tmpIcon = null;
            } else {
                _tmpIcon = cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpBigIcon;
            if (cursor.isNull(_cursorIndexOfBigIcon)) {
                _tmpBigIcon = null;
            } else {
                _tmpBigIcon = cursor.getString(_cursorIndexOfBigIcon);
            }
            final String _tmpCurrent_vip_image;
            if (cursor.isNull(_cursorIndexOfCurrentVipImage)) {
                _tmpCurrent_vip_image = null;
            } else {
                _tmpCurrent_vip_image = cursor.getString(_cursorIndexOfCurrentVipImage);
            }
            // Numeric columns are read straight into primitives with no null check, so a NULL
            // stored in them does not come back as a Java null.
            final int _tmpType;
            _tmpType = cursor.getInt(_cursorIndexOfType);
            final int _tmpSex;
            _tmpSex = cursor.getInt(_cursorIndexOfSex);
            final long _tmpNow_exp;
            _tmpNow_exp = cursor.getLong(_cursorIndexOfNowExp);
            final long _tmpNext_exp;
            _tmpNext_exp = cursor.getLong(_cursorIndexOfNextExp);
            final int _tmpLevel;
            _tmpLevel = cursor.getInt(_cursorIndexOfLevel);
            final boolean _tmpHas_security;
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfHasSecurity);
            // The integer column becomes a boolean by testing for non-zero; for example, a stored
            // 1 gives true and 0 gives false.
            _tmpHas_security = _tmp != 0;
            final int _tmpIs_build_openid;
            // Unlike has_security, this column stays an int, matching how the insert binds it
            // unchanged.
            _tmpIs_build_openid = cursor.getInt(_cursorIndexOfIsBuildOpenid);
            final long _tmpPopularity;
            _tmpPopularity = cursor.getLong(_cursorIndexOfPopularity);
            final long _tmpAttention;
            _tmpAttention = cursor.getLong(_cursorIndexOfAttention);
            final long _tmpFans;
            _tmpFans = cursor.getLong(_cursorIndexOfFans);
            final long _tmpCharm;
            _tmpCharm = cursor.getLong(_cursorIndexOfCharm);

            // The last six fields are REAL values read with getDouble, matching the bindDouble
            // calls on the insert side.
            final double _tmpRemaining;
            _tmpRemaining = cursor.getDouble(_cursorIndexOfRemaining);
            final double _tmpIncome;
            _tmpIncome = cursor.getDouble(_cursorIndexOfIncome);
            final double _tmpWithdrawal;
            _tmpWithdrawal = cursor.getDouble(_cursorIndexOfWithdrawal);
            final double _tmpDiamond;
            _tmpDiamond = cursor.getDouble(_cursorIndexOfDiamond);
            final double _tmpCoupon;
            _tmpCoupon = cursor.getDouble(_cursorIndexOfCoupon);
            final double _tmpGold;
            _tmpGold = cursor.getDouble(_cursorIndexOfGold);
            // The arguments must follow UserBean's constructor order; neighbours of the same type,
            // such as the long fields popularity, attention, fans and charm, would still compile
            // if swapped but would land in the wrong fields.
            _item = new com.mirera.module_base.db.bean.UserBean(_tmpUser_id,_tmpUser_code,_tmpToken,_tmpRc_token,_tmpNickname,_tmpPhone,_tmpArea_code,_tmpIcon,_tmpBigIcon,_tmpCurrent_vip_image,_tmpType,_tmpSex,_tmpNow_exp,_tmpNext_exp,_tmpLevel,_tmpHas_security,_tmpIs_build_openid,_tmpPopularity,_tmpAttention,_tmpFans,_tmpCharm,_tmpRemaining,_tmpIncome,_tmpWithdrawal,_tmpDiamond,_tmpCoupon,_tmpGold);
            _result.add(_item);
        }
        // Rows come back in the order the cursor returned them, one bean per row.
        return _result;
    }
}
