// Part of the backend stand-in: all server state, in memory for the life of the process.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * Handlers run while holding this object's monitor; code outside a handler (a test playing an admin)
 * should use the synchronized methods or lock the store itself before touching the maps.
 */
public final class Store {
    public static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** How long an SMS code stays valid; tests may shorten it. */
    public long codeTtlMillis = 10 * 60 * 1000L;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Third-party login (QQ/WeChat openid, LoginName) → UserID. */
    public final Map<String, Integer> thirdLogins = new HashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    /** Every job published, by JobID. */
    public final Map<Integer, Job> jobs = new LinkedHashMap<>();
    /** Applications to jobs, by UserPartJobID. */
    public final Map<Integer, Application> applications = new LinkedHashMap<>();
    /** Salary slips, one per worker paid by CompanySign, by their own id. */
    public final Map<Integer, Slip> slips = new LinkedHashMap<>();
    /** Saved jobs of every user, by their own id. */
    public final Map<Integer, Favourite> favourites = new LinkedHashMap<>();
    /** Job intention and real-name submission by UserID. */
    public final Map<Integer, JobIntent> intentions = new HashMap<>();
    public final Map<Integer, RealNameAuth> realNameAuths = new HashMap<>();
    /** Reference data, read at start from the data files beside the server. */
    public final List<JobType> jobTypes = JobType.load("job_types.json");
    public final List<String> schools = strings("schools.json");
    /** Every SMS sent, oldest first. */
    public final List<Sms> sentSms = new ArrayList<>();
    /** Social feed posts by id. */
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    /** Pending friend requests, oldest first. */
    public final List<FriendApply> friendApplies = new ArrayList<>();
    /** Friendships, kept on both sides: user id → the ids of that user's friends. */
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    public final List<Report> reports = new ArrayList<>();
    /** The last location each user sent with the hall: user id → {longitude, latitude}. */
    public final Map<Integer, double[]> locations = new HashMap<>();
    private final Map<String, Sms> liveCodes = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /** All users' money record books, in the order written. */
    public final List<MoneyRecord> moneyRecords = new ArrayList<>();
    public final Map<Integer, WalletAccount> walletAccounts = new LinkedHashMap<>();
    /** Recharge orders by SN. */
    public final Map<String, Recharge> recharges = new HashMap<>();
    /** The merchant key the payment provider's notices carry (the provider's stand-in PayTask knows it too). */
    public String payNotifyKey = "PART_TIME_PAY_NOTIFY_KEY";

    /** The next id of that kind of record ("user", "photo", ...), starting at 1. */
    public synchronized int nextId(String kind) {
        int id = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, id);
        return id;
    }

    // ---- users ----

    /** The user with that id (as sent in UserID), or null. */
    public synchronized User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user of that phone and UserType, or null. */
    public synchronized User findUser(String phone, String type) {
        for (User u : users.values()) {
            if (u.userName.equals(phone) && u.type.equals(type)) return u;
        }
        return null;
    }

    /** Creates a user; password may be null for none. */
    public synchronized User addUser(String type, String phone, String password) {
        User u = new User(nextId("user"), type, phone);
        if (password != null) u.pwdHash = hash(password);
        users.put(u.id, u);
        return u;
    }

    public synchronized void setPassword(User u, String password) {
        u.pwdHash = hash(password);
    }

    public synchronized boolean checkPassword(User u, String password) {
        return !u.pwdHash.isEmpty() && u.pwdHash.equals(hash(password));
    }

    /** Gives the user a new random token, which replaces the previous one. */
    public synchronized String issueToken(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        return u.token;
    }

    // ---- SMS codes ----

    /** Makes a new 6-digit code for the phone (replacing an older one), "sends" it to the log and keeps it. */
    public synchronized Sms sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        Sms sms = new Sms(phone, code, now, now + codeTtlMillis);
        sentSms.add(sms);
        liveCodes.put(phone, sms);
        System.out.println("SMS to " + phone + ": " + code);
        return sms;
    }

    /** True when code is the phone's live, unexpired code; a matching code is consumed. */
    public synchronized boolean useCode(String phone, String code) {
        Sms sms = liveCodes.get(phone);
        if (sms == null || code.isEmpty() || !sms.code.equals(code)) return false;
        liveCodes.remove(phone);
        return System.currentTimeMillis() <= sms.expiresAt;
    }

    /** The code of the last SMS sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = sentSms.size() - 1; i >= 0; i--) {
            if (sentSms.get(i).phone.equals(phone)) return sentSms.get(i).code;
        }
        return null;
    }

    // ---- album ----

    public synchronized Photo addPhoto(User u, String url) {
        Photo p = new Photo(nextId("photo"), u.id, url);
        photos.put(p.id, p);
        return p;
    }

    /** Makes p the user's only default photo and its URL the user's Avatar. */
    public synchronized void setAvatar(User u, Photo p) {
        for (Photo x : photos.values()) {
            if (x.userId == u.id) x.isDefault = x == p;
        }
        u.avatar = p.url;
    }

    /** The user's album, newest first. */
    public synchronized List<Photo> photosOf(User u) {
        List<Photo> mine = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (p.userId == u.id) mine.add(p);
        }
        return newestFirst(mine, p -> p.id);
    }

    // ---- wallet: pay password, ledger, bound accounts, recharge orders ----

    public synchronized void setPayPwd(User u, String payPwd) {
        u.payPwdHash = hash(payPwd);
    }

    public synchronized boolean checkPayPwd(User u, String payPwd) {
        return !u.payPwdHash.isEmpty() && u.payPwdHash.equals(hash(payPwd));
    }

    /** Writes an entry in one of the user's books; the balances are the caller's to change. */
    public synchronized MoneyRecord addRecord(User u, MoneyRecord.Book book, String title, BigDecimal amount, String symbol) {
        Date now = new Date();
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%06d", nextId("moneyRecord") % 1_000_000);
        MoneyRecord r = new MoneyRecord(sn, u.id, book, title, amount, symbol,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        moneyRecords.add(r);
        return r;
    }

    /** Raises the balance and writes an income entry "+". */
    public synchronized void credit(User u, BigDecimal amount, String title) {
        u.balance = u.balance.add(amount);
        addRecord(u, MoneyRecord.Book.INCOME, title, amount, "+");
    }

    /** Lowers the balance and writes an expense entry "-"; refused above the balance. */
    public synchronized void debit(User u, BigDecimal amount, String title) {
        if (amount.compareTo(u.balance) > 0) throw new ApiError("余额不足");
        u.balance = u.balance.subtract(amount);
        addRecord(u, MoneyRecord.Book.COST, title, amount, "-");
    }

    /** One book of the user, newest first. */
    public synchronized List<MoneyRecord> records(User u, MoneyRecord.Book book) {
        List<MoneyRecord> mine = new ArrayList<>();
        for (MoneyRecord r : moneyRecords) {
            if (r.userId == u.id && r.book == book) mine.add(r);
        }
        mine.sort(Comparator.comparing((MoneyRecord r) -> r.sn).reversed());
        return mine;
    }

    /** The user's account of that type, or null. */
    public synchronized WalletAccount account(User u, String type) {
        for (WalletAccount a : walletAccounts.values()) {
            if (a.userId == u.id && a.type.equals(type)) return a;
        }
        return null;
    }

    /** The user's account of that type, made when there is none yet. */
    public synchronized WalletAccount bindAccount(User u, String type) {
        WalletAccount a = account(u, type);
        if (a == null) {
            a = new WalletAccount(nextId("walletAccount"), u.id, type);
            walletAccounts.put(a.id, a);
        }
        return a;
    }

    public synchronized Recharge addRecharge(User u, BigDecimal amount) {
        String sn = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextId("recharge") % 1_000_000);
        Recharge r = new Recharge(sn, u.id, amount);
        recharges.put(sn, r);
        return r;
    }

    /** Removes the user's photo; when it was the avatar, the newest photo left (or none) becomes it. */
    public synchronized void deletePhoto(User u, Photo p) {
        photos.remove(p.id);
        if (!p.isDefault) return;
        List<Photo> left = photosOf(u);
        if (left.isEmpty()) {
            u.avatar = "";
        } else {
            setAvatar(u, left.get(0));
        }
    }

    // ---- applications and favourites ----

    /** The user's application to the job, or null. */
    public synchronized Application application(User u, Job j) {
        for (Application a : applications.values()) {
            if (a.userId == u.id && a.jobId == j.id) return a;
        }
        return null;
    }

    /** How many applications the job has (its Enrollment), less those the workers cancelled. */
    public synchronized int enrollment(Job j) {
        int n = 0;
        for (Application a : applications.values()) {
            if (a.jobId == j.id && a.status != Application.CANCELLED) n++;
        }
        return n;
    }

    /** The user's favourite of the job, or null. */
    public synchronized Favourite favourite(User u, Job j) {
        for (Favourite f : favourites.values()) {
            if (f.userId == u.id && f.jobId == j.id) return f;
        }
        return null;
    }

    // ---- helpers ----

    /** The text of a data file under the server's resources. */
    static String readData(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> strings(String name) {
        org.json.JSONArray a = new org.json.JSONArray(readData(name));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
        return list;
    }

    /** A copy of the items ordered by descending id. */
    public static <T> List<T> newestFirst(Collection<T> items, ToIntFunction<T> id) {
        List<T> list = new ArrayList<>(items);
        list.sort(Comparator.comparingInt(id).reversed());
        return list;
    }

    /** Page pageIndex (1-based) of pageSize rows; empty past the end. */
    public static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        if (pageIndex < 1) pageIndex = 1;
        if (pageSize < 1) pageSize = PAGE_SIZE;
        long from = (long) (pageIndex - 1) * pageSize;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + pageSize)));
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
