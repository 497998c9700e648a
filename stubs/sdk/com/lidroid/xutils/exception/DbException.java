/*
 * Stand-in for xUtils (not served by any registry): a failed DbUtils operation.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
