/*
 * Declares a paging DataSource.Factory keyed by Integer positions that produces UserBean items.
 */
package com.mirera.module_base.db;

import androidx.paging.DataSource;

import com.mirera.module_base.db.bean.UserBean;

public class UserDataSourceFactory extends DataSource.Factory<Integer, UserBean> {
    @Override
    public DataSource create() {
        throw null;
    }
}
