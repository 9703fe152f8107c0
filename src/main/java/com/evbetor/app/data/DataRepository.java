/*
 * Declares the data operations that the app's screens and the web bridge call, covering books,
 * bookshelf, chapters, comments, payments, coupons, users and local settings. Most results are
 * RxJava streams that the caller subscribes to and observes on a thread of its choice, as the
 * bridge does with the main thread. Methods with plain or void return types act at once. Among the
 * stream types, Single gives one value or an error, Maybe may finish with no value, and
 * Completable signals only completion or failure. RepositoryProvider supplies the one shared
 * implementation.
 */
package com.evbetor.app.data;

import com.google.gson.JsonElement;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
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

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataRepository {
    Observable<Advertising> getAdvertising();

    Observable<List<Book>> getBookshelf();

    Observable<List<Integer>> getBookIds(int bookType);

    Observable<Chapter> getChapter(int bookId, int chapterId);

    Observable<SubscribeResult> subscribeChapters(int bookId, int firstSerial, int serialCount);

    Observable<SubscribeResult> subscribeChaptersWithCoupon(int bookId, int firstSerial, int serialCount, int couponId);

    Observable<Object> payChapterWithOrder(int bookId, int firstSerial, int serialCount, String orderId);

    Observable<Chapter> getChapterContent(int bookId, int chapterId, boolean subscribe, boolean checkLogin, int wholeSubscribe);

    Observable<List<Chapter>> getChapterList(int bookId, boolean useCache);

    Observable<File> uploadFile(File file);

    Observable<Object> submitFeedback(String text);

    Observable<Boolean> checkBookStatus(String status, int serial);

    Observable<User> login(String account, String password);

    Observable<User> register(String name, String password, String smsCode);

    Observable<User> loginWithThirdParty(String loginType, String accessToken, String openId, String unionId);

    void saveReadProgress(int bookId, int chapterId, String position, long timestamp);

    void setFlipAnimation(FlipAnimation animation);

    void setNotificationEnabled(String key, boolean enabled);

    void saveSelectedBooks(Set<Integer> selectedBooks);

    /**
     * Gives no value, so a subscriber learns only whether the clearing finished or failed.
     */
    io.reactivex.Completable clearReadHistory();

    /**
     * The bridge calls this only for positive book ids, and uses only the fact of success, not the
     * Book's fields.
     */
    Observable<Book> addToBookshelf(int bookId);

    Observable<Object> voteComment(int commentId, int commentType);

    Observable<Boolean> setBookFavorite(int bookId, boolean favorite);

    Observable<List<PaymentOrder>> getPaymentOrders(String page);

    Observable<List<Book>> getBookList(String category, int page);

    Observable<Object> sendMessage(String phoneNum, String smsType);

    Observable<Object> changePassword(String phone, String code, String password);

    /**
     * The bridge passes type and coupon id as decimal strings, with "0" for no coupon; the emitted
     * string goes unchanged to AlipayActivity.start.
     */
    Observable<String> createAlipayOrder(String type, String channelId, String orderFee, String couponId);

    /**
     * A Single, so a subscriber gets exactly one list or one error, never a stream of updates.
     */
    Single<List<Comment>> getComments(int bookId, int chapterId, int commentType);

    Single<List<Comment>> getCommentsPage(int bookId, int chapterId, int page, int pageSize);

    Observable<User> refreshUser();

    /**
     * The bridge calls this only for book ids above zero and treats each emitted Book as success.
     */
    Observable<Book> queryBookshelf(int bookId);

    Observable<CommentCount> getCommentCount(int bookId, int chapterId);

    Observable<List<PaymentCost>> getPaymentCosts(String page);

    Observable<List<Book>> getBooksByCategory(String categoryId, int page);

    Observable<User> bindPhone(String phoneNum, String smsCode);

    /**
     * Takes arguments shaped as for createAlipayOrder; the emitted WechatPay is handed to
     * WeChatLogin.startPay.
     */
    Observable<WechatPay> createWechatOrder(String type, String channelId, String orderFee, String couponId);

    Observable<User> getUser();

    /**
     * The stored signed-in user now and after each change to it (a sign-in draw, a refresh).
     */
    Observable<User> observeUser();

    Observable<Book> getBook(int bookId);

    Observable<List<SubscribeRecord>> getSubscribeRecords(String page);

    Observable<User> updateUser(String gender, String birthday);

    /**
     * Takes arguments shaped as for createAlipayOrder; the emitted string is handed to
     * NowPayActivity.start.
     */
    Observable<String> createNowPayOrder(String type, String channelId, String orderFee, String couponId);

    io.reactivex.Completable removeBook(int bookId);

    Observable<Surplus> getSurplus();

    Observable<User> changePassword(String password, String repeatPassword);

    void clearCacheFor(String value);

    Observable<List<Book>> searchBooks(String keyword, String categoryId);

    void removeFromHistory(int bookId);

    void markRead(String value);

    /**
     * Synchronous, so the bridge and the URL handler can check it before starting any request or
     * screen.
     */
    boolean isLoggedIn();

    /**
     * A Maybe, so a subscriber may see completion with no list at all rather than an empty list.
     */
    Maybe<List<Book>> getBookHistory();

    Observable<Boolean> isBookSubscribed(int bookId);

    Observable<Object> receiveGift(String eventId);

    Observable<List<PaymentCostDetail>> getPaymentCostDetails(String id, String page);

    Observable<Boolean> isSignedIn();

    Observable<Lottery> getLottery(int lotteryId);

    Observable<List<Reward>> getRewardList(String id);

    /**
     * action and params come straight from the page's JSON. The emitted JsonElement is turned into
     * text with toString and passed to a page function, so it must be JSON the page can read.
     */
    Observable<JsonElement> interactProxy(String action, String params);

    Observable<List<Book>> getRecommendBooks();

    Observable<List<BookPackage>> getBookPackages(String id);

    Observable<SubscribeInfo> getSubscribeInfo(String bookId, String chapterId);

    Single<ReadHistory> getReadHistory(int bookId);

    Observable<Update> checkUpdate();

    Observable<List<Coupon>> getCoupons(int type);

    Observable<User> getUserByName(String name);

    Observable<List<Book>> loadBookshelf();

    Observable<List<Coupon>> getInvalidCoupons(int offset);

    Observable<SubscribeInfo> getSubscribeInfoByName(String name);

    Observable<List<Book>> getFinishedBooks();

    Observable<LimitedFree> getLimitedFree(int page);

    Observable<UserWelfare> getUserWelfare(String token);

    io.reactivex.Completable syncBookshelf();

    Observable<List<Book>> getBooksByRank(int duration);

    Observable<List<String>> getSearchKeywords();

    void deleteSearchKeyword(String keyword);

    void clearSearchKeywords();

    Observable<List<MainRecommends>> getMainRecommends(int review);

    Observable<List<String>> getHotKeywords();

    Observable<List<MainRecommends>> getMainRecommendsPage(int review);

    void clearSession();

    Observable<List<Banner>> getBanners();

    Observable<List<Navigation>> getNavigations();

    Observable<List<Recommend>> getRecommends();

    Observable<List<Book>> getLatestBooks();

    void clearCache();

    Observable<List<ActivityEvent>> getActivityEvents();

    int getUnreadCount();

    Observable<List<RankingType>> getRankingTypes();

    Observable<DailyTips> getDailyTips();

    FlipAnimation getFlipAnimation();

    Observable<Book> getBookInfo(int bookId);

    Maybe<List<Book>> getBookshelfObservable();

    io.reactivex.Completable postReadProgress(int bookId);

    void scheduleBookJob(int bookId);

    Observable<Object> postComment(int bookId, int chapterId, String content);

    UserRepository userRepository();

    Observable<Object> postFeedback(String content);
}
