/*
 * Implements the raw Callable type, so call() is declared to return Object and may throw
 * Exception.
 */
package com.mirera.module_base.db;

import java.util.concurrent.Callable;

public class UserQueryCallable implements Callable {
    @Override
    public Object call() throws Exception {
        throw null;
    }

    @Override
    public void finalize() {
        throw null;
    }
}
