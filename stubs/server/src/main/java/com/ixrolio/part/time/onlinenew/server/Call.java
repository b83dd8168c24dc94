// Part of the backend stand-in: what a handler gets: the parameters, the logged-in user, the uploaded files.
package com.ixrolio.part.time.onlinenew.server;

import java.util.List;
import org.json.JSONObject;

public final class Call {
    public final String endpoint;
    public final JSONObject params;
    /** The user named by UserID/Token; null on endpoints that do not require login. */
    public final User user;
    public final List<Upload> files;
    public final Store store;
    /** The server's address as the client reached it, "http://host:port/". */
    public final String baseUrl;

    Call(String endpoint, JSONObject params, User user, List<Upload> files, Store store, String baseUrl) {
        this.endpoint = endpoint;
        this.params = params;
        this.user = user;
        this.files = files;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** On a call open to anyone: the user of UserID when Token is theirs, else null (a guest). */
    public User viewer() {
        User u = store.user(str("UserID"));
        return u != null && !u.token.isEmpty() && u.token.equals(str("Token")) ? u : null;
    }

    /** The parameter as trimmed text, "" when absent. */
    public String str(String key) {
        return text(params, key);
    }

    static String text(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    public int integer(String key, int fallback) {
        return params.optInt(key, fallback);
    }

    /** The parameter as text; throws a business error with msg when it is empty. */
    public String required(String key, String msg) {
        String v = str(key);
        if (v.isEmpty()) throw new ApiError(msg);
        return v;
    }

    /** The page the request asks for (PageIndex 1-based, PageSize default 20) of a newest-first list. */
    public <T> List<T> page(List<T> newestFirst) {
        return Store.page(newestFirst, integer("PageIndex", 1), integer("PageSize", Store.PAGE_SIZE));
    }
}
