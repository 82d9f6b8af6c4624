/*
 * Stand-in for xUtils 2's ResponseInfo (the library is not served by the registry).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
