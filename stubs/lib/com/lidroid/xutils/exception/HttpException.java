/*
 * Stand-in for xUtils 2's HttpException (the library is not served by the registry).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
