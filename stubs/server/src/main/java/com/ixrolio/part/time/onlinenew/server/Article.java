// Part of the backend stand-in: a post of the social feed with its images, comments and praises.
package com.ixrolio.part.time.onlinenew.server;

import java.util.ArrayList;
import java.util.List;

public final class Article {
    public final int id;
    public final int userId;
    public final String content;
    public final String deviceName;
    public final String createdt;
    /** URLs of the stored images and of their thumbnails, in the order sent. */
    public final List<String> images = new ArrayList<>();
    public final List<String> thumbs = new ArrayList<>();
    /** Pixel size of the first image, 0 without images. */
    public int width, height;
    /** Oldest first. */
    public final List<Comment> comments = new ArrayList<>();
    public final List<Praise> praises = new ArrayList<>();

    public Article(int id, int userId, String content, String deviceName, String createdt) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.deviceName = deviceName;
        this.createdt = createdt;
    }

    public boolean praisedBy(int userId) {
        for (Praise p : praises) {
            if (p.userId == userId) return true;
        }
        return false;
    }

    public static final class Comment {
        public final int id;
        public final int userId;
        public final String content;
        public final String createdt;

        public Comment(int id, int userId, String content, String createdt) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.createdt = createdt;
        }
    }

    public static final class Praise {
        public final int id;
        public final int userId;
        public final String createdt;

        public Praise(int id, int userId, String createdt) {
            this.id = id;
            this.userId = userId;
            this.createdt = createdt;
        }
    }
}
