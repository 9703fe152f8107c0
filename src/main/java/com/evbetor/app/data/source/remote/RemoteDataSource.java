/*
 * Each method wraps one call on the app's server. It builds the request body from the bean package
 * when the endpoint needs one and passes it to the EvbetorApi that api() returns. Most methods
 * return the endpoint's Observable unchanged, and the Alipay and IPayNow replies are first mapped
 * to query strings. Two static helpers do the only local work: ids turns books into id lists for
 * bookshelf sync, and toQuery joins payment parameters. No state is kept between calls apart from
 * the shared ApiClient instance, so the methods have no required call order here.
 */
package com.evbetor.app.data.source.remote;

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
import com.evbetor.app.data.source.remote.bean.ProxyBean;
import com.evbetor.app.data.source.remote.bean.QqBean;
import com.evbetor.app.data.source.remote.bean.RewardBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;
import com.evbetor.app.data.source.remote.bean.VoteBean;
import com.evbetor.app.data.source.remote.bean.WechatBean;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The repository's calls on the app's server, each on its EvbetorApi endpoint. Lists are paged by
 * offset or by the last id seen (start_id), PAGE_SIZE at a time unless the caller says.
 */
public class RemoteDataSource {
    /**
     * Page length sent by the paged methods that take no limit from the caller: rankings, boutique
     * lists, book packages, rewards and coupons.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Looks up the API through the ApiClient singleton on every call rather than holding it in a
     * field, so each request goes through whatever getApi returns at that moment.
     */
    private EvbetorApi api() {
        return ApiClient.getInstance().getApi();
    }

    // ------------------------------------ sign in ------------------------------------------- //

    public Observable<LoginBean> login(String phone, String password, String deviceId) {
        // The device id travels in the same SignInBean body as the phone and password.
        return api().login(new SignInBean(phone, password, deviceId));
    }

    /**
     * Sign-up with phone, password, nick and SMS code.
     */
    public Observable<LoginBean> signUp(String phone, String password, String nick, String code,
                                       String deviceId) {
        return api().register(new SignUpBean(phone, password, nick, code));
    }

    /**
     * Sign-in with QQ's SDK.
     */
    public Observable<LoginBean> register(String accessToken, String openId, String deviceId) {
        // The SDK's access token and open id go with the device id in one QqBean body.
        return api().loginQq(new QqBean(accessToken, openId, deviceId));
    }

    /**
     * Sign-in with the code of QQ's web login.
     */
    public Observable<LoginBean> bindPhone(String loginCode, String deviceId) {
        // The web login code and the device id are passed as separate arguments, not wrapped in a
        // bean.
        return api().loginQqWeb(loginCode, deviceId);
    }

    /**
     * Sign-in with WeChat's code.
     */
    public Observable<LoginBean> updateUser(String code, String deviceId) {
        // The WeChat code and the device id go together in a WechatBean body.
        return api().loginWechat(new WechatBean(code, deviceId));
    }

    /**
     * Trades the refresh token, sent with the device id, for a new Authorization; nothing is
     * stored here, so the caller must keep the tokens it gets back.
     */
    public Observable<Authorization> refreshToken(String refreshToken, String deviceId) {
        return api().getAuthorization(refreshToken, deviceId);
    }

    public Observable<Object> sendMessage(String phone, String type) {
        // Asks the server to send an SMS code to phone, with type passed through unchanged.
        return api().getPhoneVerifyCode(phone, type);
    }

    /**
     * Whether a phone number is registered: fails for an unknown one.
     */
    public Observable<Object> checkUser(String phone) {
        return api().checkUser(phone);
    }

    /**
     * Sets a new password with the SMS code.
     */
    public Observable<Object> resetPassword(String phone, String code, String password) {
        return api().resetPassword(phone, password, code);
    }

    // ------------------------------------ user ---------------------------------------------- //

    public Observable<User> getUser() {
        return api().getUser();
    }

    public Observable<User> getUserByName(String nick) {
        // Sends nick in an UpdateNick body to the edit-user endpoint and emits the User the server
        // returns.
        return api().editUser(new UpdateNick(nick));
    }

    public Observable<User> changePassword(String phone, String code) {
        // Sends phone and SMS code as a BindPhone body to the bind-phone endpoint and emits the
        // User in the reply.
        return api().bindPhone(new BindPhone(phone, code));
    }

    public Observable<Avatar> uploadAvatar(File file) {
        // OkHttp reads a file body's bytes only when the request is written, so the file must
        // still exist when the Observable runs, not just when this method is called.
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The multipart part is named avatar and uses the file's own name as its filename.
        return api().updateAvatar(MultipartBody.Part.createFormData("avatar", file.getName(), body));
    }

    public Observable<Surplus> getSurplus() {
        return api().getSurplus();
    }

    public Observable<UserWelfare> getUserWelfare(String deviceId) {
        // The welfare lookup is keyed by device, so the device id is its only argument.
        return api().getNewUserWelfare(deviceId);
    }

    public Observable<Lottery> drawLottery(int position) {
        return api().getLottery(position);
    }

    // ------------------------------------ books and chapters -------------------------------- //

    public Observable<Book> getBook(int bookId) {
        return api().getBook(bookId);
    }

    public Observable<LimitedFree> getLimitedFree(int bookId) {
        return api().getFreeLimit(bookId);
    }

    public Observable<List<Chapter>> getChapterIndex(int bookId, long timestamp) {
        return api().getBookIndex(bookId, timestamp);
    }

    /**
     * The chapter; with subscribe set, a paid chapter not yet bought is bought with it.
     */
    public Observable<Chapter> getChapterContent(int bookId, int chapterId, boolean subscribe, int wholeSubscribe) {
        return api().getChapter(bookId, chapterId, subscribe, wholeSubscribe);
    }

    /**
     * Ids of the chapters from chapterId on that the user may read: free or bought.
     */
    public Observable<List<Integer>> getChapterIds(int bookId, int chapterId) {
        return api().getCostChapters(bookId, chapterId);
    }

    public Observable<List<Chapter>> getChapters(int bookId, int chapterId, List<Integer> chapterIds) {
        // The ids to fetch, such as those getChapterIds emits, go with the book id in one
        // DownloadBean body.
        return api().getChaptersByIds(new DownloadBean(bookId, chapterIds));
    }

    public Observable<SubscribeResult> subscribeChapters(int bookId, int chapterId, int count, int couponId) {
        // Balance purchase: the coupon id goes in the body and the order id is null.
        return api().subscribe(new SubscribeBean(bookId, chapterId, count, couponId, null));
    }

    public Observable<Object> payChapters(int bookId, int chapterId, int count, String orderId) {
        // Order purchase sets the fields the other way round from subscribeChapters: coupon 0 and
        // the order id set. cast only widens the SubscribeResult stream to Object, which every
        // item already is.
        return api().subscribe(new SubscribeBean(bookId, chapterId, count, 0, orderId)).cast(Object.class);
    }

    public Observable<SubscribeInfo> getSubscribeInfo(String bookId, String chapterId) {
        return api().getSubscribeInfo(bookId, chapterId);
    }

    public Observable<SubscribeInfo> getSubscribeInfoByName(String bookId) {
        // Asks for the book's subscribe type with the book id alone.
        return api().checkSubscribeType(bookId);
    }

    public Observable<Object> uploadReadHistory(ReadHistory history) {
        return api().saveReadLog(history);
    }

    public Observable<ReadHistory> getReadHistory(int bookId) {
        return api().getReadLog(bookId);
    }

    // ------------------------------------ bookshelf ----------------------------------------- //

    /**
     * Sends the books added to and removed from the bookshelf; the reply is the whole bookshelf.
     */
    public Observable<List<Book>> syncBookshelf(List<Book> pushBooks, List<Book> deleteBooks) {
        // Both lists are turned into book ids before sending. For example, push [book 7] with
        // delete [] sends add ids [7] and delete ids [].
        return api().syncBookshelf(new SyncBean(ids(pushBooks), ids(deleteBooks)));
    }

    public Observable<List<Book>> getShelfBooks() {
        // Syncing with no additions and no removals asks for no change, so the reply is just the
        // bookshelf as the server holds it.
        return syncBookshelf(Collections.<Book>emptyList(), Collections.<Book>emptyList());
    }

    public Observable<BookPush> getBookPush(String type) {
        return api().getBookshelfPush(type);
    }

    /**
     * Copies each book's id in list order and keeps duplicates; an empty list gives an empty list.
     * A null list or null book throws NullPointerException on the calling thread before any
     * request is built.
     */
    private static List<Integer> ids(List<Book> books) {
        List<Integer> ids = new ArrayList<>();
        for (Book book : books) {
            ids.add(book.id);
        }
        return ids;
    }

    // ------------------------------------ comments and votes -------------------------------- //

    public Observable<List<Comment>> getComments(int bookId, int startId, int limit, int type) {
        // Paged by the last id seen: startId, limit and type all go straight through to the
        // endpoint.
        return api().getComments(bookId, startId, limit, type);
    }

    public Observable<CommentCount> getCommentCount(int bookId, int chapterId) {
        return api().getCommentCount(bookId);
    }

    public Observable<Object> postComment(int bookId, int chapterId, String content) {
        // Book, chapter and text go together in a CommentBean body.
        return api().postComment(new CommentBean(bookId, chapterId, content));
    }

    /**
     * Likes a comment.
     */
    public Observable<Object> syncSetting(String commentId) {
        return api().voteComment(commentId);
    }

    /**
     * Praises a book with count votes.
     */
    public Observable<Boolean> checkBookStatus(String bookId, int count, int unused) {
        // bookId arrives as text and is parsed here, so a non-numeric id throws
        // NumberFormatException at call time, before any Observable exists; count becomes the
        // VoteBean's votes.
        return api().postVote(new VoteBean(Integer.parseInt(bookId), count));
    }

    /**
     * Tips the author of a book.
     */
    public Observable<Object> voteComment(int bookId, int amount) {
        // The book id and the amount go in a RewardBean body.
        return api().postReward(new RewardBean(bookId, amount));
    }

    // ------------------------------------ store --------------------------------------------- //

    public Observable<Advertising> getSplashAdvertising() {
        return api().getSplash();
    }

    public Observable<List<Banner>> getBanners() {
        return api().getMainBanners();
    }

    public Observable<List<Navigation>> getNavigations() {
        return api().getMainNavigation();
    }

    public Observable<List<Recommend>> getRecommends() {
        return api().getMainRecommends();
    }

    public Observable<List<RankingType>> getRankingTypes() {
        return api().getRankTypes();
    }

    /**
     * Books of a ranking, from offset on.
     */
    public Observable<List<Book>> getBookList(String type, int offset) {
        // Offset paging with PAGE_SIZE: offset 0 asks for up to 20 entries from the start of the
        // ranking, and offset 20 for up to the next 20.
        return api().getRankList(type, offset, PAGE_SIZE);
    }

    public Observable<List<Book>> getBookList() {
        return api().getBookRecommends();
    }

    public Observable<List<Book>> getBooksByTag(String tag) {
        return api().getTjs(tag);
    }

    /**
     * Books others read with this one.
     */
    public Observable<List<Book>> getRankingBooks(int bookId) {
        return api().getBookTjs(bookId);
    }

    public Observable<List<MainRecommends>> getMainRecommendsPage(int offset) {
        // Offset-paged like the rankings, PAGE_SIZE entries per request.
        return api().getChoicenessList(offset, PAGE_SIZE);
    }

    /**
     * The boutique entries chosen for readers of a book.
     */
    public Observable<List<MainRecommends>> getMainRecommends(int bookId) {
        return api().getChoicenessByBook(bookId);
    }

    /**
     * The author's other books.
     */
    public Observable<List<Book>> searchBooks(String authorId, String bookId) {
        return api().getAuthorBooks(authorId, bookId);
    }

    /**
     * Books matching the keyword, from offset on.
     */
    public Observable<List<Book>> getCategoryBooks(String keyword, int offset, int limit) {
        // Unlike the ranking and boutique lists, the caller chooses the limit here instead of
        // PAGE_SIZE.
        return api().searchBooks(keyword, offset, limit);
    }

    public Observable<List<String>> getHotKeywords() {
        return api().getHotSearch();
    }

    public Observable<DailyTips> getDailyTips() {
        return api().getDailyTips();
    }

    public Observable<Update> checkUpdate() {
        return api().getApkVersion();
    }

    public Observable<JsonElement> getJson(String action, String params) {
        // Forwards a named action with its JSON parameters and emits the reply as an unparsed
        // JsonElement, leaving the caller to read its shape.
        return api().communalAction(new ProxyBean(action, params));
    }

    // ------------------------------------ payment and records ------------------------------- //

    public Observable<Order> createOrder(String type, String channelId, String orderFee, String couponId) {
        // Every order field, including the fee and the coupon id, is sent as a string in one
        // OrderBean.
        return api().createOrder(new OrderBean(type, channelId, orderFee, couponId));
    }

    /**
     * The order's Alipay parameters as the query string Alipay's SDK takes.
     */
    public Observable<String> requestAlipay(String orderId) {
        // The endpoint replies with a parameter map, which toQuery joins before it is emitted.
        return api().getAlipayConfig(orderId).map(RemoteDataSource::toQuery);
    }

    public Observable<WechatPay> requestWechatPay(String orderId) {
        // WeChat Pay parameters come back as a WechatPay object, not as a query string.
        return api().getWechatOrder(orderId);
    }

    /**
     * The order's IPayNow parameters as the query string IPayNow's SDK takes.
     */
    public Observable<String> requestNowPay(String orderId) {
        return api().getIpaynowConfig(orderId).map(RemoteDataSource::toQuery);
    }

    /**
     * Joins entries as key=value pairs in the map's iteration order, appending keys and values as
     * they are. For example, {a=1, b=2} gives "a=1&b=2", an empty map gives "", and a null value
     * is written as "null".
     */
    private static String toQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every pair but the first, so the result has no leading or
            // trailing '&'.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(param.getValue());
        }
        return query.toString();
    }

    public Observable<List<PaymentOrder>> getPaymentOrders(String startId, int limit) {
        // Payment orders are paged by the last id seen, with a limit the caller chooses.
        return api().getOrderList(startId, limit);
    }

    public Observable<List<PaymentCost>> getPaymentCosts(String offset, int limit) {
        // Paged by an offset passed as text, with the caller's limit.
        return api().getCostGather(offset, limit);
    }

    public Observable<List<PaymentCostDetail>> getPaymentCostDetails(String bookId, String startId, int limit) {
        // One book's cost entries, paged by the last id seen.
        return api().getCostList(bookId, startId, limit);
    }

    public Observable<List<SubscribeRecord>> getSubscribeRecords(String offset, int limit) {
        // Offset as text, with the caller's limit, like getPaymentCosts.
        return api().getCostBookList(offset, limit);
    }

    public Observable<List<BookPackage>> getBookPackages(String startId) {
        // Paged by the last id seen, PAGE_SIZE at a time.
        return api().getPackageList(startId, PAGE_SIZE);
    }

    public Observable<List<Reward>> getRewards(String startId) {
        // Paged by the last id seen, PAGE_SIZE at a time.
        return api().getRewardList(startId, PAGE_SIZE);
    }

    public Observable<List<Coupon>> getCoupons(int offset) {
        // Sends the "valid" filter, offset-paged PAGE_SIZE at a time.
        return api().getMyCoupons("valid", offset, PAGE_SIZE);
    }

    public Observable<List<Coupon>> getUnusedCoupons(int offset) {
        return api().getMyCoupons("invalid", offset, PAGE_SIZE);
    }

    public Observable<List<ActivityEvent>> getActivityEvents() {
        return api().getValidCoupons();
    }

    /**
     * Takes the coupons of a gift event.
     */
    public Observable<Object> getNotices(String eventId) {
        return api().takeCoupon(eventId);
    }

    /**
     * Sends the user's feedback text.
     */
    public Observable<Object> postFeedback(String content) {
        return api().postFeedback(content);
    }
}
