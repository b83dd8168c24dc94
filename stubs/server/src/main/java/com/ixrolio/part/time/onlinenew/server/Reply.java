// Part of the backend stand-in: the envelope {"ApiState","ApiMsg","data"} every call answers with.
package com.ixrolio.part.time.onlinenew.server;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Reply {
    public static final String OK = "100";
    public static final String FAIL = "101";
    public static final String RELOGIN = "200";
    public static final String NOT_BOUND = "201";
    public static final String PROFILE_INCOMPLETE = "202";

    public final String state;
    public final String msg;
    /** A JSONObject or JSONArray; null is sent as {}. */
    public final Object data;
    /** Top-level keys besides the envelope's, such as CompanySign's "total" or the comments' "data_riokin". */
    private final JSONObject extra = new JSONObject();

    public Reply(String state, String msg, Object data) {
        this.state = state;
        this.msg = msg == null ? "" : msg;
        this.data = data;
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    public static Reply ok(String msg) {
        return new Reply(OK, msg, null);
    }

    /** Adds a top-level key beside ApiState, ApiMsg and data. */
    public Reply with(String key, Object value) {
        extra.put(key, value);
        return this;
    }

    /** The rows as a JSON array, each converted by row. */
    public static <T> JSONArray array(List<T> rows, Function<T, JSONObject> row) {
        JSONArray a = new JSONArray();
        for (T t : rows) a.put(row.apply(t));
        return a;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("ApiState", state);
        o.put("ApiMsg", msg);
        o.put("data", data == null ? new JSONObject() : data);
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            o.put(key, extra.get(key));
        }
        return o;
    }
}
