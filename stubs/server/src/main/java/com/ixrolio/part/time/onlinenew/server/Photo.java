// Part of the backend stand-in: a photo of a user's album; the default one is the user's avatar.
package com.ixrolio.part.time.onlinenew.server;

import org.json.JSONObject;

public final class Photo {
    public final int id;
    public final int userId;
    public final String url;
    public boolean isDefault;

    public Photo(int id, int userId, String url) {
        this.id = id;
        this.userId = userId;
        this.url = url;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("UserAlbumID", String.valueOf(id));
        o.put("Avatar", url);
        o.put("IsDefault", isDefault ? "1" : "0");
        return o;
    }
}
