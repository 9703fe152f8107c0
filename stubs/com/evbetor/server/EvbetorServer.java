// Replacement of the app's own server (none answers here): EvbetorApi's endpoints and the HTTPDNS
// look-up on a local port, with users, tokens and purchases kept in memory over catalogue.json.
package com.evbetor.server;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Order;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.Reward;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.data.source.remote.bean.BindPhone;
import com.evbetor.app.data.source.remote.bean.CommentBean;
import com.evbetor.app.data.source.remote.bean.DownloadBean;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.data.source.remote.bean.OrderBean;
import com.evbetor.app.data.source.remote.bean.RewardBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;
import com.evbetor.app.data.source.remote.bean.VoteBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

public final class EvbetorServer {
    /** The system property UrlConfig and DnsCache read the server's base URL from. */
    public static final String PROPERTY = "evbetor.server";
    private static final long TOKEN_LIFE = 2 * 3600 * 1000L;

    private static final Gson gson = new GsonBuilder().setVersion(1.0).create();
    private static final Random random = new Random();
    private static String baseUrl;
    private static JsonObject catalogue;
    private static final Map<Integer, Book> books = new LinkedHashMap<>();
    private static final Map<Integer, List<Chapter>> chapters = new HashMap<>();
    private static final Map<Integer, Long> freeUntil = new HashMap<>();

    private static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, Integer> accessTokens = new HashMap<>();
    private static final Map<String, Long> accessExpiry = new HashMap<>();
    private static final Map<String, Integer> refreshTokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** The login codes QQ's web sign-in page gave out, each to the QQ number it signs in. */
    private static final Map<String, String> qqLoginCodes = new HashMap<>();
    private static final List<Comment> comments = new ArrayList<>();
    private static final Map<String, Integer> commentBooks = new HashMap<>();
    private static final Map<String, PaymentOrder> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> orderUsers = new HashMap<>();
    private static final Set<String> paidOrders = new HashSet<>();
    private static final Set<String> welfareDevices = new HashSet<>();
    private static final List<String> feedbacks = new ArrayList<>();
    private static Update release;
    private static byte[] releaseApk;
    private static int nextId = 1;
    private static int nextPackageId = 1;

    private static final class Account {
        final User user = new User();
        String password;
        /** The QQ number of an account made by QQ's web sign-in. */
        String qq;
        String signDay;
        /** Whether the account had the new-user welfare. */
        boolean welfare;
        byte[] avatar;
        String avatarType;
        final Set<Integer> shelf = new LinkedHashSet<>();
        final Map<Integer, ReadHistory> readLogs = new HashMap<>();
        final Set<Integer> bought = new HashSet<>();
        final List<PaymentCostDetail> costs = new ArrayList<>();
        final Map<String, Integer> costBooks = new HashMap<>();
        final List<Reward> rewards = new ArrayList<>();
        final List<BookPackage> packages = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final Set<String> events = new HashSet<>();
        final Set<String> liked = new HashSet<>();
    }

    /** An error answer: the HTTP status, and the code and message the app's observers read. */
    private static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A web page, answered as HTML. */
    private static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    private EvbetorServer() {
    }

    /**
     * Starts the server once on a free local port, sets the system property to its base URL and
     * returns it.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", EvbetorServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "evbetor-server");
                thread.setDaemon(true);
                return thread;
            }));
            // started from a daemon thread, so its dispatcher is one too and does not keep the JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /**
     * For tests only, standing in for a fresh deployment: forgets every user, session, order,
     * comment and vote, and reads the catalogue again (so one test's reading or votes don't reach
     * the next).
     */
    public static synchronized void reset() throws IOException {
        for (Map<?, ?> map : Arrays.asList(books, chapters, freeUntil, accounts, accessTokens, accessExpiry,
                refreshTokens, smsCodes, qqLoginCodes, commentBooks, orders, orderUsers)) {
            map.clear();
        }
        for (java.util.Collection<?> collection : Arrays.asList(comments, paidOrders, welfareDevices, feedbacks)) {
            collection.clear();
        }
        release = null;
        releaseApk = null;
        load();
    }

    /** The last SMS code "sent" to a phone (also printed when sent), or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The feedback texts sent so far, each after its sender's user id when one was signed in. */
    public static synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /**
     * For tests only, standing in for a session that ended on the server (tokens lapsed or
     * revoked): forgets the user's access and refresh tokens, so the app's next call is refused
     * and its refresh too.
     */
    public static synchronized void endSessions(int userId) {
        accessTokens.values().removeIf(id -> id == userId);
        refreshTokens.values().removeIf(id -> id == userId);
    }

    /**
     * For tests only, standing in for the payment provider's confirmation: marks a recharge order
     * paid and credits its fee to the buyer's coins (1 yuan = 100 coins).
     */
    public static synchronized void payOrder(String orderId) {
        PaymentOrder order = orders.get(orderId);
        if (order != null && paidOrders.add(orderId)) {
            accounts.get(orderUsers.get(orderId)).user.coin += order.coin;
        }
    }

    /**
     * For tests only, standing in for a new release of the app: from now on the update check
     * answers this version, its apk (these bytes) served at apk/evbetor-<versionName>.apk with its
     * SHA-1 as the hash; with apk null it answers the catalogue's version again.
     */
    public static synchronized void release(int versionCode, int minVersionCode, String versionName, byte[] apk) {
        releaseApk = apk;
        release = null;
        if (apk != null) {
            release = new Update();
            release.versionCode = versionCode;
            release.minVersionCode = minVersionCode;
            release.versionName = versionName;
            release.note = "";
            release.url = baseUrl + "apk/evbetor-" + versionName + ".apk";
            try {
                StringBuilder hash = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(apk)) {
                    hash.append(String.format("%02x", b));
                }
                release.hash = hash.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void load() throws IOException {
        try (InputStream in = EvbetorServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement element : catalogue.getAsJsonArray("books")) {
            Book book = gson.fromJson(element, Book.class);
            List<Chapter> list = new ArrayList<>();
            for (JsonElement c : element.getAsJsonObject().getAsJsonArray("chapters")) {
                Chapter chapter = gson.fromJson(c, Chapter.class);
                chapter.bookId = book.id;
                chapter.chapterId = book.id * 1000 + list.size() + 1;
                book.wordsCount += chapter.content.length();
                list.add(chapter);
            }
            book.chapterCount = list.size();
            book.lastChapterId = list.get(list.size() - 1).chapterId;
            book.lastChapterTitle = list.get(list.size() - 1).title;
            books.put(book.id, book);
            chapters.put(book.id, list);
        }
        for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("limit_free").entrySet()) {
            freeUntil.put(Integer.parseInt(e.getKey()), System.currentTimeMillis() + e.getValue().getAsLong() * 1000);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object answer;
            synchronized (EvbetorServer.class) {
                answer = answer(exchange.getRequestURI().getPath().substring(1),
                        query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(),
                        readAll(exchange.getRequestBody()));
            }
            if (answer instanceof String) {
                type = "text/plain; charset=utf-8";
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof Page) {
                type = "text/html; charset=utf-8";
                out = ((Page) answer).html.getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                type = "application/vnd.android.package-archive";
                out = (byte[]) answer;
            } else if (answer instanceof Account) {
                type = ((Account) answer).avatarType;
                out = ((Account) answer).avatar;
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            Fail fail = e instanceof Fail ? (Fail) e : new Fail(400, 400, String.valueOf(e.getMessage()));
            JsonObject body = new JsonObject();
            body.addProperty("code", fail.code);
            body.addProperty("message", fail.getMessage());
            status = fail.status;
            out = body.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Object answer(String path, Map<String, String> q, Headers headers, byte[] body) {
        String auth = headers.getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();
        String json = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            // HTTPDNS: every name is this machine
            case "d":
                return "127.0.0.1";
            // -------------------------------- users -------------------------------- //
            case "phone_verify_code": {
                String phone = required(q.get("phone"), "请输入手机号");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                // No SMS is sent: the zero-padded six-digit code is only printed and stored,
                // replacing any earlier code for that phone, and checkCode removes it once it
                // matches.
                System.out.println("SMS code for " + phone + ": " + code);
                return new JsonObject();
            }
            case "register": {
                SignUpBean bean = gson.fromJson(json, SignUpBean.class);
                checkCode(bean.phone, bean.code);
                if (byPhone(bean.phone) != null) {
                    throw fail("该手机号已注册");
                }
                String password = required(bean.password, "请输入密码");
                Account account = newAccount();
                account.user.nick = bean.nick == null || bean.nick.isEmpty() ? "书友" + account.user.id : bean.nick;
                account.user.mobile = bean.phone;
                account.password = password;
                return login(account);
            }
            case "login": {
                SignInBean bean = gson.fromJson(json, SignInBean.class);
                Account account = byPhone(bean.phone);
                // an account made by QQ has no password until one is set with an SMS code
                if (account == null || account.password == null || !account.password.equals(bean.password)) {
                    throw fail("手机号或密码错误");
                }
                return login(account);
            }
            case "login_qq_web": {
                String qq = qqLoginCodes.remove(String.valueOf(q.get("login_code")));
                if (qq == null) {
                    throw fail("QQ登录已失效，请重新登录");
                }
                Account account = find(new ArrayList<>(accounts.values()), a -> qq.equals(a.qq));
                if (account == null) {
                    account = newAccount();
                    account.user.nick = "QQ用户" + account.user.id;
                    account.qq = qq;
                }
                return login(account);
            }
            case "authorization": {
                Integer id = refreshTokens.remove(String.valueOf(q.get("refresh_token")));
                if (id == null) {
                    throw new Fail(401, -199, "登录已过期，请重新登录");
                }
                return tokens(id);
            }
            case "user_check":
                if (byPhone(q.get("phone")) == null) {
                    throw fail("该手机号未注册");
                }
                return new JsonObject();
            case "reset_pass": {
                // a form: the new password travels in the body, not in the address
                Map<String, String> f = form(json);
                checkCode(f.get("phone"), f.get("code"));
                Account account = byPhone(f.get("phone"));
                if (account == null) {
                    throw fail("该手机号未注册");
                }
                account.password = required(f.get("password"), "请输入密码");
                return new JsonObject();
            }
            case "user":
                return user(me(token, true));
            case "edit_user": {
                Account me = me(token, true);
                me.user.nick = required(gson.fromJson(json, UpdateNick.class).nick, "请输入昵称");
                return user(me);
            }
            case "bind_phone": {
                Account me = me(token, true);
                BindPhone bean = gson.fromJson(json, BindPhone.class);
                checkCode(bean.phone, bean.code);
                Account owner = byPhone(bean.phone);
                if (owner != null && owner != me) {
                    throw fail("该手机号已绑定其他账号");
                }
                me.user.mobile = bean.phone;
                return user(me);
            }
            case "update_avatar": {
                Account me = me(token, true);
                String contentType = headers.getFirst("Content-Type");
                String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
                String text = new String(body, StandardCharsets.ISO_8859_1);
                int start = text.indexOf("\r\n\r\n") + 4;
                String partHeaders = text.substring(0, start).toLowerCase(Locale.US);
                int typeAt = partHeaders.indexOf("content-type:");
                me.avatarType = typeAt < 0 ? "image/jpeg" : partHeaders.substring(typeAt + 13).split("\r\n")[0].trim();
                me.avatar = Arrays.copyOfRange(body, start, text.indexOf(boundary, start));
                me.user.avatar = baseUrl + "avatar?user_id=" + me.user.id + "&t=" + System.currentTimeMillis();
                return new Avatar(me.user.avatar);
            }
            case "avatar": {
                Account account = accounts.get(num(q, "user_id"));
                if (account == null || account.avatar == null) {
                    throw new Fail(404, 404, "没有头像");
                }
                return account;
            }
            case "surplus": {
                Account me = me(token, true);
                return new Surplus(me.user.coin, me.user.premium);
            }
            case "get_new_user_welfare": {
                // offered once a device, before signing in; a signed-in account not yet given it is credited
                Account me = me(token, false);
                if (!welfareDevices.add(String.valueOf(q.get("device_id")))) {
                    throw fail("新人福利已领取");
                }
                if (me != null) {
                    giveWelfare(me);
                }
                return new UserWelfare(catalogue.get("welfare").getAsInt());
            }
            case "signin": {
                Account me = me(token, true);
                if (today().equals(me.signDay)) {
                    throw new Fail(400, 11900, "今日您已签到");
                }
                Lottery lottery = new Lottery();
                lottery.list = new int[3];
                for (int i = 0; i < lottery.list.length; i++) {
                    lottery.list[i] = catalogue.getAsJsonArray("lottery").get(random.nextInt(catalogue.getAsJsonArray("lottery").size())).getAsInt();
                }
                lottery.premium = lottery.list[Math.floorMod(num(q, "position"), lottery.list.length)];
                me.user.premium += lottery.premium;
                me.signDay = today();
                me.user.signTime = now();
                return lottery;
            }
            // -------------------------------- books -------------------------------- //
            case "book":
                return book(num(q, "book_id"));
            case "book_index": {
                Account me = me(token, false);
                List<Chapter> index = new ArrayList<>();
                for (Chapter chapter : chapters(num(q, "book_id"))) {
                    index.add(copy(chapter, me, false));
                }
                return index;
            }
            case "chapter": {
                Account me = me(token, false);
                Chapter chapter = chapter(num(q, "book_id"), num(q, "chapter_id"));
                if (!readable(chapter, me)) {
                    if (me == null) {
                        throw notLoggedIn();
                    }
                    if (!Boolean.parseBoolean(q.get("subscribe"))) {
                        throw new Fail(400, 10501, "该章节需要订阅");
                    }
                    buy(me, Collections.singletonList(chapter), null);
                }
                books.get(chapter.bookId).readNum++;
                return copy(chapter, me, true);
            }
            case "book_chapters_by_ids": {
                Account me = me(token, false);
                DownloadBean bean = gson.fromJson(json, DownloadBean.class);
                List<Chapter> list = new ArrayList<>();
                for (Chapter chapter : chapters(bean.bookId)) {
                    if (bean.chapterIds.contains(chapter.chapterId) && readable(chapter, me)) {
                        list.add(copy(chapter, me, true));
                    }
                }
                return list;
            }
            case "get_cost_chapters": {
                Account me = me(token, false);
                List<Integer> ids = new ArrayList<>();
                for (Chapter chapter : chapters(num(q, "book_id"))) {
                    if (chapter.chapterId >= num(q, "start_chapter_id") && readable(chapter, me)) {
                        ids.add(chapter.chapterId);
                    }
                }
                return ids;
            }
            case "query_freelimit": {
                // limit_time: when the free time ends, in epoch seconds (the app counts down to it)
                long until = freeUntil.getOrDefault(book(num(q, "book_id")).id, 0L);
                return new LimitedFree(until > System.currentTimeMillis(), (int) (until / 1000));
            }
            case "subscribe_info": {
                me(token, true);
                Chapter chapter = chapter(num(q, "book_id"), num(q, "chapter_id"));
                Book book = books.get(chapter.bookId);
                return new SubscribeInfo(book.name, chapter.title, book.price, 0);
            }
            case "check_subscribe_type": {
                me(token, true);
                Book book = book(num(q, "book_id"));
                return new SubscribeInfo(book.name, book.shortIntro, book.price, 0);
            }
            case "subscribe": {
                Account me = me(token, true);
                SubscribeBean bean = gson.fromJson(json, SubscribeBean.class);
                if (bean.orderId != null && !bean.orderId.isEmpty()
                        && (!paidOrders.contains(bean.orderId) || orderUsers.get(bean.orderId) != me.user.id)) {
                    throw fail("订单未支付");
                }
                Coupon coupon = null;
                if (bean.couponId > 0) {
                    coupon = find(me.coupons, c -> c.id.equals(String.valueOf(bean.couponId)) && usable(c));
                    if (coupon == null) {
                        throw fail("优惠券不可用");
                    }
                }
                List<Chapter> range = new ArrayList<>();
                List<Chapter> toBuy = new ArrayList<>();
                for (Chapter chapter : chapters(bean.bookId)) {
                    if (chapter.chapterId >= bean.chapterId && range.size() < Math.max(bean.count, 1)) {
                        range.add(chapter);
                        if (!readable(chapter, me)) {
                            toBuy.add(chapter);
                        }
                    }
                }
                if (range.isEmpty()) {
                    throw new Fail(404, 404, "章节不存在");
                }
                SubscribeResult result = new SubscribeResult();
                result.coin = buy(me, toBuy, coupon);
                result.endChapterName = range.get(range.size() - 1).title;
                return result;
            }
            // -------------------------------- bookshelf and reading -------------------------------- //
            case "bookshelf_sync": {
                Account me = me(token, true);
                SyncBean bean = gson.fromJson(json, SyncBean.class);
                if (bean.addIds != null) {
                    for (int id : bean.addIds) {
                        me.shelf.add(book(id).id);
                    }
                }
                if (bean.deleteIds != null) {
                    me.shelf.removeAll(bean.deleteIds);
                }
                List<Book> shelf = new ArrayList<>();
                for (int id : me.shelf) {
                    shelf.add(books.get(id));
                }
                return shelf;
            }
            case "save_read_log": {
                Account me = me(token, true);
                ReadHistory history = gson.fromJson(json, ReadHistory.class);
                me.readLogs.put(book(history.getBookId()).id, history);
                return new JsonObject();
            }
            case "get_read_log": {
                Account me = me(token, true);
                ReadHistory history = me.readLogs.get(num(q, "book_id"));
                return history != null ? history : new ReadHistory(num(q, "book_id"), 0, null, 0, 0L, 0L);
            }
            // -------------------------------- comments, votes, rewards -------------------------------- //
            case "comment_list": {
                int bookId = num(q, "book_id");
                // comment_type (the list's tabs): 0 all, 1 on the book, 2 on a chapter
                int type = num(q, "comment_type");
                List<Comment> list = new ArrayList<>();
                for (Comment comment : comments) {
                    if (commentBooks.get(comment.id) == bookId
                            && (type == 0 || (type == 2) == (comment.chapter != null))) {
                        list.add(0, comment);
                    }
                }
                return after(list, num(q, "start_id"), c -> c.id, num(q, "limit"));
            }
            case "comment_count": {
                CommentCount count = new CommentCount();
                count.count = Collections.frequency(commentBooks.values(), num(q, "book_id"));
                return count;
            }
            case "comment": {
                Account me = me(token, true);
                CommentBean bean = gson.fromJson(json, CommentBean.class);
                Comment comment = new Comment();
                comment.id = String.valueOf(nextId++);
                comment.content = required(bean.content, "请输入评论内容");
                comment.userNick = me.user.nick;
                comment.avatar = me.user.avatar;
                comment.time = now();
                comment.isGood = "0";
                comment.isTop = "0";
                if (bean.chapterId > 0) {
                    comment.chapter = copy(chapter(bean.bookId, bean.chapterId), me, false);
                }
                commentBooks.put(comment.id, book(bean.bookId).id);
                comments.add(comment);
                return comment;
            }
            case "comment_vote": {
                Account me = me(token, true);
                Comment comment = find(comments, c -> c.id.equals(q.get("comment_id")));
                if (comment == null) {
                    throw new Fail(404, 404, "评论不存在");
                }
                if (!me.liked.add(comment.id)) {
                    throw fail("已经赞过了");
                }
                comment.voteCount++;
                return new JsonObject();
            }
            case "vote": {
                me(token, true);
                VoteBean bean = gson.fromJson(json, VoteBean.class);
                if (bean.votes <= 0) {
                    throw fail("投票数无效");
                }
                book(bean.bookId).voteNumber += bean.votes;
                return Boolean.TRUE;
            }
            case "reward": {
                Account me = me(token, true);
                RewardBean bean = gson.fromJson(json, RewardBean.class);
                Book book = book(bean.bookId);
                if (bean.amount <= 0) {
                    throw fail("打赏数额无效");
                }
                int premium = pay(me, bean.amount);
                Reward reward = new Reward();
                reward.id = String.valueOf(nextId++);
                reward.bookName = book.name;
                reward.costTime = now();
                reward.costCoin = bean.amount - premium;
                reward.costPremium = premium;
                me.rewards.add(0, reward);
                return reward;
            }
            case "reward_list":
                return after(me(token, true).rewards, num(q, "start_id"), r -> r.id, num(q, "limit"));
            // -------------------------------- coupons -------------------------------- //
            case "valid_coupons": {
                Account me = me(token, true);
                List<ActivityEvent> events = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("events")) {
                    ActivityEvent event = gson.fromJson(e, ActivityEvent.class);
                    if (!me.events.contains(event.id)) {
                        events.add(event);
                    }
                }
                return events;
            }
            case "take_coupon": {
                Account me = me(token, true);
                JsonElement event = null;
                for (JsonElement e : catalogue.getAsJsonArray("events")) {
                    if (e.getAsJsonObject().get("event_id").getAsString().equals(q.get("event_id"))) {
                        event = e;
                    }
                }
                if (event == null) {
                    throw new Fail(404, 404, "活动不存在");
                }
                if (!me.events.add(q.get("event_id"))) {
                    throw fail("已经领取过了");
                }
                Calendar expiry = Calendar.getInstance();
                expiry.add(Calendar.DAY_OF_MONTH, 30);
                for (Coupon coupon : gson.fromJson(event, ActivityEvent.class).coupons) {
                    coupon.id = String.valueOf(nextId++);
                    coupon.expiredTime = format(expiry.getTime());
                    me.coupons.add(0, coupon);
                }
                return new JsonObject();
            }
            case "my_coupons": {
                Account me = me(token, true);
                List<Coupon> list = new ArrayList<>();
                for (Coupon coupon : me.coupons) {
                    if (coupon.statusDesc == null && !usable(coupon)) {
                        coupon.statusDesc = "已过期";
                    }
                    if (usable(coupon) == "valid".equals(q.get("status"))) {
                        list.add(coupon);
                    }
                }
                return page(list, num(q, "offset"), num(q, "limit"));
            }
            // -------------------------------- recharge orders and records -------------------------------- //
            case "order": {
                Account me = me(token, true);
                OrderBean bean = gson.fromJson(json, OrderBean.class);
                PaymentOrder order = new PaymentOrder();
                order.id = String.valueOf(nextId++);
                order.orderFee = required(bean.orderFee, "金额无效");
                order.coin = (int) Math.round(Double.parseDouble(bean.orderFee) * 100);
                order.premium = "0";
                order.orderType = bean.type;
                order.createTime = now();
                orders.put(order.id, order);
                orderUsers.put(order.id, me.user.id);
                Order answer = new Order();
                answer.orderId = order.id;
                return answer;
            }
            // Nothing here reaches a payment provider: the config is three plain fields of the
            // stored order with no signature, where Alipay's own order strings are signed, and the
            // order counts as paid only after a test calls payOrder.
            case "get_alipay_config":
            case "get_ipaynow_config": {
                PaymentOrder order = order(me(token, true), q.get("order_id"));
                Map<String, String> config = new LinkedHashMap<>();
                config.put("out_trade_no", order.id);
                config.put("total_amount", order.orderFee);
                config.put("subject", order.coin + "书币");
                return config;
            }
            case "wechat_order": {
                PaymentOrder order = order(me(token, true), q.get("order_id"));
                // The prepay id is this server's own order id and no sign is set, unlike WeChat
                // Pay, whose prepay ids come from WeChat and whose client parameters are signed;
                // no payment follows until payOrder is called.
                WechatPay pay = new WechatPay();
                pay.prepayId = order.id;
                pay.packageValue = "Sign=WXPay";
                pay.nonceStr = UUID.randomUUID().toString().replace("-", "");
                pay.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                return pay;
            }
            case "order_list": {
                Account me = me(token, true);
                List<PaymentOrder> list = new ArrayList<>();
                for (String id : paidOrders) {
                    if (orderUsers.get(id) == me.user.id) {
                        list.add(orders.get(id));
                    }
                }
                list.sort(Comparator.comparing((PaymentOrder o) -> Integer.parseInt(o.id)).reversed());
                return after(list, num(q, "start_id"), o -> o.id, num(q, "limit"));
            }
            case "cost_list": {
                Account me = me(token, true);
                List<PaymentCostDetail> list = new ArrayList<>();
                for (PaymentCostDetail cost : me.costs) {
                    if (String.valueOf(me.costBooks.get(cost.id)).equals(q.get("book_id"))) {
                        list.add(cost);
                    }
                }
                return after(list, num(q, "start_id"), c -> c.id, num(q, "limit"));
            }
            case "cost_gather":
            case "cost_book_list": {
                Account me = me(token, true);
                Map<Integer, List<PaymentCostDetail>> byBook = new LinkedHashMap<>();
                for (PaymentCostDetail cost : me.costs) {
                    byBook.computeIfAbsent(me.costBooks.get(cost.id), k -> new ArrayList<>()).add(cost);
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, List<PaymentCostDetail>> e : byBook.entrySet()) {
                    Book book = books.get(e.getKey());
                    int coin = 0;
                    int premium = 0;
                    for (PaymentCostDetail cost : e.getValue()) {
                        coin += cost.coin;
                        premium += cost.premium;
                    }
                    String time = e.getValue().get(0).time;
                    if (path.equals("cost_gather")) {
                        PaymentCost cost = new PaymentCost();
                        cost.book = book;
                        cost.bookId = String.valueOf(book.id);
                        cost.time = time;
                        cost.chapterCount = e.getValue().size();
                        cost.totalCoin = coin;
                        cost.totalPremium = premium;
                        list.add(cost);
                    } else {
                        list.add(new SubscribeRecord(book, String.valueOf(me.user.id), String.valueOf(book.id), coin, premium,
                                "app", String.valueOf(e.getValue().size()), time, SubscribeRecord.SUBSCRIBE_CHAPTER));
                    }
                }
                return page(list, num(q, "offset"), num(q, "limit"));
            }
            case "package_list":
                return after(me(token, true).packages, num(q, "start_id"), p -> p.id, num(q, "limit"));
            // -------------------------------- store -------------------------------- //
            case "search_book": {
                String keyword = String.valueOf(q.get("keyword")).toLowerCase(Locale.ROOT);
                return page(select(b -> (b.name + " " + b.authorName + " " + b.tags).toLowerCase(Locale.ROOT).contains(keyword)),
                        num(q, "offset"), num(q, "limit"));
            }
            case "hot_search":
                return gson.fromJson(catalogue.get("hot_words"), List.class);
            case "rank_types":
                return list(catalogue.get("rank_types"), RankingType[].class);
            case "rank_list": {
                Comparator<Book> order = "vote".equals(q.get("type")) ? Comparator.comparingInt(b -> b.voteNumber)
                        : "new".equals(q.get("type")) ? Comparator.comparing(b -> b.updateTime)
                        : Comparator.comparingInt(b -> b.readNum);
                List<Book> list = select(b -> true);
                list.sort(order.reversed());
                return page(list, num(q, "offset"), num(q, "limit"));
            }
            case "get_tjs":
                return select(b -> tagged(b, q.get("tj_type")));
            case "book_recommends":
                return select(b -> tagged(b, "recommend"));
            case "bookshelf_push": {
                BookPush push = new BookPush();
                push.batchTime = today();
                String tag = q.get("tj_type");
                push.books = select(b -> tagged(b, tag == null || tag.isEmpty() ? "push" : tag));
                return push;
            }
            case "book_tjs": {
                // what other readers also read: the other books, those of the book's category first
                Book book = book(num(q, "book_id"));
                List<Book> list = select(b -> b != book);
                list.sort(Comparator.comparing(b -> !b.category.equals(book.category)));
                return list;
            }
            case "author_book":
                return select(b -> String.valueOf(b.authorId).equals(q.get("user_id")) && !String.valueOf(b.id).equals(q.get("book_id")));
            case "main_banners": {
                List<Banner> list = list(catalogue.get("banners"), Banner[].class);
                for (Banner banner : list) {
                    banner.image = absolute(banner.image);
                    banner.url = absolute(banner.url);
                }
                return list;
            }
            case "main_navigation": {
                List<Navigation> list = list(catalogue.get("navigations"), Navigation[].class);
                for (Navigation navigation : list) {
                    navigation.url = absolute(navigation.url);
                }
                return list;
            }
            case "main_recommends": {
                List<Recommend> list = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("recommends")) {
                    Recommend recommend = gson.fromJson(e, Recommend.class);
                    recommend.books = new ArrayList<>();
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("book_ids")) {
                        recommend.books.add(books.get(id.getAsInt()));
                        // a limited-free section ends (epoch seconds) when its books' free time does
                        if (recommend.limitFree) {
                            recommend.limitTime = Math.max(recommend.limitTime, freeUntil.getOrDefault(id.getAsInt(), 0L) / 1000);
                        }
                    }
                    list.add(recommend);
                }
                return list;
            }
            case "get_choiceness_list":
                return page(choiceness(select(b -> true)), num(q, "offset"), num(q, "limit"));
            case "get_choiceness_by_book": {
                // chosen for the readers of a book: the catalogue's other books
                Book book = book(num(q, "book_id"));
                return choiceness(select(b -> b != book));
            }
            case "splash":
                return gson.fromJson(catalogue.get("splash"), Advertising.class);
            case "feedback": {
                Account me = me(token, false);
                String content = required(q.get("content"), "请输入反馈内容");
                feedbacks.add((me == null ? "" : me.user.id + ": ") + content);
                return new JsonObject();
            }
            case "get_apk_version":
                return release != null ? release : gson.fromJson(catalogue.get("update"), Update.class);
            case "get_daily_tips": {
                List<?> tips = gson.fromJson(catalogue.get("daily_tips"), List.class);
                return new DailyTips(String.valueOf(tips.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % tips.size())));
            }
            // -------------------------------- web pages (UrlConfig.hairUrl) -------------------------------- //
            case "pay/index/v3":
                return new Page(payPage());
            case "other_login/from/qq":
                return new Page(qqLoginPage(q.get("qq")));
            case "event": {
                // a gift event's page (the store's link banner and navigation): its name and coupons
                for (JsonElement e : catalogue.getAsJsonArray("events")) {
                    ActivityEvent event = gson.fromJson(e, ActivityEvent.class);
                    if (event.id.equals(q.get("event_id"))) {
                        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                                .append(event.name).append("</title></head><body><h1>").append(event.name).append("</h1>");
                        for (Coupon coupon : event.coupons) {
                            html.append("<p>").append(coupon.couponName).append(" ").append(coupon.couponValue).append("</p>");
                        }
                        return new Page(html.append("</body></html>").toString());
                    }
                }
                throw new Fail(404, 404, "活动不存在");
            }
            default:
                if (release != null && release.url.equals(baseUrl + path)) {
                    return releaseApk;
                }
                throw new Fail(404, 404, "接口不存在：" + path);
        }
    }

    // -------------------------------- helpers -------------------------------- //

    /**
     * The recharge page: for each amount a link per payment channel (16 Alipay, 17 WeChat, 19
     * IPayNow) calling the app's bridge method "pay"; init() is what the app calls with its version.
     */
    private static String payPage() {
        String[][] channels = {{"16", "支付宝"}, {"17", "微信支付"}, {"19", "现在支付"}};
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>充值</title></head><body>");
        for (String fee : new String[]{"6.00", "30.00"}) {
            html.append("<p>").append(fee).append("元（").append(Math.round(Double.parseDouble(fee) * 100)).append("书币）");
            for (String[] channel : channels) {
                JsonObject param = new JsonObject();
                param.addProperty("channel_id", channel[0]);
                param.addProperty("type", 1);
                param.addProperty("order_fee", fee);
                try {
                    html.append(" <a href=\"mqappjsbridge://MethodCall/pay#")
                            .append(java.net.URLEncoder.encode(param.toString(), "UTF-8"))
                            .append("\">").append(channel[1]).append("</a>");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            html.append("</p>");
        }
        return html.append("<p id=\"version\"></p><script>function init(app) {"
                + " document.getElementById('version').textContent = 'v' + app.version; }</script>"
                + "</body></html>").toString();
    }

    /**
     * QQ's web sign-in, standing in for QQ's own pages: a form asking for the QQ number to sign
     * in with; once sent, a page that gives a login code for that number and ends on the app's
     * bridge call "login_qq" with it, as the app's WebLoginFragment expects.
     */
    private static String qqLoginPage(String qq) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>QQ登录</title></head><body>");
        if (qq == null || qq.trim().isEmpty()) {
            html.append("<form action=\"qq\" method=\"get\"><p>QQ号 <input name=\"qq\" inputmode=\"numeric\"></p>"
                    + "<p><button type=\"submit\">授权并登录</button></p></form>");
        } else {
            // No QQ password or account check happens: any number typed into the form is taken as
            // signed in, where QQ's own sign-in verifies the account first.
            String code = UUID.randomUUID().toString();
            qqLoginCodes.put(code, qq.trim());
            JsonObject param = new JsonObject();
            param.addProperty("login_code", code);
            try {
                html.append("<p>已授权，正在返回应用…</p><a id=\"login\" href=\"mqappjsbridge://MethodCall/login_qq#")
                        .append(java.net.URLEncoder.encode(param.toString(), "UTF-8"))
                        .append("\">返回应用</a><script>location.href = document.getElementById('login').href;</script>");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return html.append("</body></html>").toString();
    }

    /** A new account, with the book packages every new user gets. */
    private static Account newAccount() {
        Account account = new Account();
        account.user.id = nextId++;
        // each new user gets the book packages the catalogue lists, newest first
        for (JsonElement element : catalogue.getAsJsonArray("packages")) {
            BookPackage bookPackage = gson.fromJson(element, BookPackage.class);
            bookPackage.id = String.valueOf(nextPackageId++);
            bookPackage.costTime = now();
            account.packages.add(0, bookPackage);
        }
        giveWelfare(account);
        accounts.put(account.user.id, account);
        return account;
    }

    /** The catalogue's new-user welfare, credited to an account once. */
    private static void giveWelfare(Account account) {
        if (!account.welfare) {
            account.welfare = true;
            account.user.premium += catalogue.get("welfare").getAsInt();
        }
    }

    /** The signed-in account of the token; null when anonymous and not required; 401 otherwise. */
    private static Account me(String token, boolean required) {
        if (token.isEmpty() && !required) {
            return null;
        }
        Integer id = accessTokens.get(token);
        if (id == null || accessExpiry.get(token) < System.currentTimeMillis()) {
            throw notLoggedIn();
        }
        return accounts.get(id);
    }

    private static Fail notLoggedIn() {
        return new Fail(401, -199, "您还未登录");
    }

    private static Fail fail(String message) {
        return new Fail(400, 400, message);
    }

    private static String required(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw fail(message);
        }
        return value;
    }

    private static void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private static Account byPhone(String phone) {
        return find(new ArrayList<>(accounts.values()), a -> a.user.mobile != null && a.user.mobile.equals(phone));
    }

    private static LoginBean login(Account account) {
        account.user.lastLoginTime = now();
        LoginBean bean = new LoginBean();
        bean.user = user(account);
        bean.authorization = tokens(account.user.id);
        return bean;
    }

    private static Authorization tokens(int userId) {
        Authorization authorization = new Authorization();
        authorization.accessToken = UUID.randomUUID().toString();
        authorization.refreshToken = UUID.randomUUID().toString();
        accessTokens.put(authorization.accessToken, userId);
        accessExpiry.put(authorization.accessToken, System.currentTimeMillis() + TOKEN_LIFE);
        refreshTokens.put(authorization.refreshToken, userId);
        return authorization;
    }

    private static User user(Account account) {
        account.user.signIn = today().equals(account.signDay);
        return account.user;
    }

    private static Book book(int id) {
        Book book = books.get(id);
        if (book == null) {
            throw new Fail(404, 404, "书籍不存在");
        }
        return book;
    }

    private static List<Chapter> chapters(int bookId) {
        return chapters.get(book(bookId).id);
    }

    private static Chapter chapter(int bookId, int chapterId) {
        Chapter chapter = find(chapters(bookId), c -> c.chapterId == chapterId);
        if (chapter == null) {
            throw new Fail(404, 404, "章节不存在");
        }
        return chapter;
    }

    /** Free chapters, chapters of a book free for a time, and those the account bought. */
    private static boolean readable(Chapter chapter, Account me) {
        return chapter.vip == 0 || freeUntil.getOrDefault(chapter.bookId, 0L) > System.currentTimeMillis()
                || me != null && me.bought.contains(chapter.chapterId);
    }

    /** A chapter as sent: subscribed when bought, the text as Base64 of its GZIP when asked for. */
    private static Chapter copy(Chapter chapter, Account me, boolean withText) {
        Chapter copy = new Chapter();
        copy.bookId = chapter.bookId;
        copy.chapterId = chapter.chapterId;
        copy.title = chapter.title;
        copy.vip = chapter.vip;
        copy.subscribe = me != null && me.bought.contains(chapter.chapterId);
        if (withText) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(chapter.content.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            copy.content = Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        return copy;
    }

    /** Buys chapters from the balance, less a coupon (1 yuan = 100 coins); returns the coins spent. */
    private static int buy(Account me, List<Chapter> list, Coupon coupon) {
        if (list.isEmpty()) {
            return 0;
        }
        Book book = books.get(list.get(0).bookId);
        int discount = coupon == null ? 0 : Integer.parseInt(coupon.couponValue.replaceAll("^(\\d+).*", "$1")) * 100;
        int price = Math.max(list.size() * book.price - discount, 0);
        int premium = pay(me, price);
        if (coupon != null) {
            coupon.statusDesc = "已使用";
        }
        int coins = price - premium;
        int left = coins;
        for (Chapter chapter : list) {
            PaymentCostDetail cost = new PaymentCostDetail();
            cost.id = String.valueOf(nextId++);
            cost.chapterTitle = chapter.title;
            cost.time = now();
            cost.coin = Math.min(book.price, left);
            left -= cost.coin;
            cost.premium = Math.min(book.price - cost.coin, premium);
            premium -= cost.premium;
            me.costs.add(0, cost);
            me.costBooks.put(cost.id, book.id);
            me.bought.add(chapter.chapterId);
        }
        return coins;
    }

    /** Pays from the coins first, then the premium (spendable as the app counts it); returns the premium spent. */
    private static int pay(Account me, int amount) {
        if (amount > me.user.coin + me.user.premium) {
            throw new Fail(400, 11601, "余额不足，请充值");
        }
        int premium = Math.max(amount - me.user.coin, 0);
        me.user.coin -= amount - premium;
        me.user.premium -= premium;
        return premium;
    }

    private static boolean usable(Coupon coupon) {
        return coupon.statusDesc == null && coupon.expiredTime.compareTo(now()) > 0;
    }

    private static PaymentOrder order(Account me, String orderId) {
        PaymentOrder order = orders.get(orderId);
        if (order == null || orderUsers.get(orderId) != me.user.id) {
            throw new Fail(404, 404, "订单不存在");
        }
        return order;
    }

    private static boolean tagged(Book book, String tag) {
        for (JsonElement element : catalogue.getAsJsonArray("books")) {
            JsonObject json = element.getAsJsonObject();
            if (json.get("book_id").getAsInt() == book.id) {
                return json.getAsJsonArray("tj").toString().contains("\"" + tag + "\"");
            }
        }
        return false;
    }

    private static List<Book> select(Predicate<Book> filter) {
        List<Book> list = new ArrayList<>();
        for (Book book : books.values()) {
            if (filter.test(book)) {
                list.add(book);
            }
        }
        return list;
    }

    private static List<MainRecommends> choiceness(List<Book> list) {
        List<MainRecommends> result = new ArrayList<>();
        for (Book book : list) {
            MainRecommends item = new MainRecommends();
            item.id = String.valueOf(book.id);
            item.title = book.name;
            item.desc = book.shortIntro;
            item.cover = book.cover;
            // the card's picture, 690 by 280 pixels (its shape on the boutique page)
            item.width = 690;
            item.height = 280;
            item.readNum = String.valueOf(book.readNum);
            result.add(item);
        }
        return result;
    }

    /** A catalogue address relative to this server made absolute; absolute ones and null stay. */
    private static String absolute(String url) {
        return url == null || url.matches("^[a-z]+://.*") ? url : baseUrl + url;
    }

    private static <T> List<T> list(JsonElement json, Class<T[]> type) {
        return Arrays.asList(gson.fromJson(json, type));
    }

    private static <T> T find(List<T> list, Predicate<T> filter) {
        for (T item : list) {
            if (filter.test(item)) {
                return item;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, limit > 0 ? Math.min(from + limit, list.size()) : list.size()));
    }

    /** A page of a newest-first list: the items after the one with id startId (0 = from the top). */
    private static <T> List<T> after(List<T> list, int startId, Function<T, String> id, int limit) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (startId <= 0 || Integer.parseInt(id.apply(item)) < startId) {
                result.add(item);
            }
        }
        return page(result, 0, limit);
    }

    private static int num(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static String now() {
        return format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
