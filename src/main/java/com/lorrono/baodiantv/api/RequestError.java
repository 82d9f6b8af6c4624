package com.lorrono.baodiantv.api;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and its message.
 */
public class RequestError {
    private final String msg;

    public RequestError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
