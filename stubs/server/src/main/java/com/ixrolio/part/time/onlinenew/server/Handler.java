// Part of the backend stand-in: one endpoint's code, called by the Router with the parsed request.
package com.ixrolio.part.time.onlinenew.server;

@FunctionalInterface
public interface Handler {
    /** Returns the reply; a business error is thrown as an {@link ApiError}. */
    Reply handle(Call call);
}
