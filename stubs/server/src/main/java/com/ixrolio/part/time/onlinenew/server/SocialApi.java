// Part of the backend stand-in: the social side: posts with images, praises, comments, the hall, friends, reports.
package com.ixrolio.part.time.onlinenew.server;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SocialApi {
    /** Longest side of a thumbnail in pixels. */
    static final int THUMB_SIDE = 200;
    static final int MAX_IMAGES = 9;

    private SocialApi() {
    }

    public static void register(Router r) {
        r.post("ReleaseArticle", true, SocialApi::releaseArticle);
        r.post("SearchReleaseArticle", true, SocialApi::searchArticles);
        r.post("SaveArticleRiokin", true, SocialApi::praise);
        r.post("SearchArticleComment", true, SocialApi::searchComments);
        r.post("SaveArticleComment", true, SocialApi::comment);
        r.post("SearchHall", true, SocialApi::hall);
        r.post("SearchFriends", true, SocialApi::searchFriends);
        r.post("SearchFriendsApply", true, SocialApi::searchApplies);
        r.post("SearchFriendsUserInfo", true, SocialApi::userInfo);
        r.post("AddFriendsApply", true, SocialApi::addApply);
        r.post("AdoptFriendsApply", true, SocialApi::adoptApply);
        r.post("DeleteFriendsApply", true, SocialApi::deleteFriend);
        r.post("ReportUsers", true, SocialApi::report);
    }

    // ---- posts ----

    /** Multipart: Content and DeviceName; every file part is an image (at most 9), stored with a thumbnail. */
    static Reply releaseArticle(Call c) {
        String content = c.required("Content", "请输入发布内容");
        if (c.files.size() > MAX_IMAGES) throw new ApiError("最多上传" + MAX_IMAGES + "张图片");
        Article a = new Article(c.store.nextId("article"), c.user.id, content, c.str("DeviceName"), now());
        for (Upload u : c.files) {
            BufferedImage img = read(u);
            if (a.images.isEmpty()) {
                a.width = img.getWidth();
                a.height = img.getHeight();
            }
            a.images.add(u.url);
            a.thumbs.add(thumbnail(u, img).url);
        }
        c.store.articles.put(a.id, a);
        return Reply.ok("发布成功");
    }

    /** The feed: the user's own posts and those of friends, newest first. */
    static Reply searchArticles(Call c) {
        Set<Integer> authors = new HashSet<>(friendsOf(c.store, c.user.id));
        authors.add(c.user.id);
        List<Article> visible = new ArrayList<>();
        for (Article a : c.store.articles.values()) {
            if (authors.contains(a.userId)) visible.add(a);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(visible, a -> a.id)), a -> articleRow(c, a)));
    }

    /** ReleaseArticleID: one praise per user and post. */
    static Reply praise(Call c) {
        Article a = article(c);
        if (a.praisedBy(c.user.id)) throw new ApiError("已经赞过了");
        a.praises.add(new Article.Praise(c.store.nextId("praise"), c.user.id, now()));
        return Reply.ok("点赞成功");
    }

    /** ReleaseArticleID: a page of comments newest first in data, every praise newest first in data_riokin. */
    static Reply searchComments(Call c) {
        Article a = article(c);
        JSONArray comments = Reply.array(c.page(Store.newestFirst(a.comments, x -> x.id)), x -> {
            JSONObject o = author(c.store, x.userId);
            o.put("ArticleCommentID", String.valueOf(x.id));
            o.put("CommContent", x.content);
            o.put("Createdt", x.createdt);
            return o;
        });
        JSONArray praises = Reply.array(Store.newestFirst(a.praises, x -> x.id), x -> {
            JSONObject o = author(c.store, x.userId);
            o.put("ArticleRiokinID", String.valueOf(x.id));
            o.put("Createdt", x.createdt);
            return o;
        });
        return Reply.ok("查询成功", comments).with("data_riokin", praises);
    }

    /** ReleaseArticleID, CommContent. */
    static Reply comment(Call c) {
        Article a = article(c);
        String content = c.required("CommContent", "请输入评论内容");
        a.comments.add(new Article.Comment(c.store.nextId("comment"), c.user.id, content, now()));
        return Reply.ok("评论成功");
    }

    // ---- people ----

    /**
     * Every other user. With Longitude and Latitude the caller's location is kept, and users with a known
     * location come first, nearest first; the rest follow, newest first.
     */
    static Reply hall(Call c) {
        double[] here = null;
        try {
            if (!c.str("Longitude").isEmpty() && !c.str("Latitude").isEmpty()) {
                here = new double[]{Double.parseDouble(c.str("Longitude")), Double.parseDouble(c.str("Latitude"))};
                c.store.locations.put(c.user.id, here);
            }
        } catch (NumberFormatException e) {
            throw new ApiError("位置格式不正确");
        }
        final double[] from = here;
        List<User> others = new ArrayList<>();
        for (User u : Store.newestFirst(c.store.users.values(), u -> u.id)) {
            if (u.id != c.user.id) others.add(u);
        }
        if (from != null) {
            others.sort(Comparator.comparingDouble(u -> distanceKm(from, c.store.locations.get(u.id))));
        }
        return Reply.ok("查询成功", Reply.array(c.page(others), u -> userRow(u, distanceKm(from, c.store.locations.get(u.id)))));
    }

    static Reply searchFriends(Call c) {
        List<User> list = new ArrayList<>();
        for (int id : friendsOf(c.store, c.user.id)) list.add(c.store.users.get(id));
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(list, u -> u.id)), u -> userRow(u, Double.MAX_VALUE)));
    }

    /** Requests to the caller, newest first, as rows of the users who sent them. */
    static Reply searchApplies(Call c) {
        List<FriendApply> mine = new ArrayList<>();
        for (FriendApply f : c.store.friendApplies) {
            if (f.toUserId == c.user.id) mine.add(f);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(mine, f -> f.id)),
                f -> userRow(c.store.users.get(f.fromUserId), Double.MAX_VALUE)));
    }

    /** FriendsUserID: the profile and the friendship as the caller sees it. */
    static Reply userInfo(Call c) {
        User u = other(c);
        String status = friendsOf(c.store, c.user.id).contains(u.id) ? "1" : pending(c.store, c.user.id, u.id) != null ? "0" : "-1";
        JSONObject o = new JSONObject();
        o.put("UserID", u.idStr());
        o.put("RealName", displayName(u));
        o.put("Avatar", u.avatar);
        o.put("Gender", "1".equals(u.gender) ? "男" : "2".equals(u.gender) ? "女" : "");
        o.put("Email", u.email);
        o.put("UserName", u.userName);
        o.put("EducationLevel", u.educationLevel);
        o.put("GraduateSchool", u.graduateSchool);
        o.put("Mobile", u.mobile.isEmpty() ? u.userName : u.mobile);
        o.put("Age", age(u));
        o.put("FriendsStatus", status);
        o.put("FriendsStatusText", "1".equals(status) ? "删除好友" : "0".equals(status) ? "已发申请" : "加为好友");
        return Reply.ok("查询成功", o);
    }

    /** FriendsUserID: a request from the caller to that user. */
    static Reply addApply(Call c) {
        User u = other(c);
        if (u.id == c.user.id) throw new ApiError("不能添加自己为好友");
        if (friendsOf(c.store, c.user.id).contains(u.id)) throw new ApiError("你们已经是好友了");
        if (pending(c.store, c.user.id, u.id) != null) throw new ApiError("已发送过好友申请");
        c.store.friendApplies.add(new FriendApply(c.store.nextId("friendApply"), c.user.id, u.id));
        return Reply.ok("好友申请已发送");
    }

    /** FriendsUserID: the user whose request to the caller is accepted; the two become friends on both sides. */
    static Reply adoptApply(Call c) {
        User u = other(c);
        if (pending(c.store, u.id, c.user.id) == null) throw new ApiError("没有该好友申请");
        c.store.friendApplies.removeIf(f -> (f.fromUserId == u.id && f.toUserId == c.user.id)
                || (f.fromUserId == c.user.id && f.toUserId == u.id));
        c.store.friends.computeIfAbsent(c.user.id, k -> new HashSet<>()).add(u.id);
        c.store.friends.computeIfAbsent(u.id, k -> new HashSet<>()).add(c.user.id);
        return Reply.ok("已添加好友");
    }

    /** FriendsUserID: ends the friendship on both sides. */
    static Reply deleteFriend(Call c) {
        User u = other(c);
        if (!friendsOf(c.store, c.user.id).contains(u.id)) throw new ApiError("你们还不是好友");
        c.store.friends.get(c.user.id).remove(u.id);
        c.store.friends.get(u.id).remove(c.user.id);
        return Reply.ok("已删除好友");
    }

    /** FriendsUserID: a report against that user, once per pair. */
    static Reply report(Call c) {
        User u = other(c);
        if (u.id == c.user.id) throw new ApiError("不能举报自己");
        for (Report r : c.store.reports) {
            if (r.userId == c.user.id && r.reportedUserId == u.id) throw new ApiError("已经举报过该用户");
        }
        c.store.reports.add(new Report(c.store.nextId("report"), c.user.id, u.id, now()));
        return Reply.ok("举报成功");
    }

    // ---- helpers ----

    private static Article article(Call c) {
        try {
            Article a = c.store.articles.get(Integer.parseInt(c.str("ReleaseArticleID")));
            if (a != null) return a;
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new ApiError("该动态不存在");
    }

    private static User other(Call c) {
        User u = c.store.user(c.str("FriendsUserID"));
        if (u == null) throw new ApiError("该用户不存在");
        return u;
    }

    static Set<Integer> friendsOf(Store store, int userId) {
        Set<Integer> s = store.friends.get(userId);
        return s == null ? new HashSet<>() : s;
    }

    private static FriendApply pending(Store store, int from, int to) {
        for (FriendApply f : store.friendApplies) {
            if (f.fromUserId == from && f.toUserId == to) return f;
        }
        return null;
    }

    /** The name shown for a user: real name, company name, nickname, or "用户" and the id. */
    static String displayName(User u) {
        if (!u.realName.isEmpty()) return u.realName;
        if (!u.companyName.isEmpty()) return u.companyName;
        if (!u.nickName.isEmpty()) return u.nickName;
        return "用户" + u.id;
    }

    /** Whole years since Birthday (yyyy-MM-dd), "" without one. */
    static String age(User u) {
        if (u.birthday.isEmpty()) return "";
        return String.valueOf(Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears());
    }

    /** Great-circle distance in km between {longitude, latitude} points; MAX_VALUE when one is unknown. */
    static double distanceKm(double[] a, double[] b) {
        if (a == null || b == null) return Double.MAX_VALUE;
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** A row of the hall, friends and request lists (ParserUtils.parseGetFriendList). */
    private static JSONObject userRow(User u, double km) {
        JSONObject o = new JSONObject();
        o.put("UserID", u.idStr());
        o.put("RealName", displayName(u));
        o.put("Birthday", u.birthday);
        o.put("Avatar", u.avatar);
        o.put("Mobile", u.mobile.isEmpty() ? u.userName : u.mobile);
        o.put("Gender", u.gender);
        o.put("GenderValue", "1".equals(u.gender) ? "男" : "2".equals(u.gender) ? "女" : "");
        o.put("Distance", km == Double.MAX_VALUE ? "" : String.format(Locale.ROOT, "%.1fkm", km));
        o.put("Age", age(u));
        return o;
    }

    /** UserID, NickName and Avatar of the author of a comment or praise. */
    private static JSONObject author(Store store, int userId) {
        User u = store.users.get(userId);
        JSONObject o = new JSONObject();
        o.put("UserID", u.idStr());
        o.put("NickName", displayName(u));
        o.put("Avatar", u.avatar);
        return o;
    }

    private static JSONObject articleRow(Call c, Article a) {
        JSONObject o = author(c.store, a.userId);
        o.remove("UserID");
        o.put("ReleaseArticleID", String.valueOf(a.id));
        o.put("Content", a.content);
        o.put("DeviceName", a.deviceName);
        o.put("ReviewCount", String.valueOf(a.comments.size()));
        o.put("GoodCount", String.valueOf(a.praises.size()));
        o.put("ForwardCount", "0");
        o.put("Createdt", a.createdt);
        o.put("ImageCount", String.valueOf(a.images.size()));
        o.put("Width", String.valueOf(a.width));
        o.put("Height", String.valueOf(a.height));
        JSONArray images = new JSONArray();
        for (int i = 0; i < a.images.size(); i++) {
            JSONObject img = new JSONObject();
            img.put("ArticleImage", a.images.get(i));
            img.put("ArticleImage_T", a.thumbs.get(i));
            images.put(img);
        }
        o.put("ArticleImageList", images);
        o.put("IsRiokin", a.praisedBy(c.user.id) ? "1" : "0");
        return o;
    }

    private static BufferedImage read(Upload u) {
        try {
            BufferedImage img = ImageIO.read(u.file);
            if (img == null) throw new ApiError("图片格式不正确");
            return img;
        } catch (IOException e) {
            throw new ApiError("图片格式不正确");
        }
    }

    /** A JPEG at most THUMB_SIDE pixels on its longest side, stored beside the image. */
    private static Upload thumbnail(Upload u, BufferedImage img) {
        double scale = Math.min(1.0, (double) THUMB_SIDE / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            String base = u.url.substring(0, u.url.length() - ("files/" + u.name).length());
            return Upload.save("thumb", "t_" + u.name + ".jpg", out.toByteArray(), base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
