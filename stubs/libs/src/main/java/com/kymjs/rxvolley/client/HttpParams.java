// Stand-in for RxVolley's HttpParams: holds the raw JSON request body.
package com.kymjs.rxvolley.client;

public class HttpParams {
    private String jsonParams;

    public HttpParams() {
    }

    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    /** The JSON body given to putJsonParams, or null. */
    public String getJsonParams() {
        return jsonParams;
    }
}
