// Part of the backend stand-in: a business error (or a login failure) that becomes the reply's ApiState/ApiMsg.
package com.ixrolio.part.time.onlinenew.server;

public class ApiError extends RuntimeException {
    public final String state;

    /** A business error with ApiState "101". */
    public ApiError(String msg) {
        this(Reply.FAIL, msg);
    }

    public ApiError(String state, String msg) {
        super(msg);
        this.state = state;
    }
}
