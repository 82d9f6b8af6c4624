/*
 * Stand-in for xUtils 2's DbException (the library is not served by the registry).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
