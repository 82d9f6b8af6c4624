package com.lorrono.baodiantv.api;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and a message.
 */
public class RequestError {
    private final int code;
    private final String msg;

    public RequestError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
