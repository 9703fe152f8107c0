package com.evbetor.app.data;

import com.google.gson.k;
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

import io.reactivex.q;
import io.reactivex.y;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataRepository {
    q<Advertising> getAdvertising();

    q<List<Book>> getBookshelf();

    q<List<Integer>> getBookIds(int bookType);

    q<Chapter> getChapter(int bookId, int chapterId);

    q<SubscribeResult> subscribeChapters(int bookId, int firstSerial, int serialCount);

    q<SubscribeResult> subscribeChaptersWithCoupon(int bookId, int firstSerial, int serialCount, int couponId);

    q<Object> payChapterWithOrder(int bookId, int firstSerial, int serialCount, String orderId);

    q<Chapter> getChapterContent(int bookId, int chapterId, boolean useCache, boolean prefetchNext, int prefetchCount);

    q<List<Chapter>> getChapterList(int bookId, boolean refreshFromServer);

    q<File> uploadFile(File file);

    q<Object> submitFeedback(String text);

    q<Boolean> checkBookStatus(String status, int serial);

    q<User> login(String account, String password);

    q<User> register(String name, String password, String smsCode);

    q<User> loginWithThirdParty(String loginType, String accessToken, String openId, String unionId);

    void saveReadProgress(int bookId, int chapterId, String position, long timestamp);

    void setFlipAnimation(FlipAnimation animation);

    void setNotificationEnabled(String key, boolean enabled);

    void saveSelectedBooks(Set<Integer> selectedBooks);

    io.reactivex.Completable clearReadHistory();

    q<Book> addToBookshelf(int bookId);

    q<Object> voteComment(int commentId, int commentType);

    q<Boolean> setBookFavorite(int bookId, boolean favorite);

    q<List<PaymentOrder>> getPaymentOrders(String page);

    q<List<Book>> getBookList(String category, int page);

    q<Object> sendMessage(String phoneNum, String smsType);

    q<Object> recharge(String id, String orderId, String status);

    q<String> createAlipayOrder(String type, String channelId, String orderFee, String couponId);

    y<List<Comment>> getComments(int bookId, int chapterId, int commentType);

    y<List<Comment>> getCommentsPage(int bookId, int chapterId, int page, int pageSize);

    q<User> refreshUser();

    q<Book> queryBookshelf(int bookId);

    q<CommentCount> getCommentCount(int bookId, int chapterId);

    q<List<PaymentCost>> getPaymentCosts(String page);

    q<List<Book>> getBooksByCategory(String categoryId, int page);

    q<User> bindPhone(String phoneNum, String smsCode);

    q<WechatPay> createWechatOrder(String type, String channelId, String orderFee, String couponId);

    q<User> getUserInfo();

    q<Book> getBook(int bookId);

    q<List<SubscribeRecord>> getSubscribeRecords(String page);

    q<User> updateUser(String gender, String birthday);

    q<String> createNowPayOrder(String type, String channelId, String orderFee, String couponId);

    io.reactivex.Completable removeBook(int bookId);

    q<Surplus> getSurplus();

    q<User> changePassword(String password, String repeatPassword);

    void clearCacheFor(String value);

    q<List<Book>> searchBooks(String keyword, String categoryId);

    void removeFromHistory(int bookId);

    void markRead(String value);

    boolean isLoggedIn();

    q<List<Book>> getBookHistory();

    q<Boolean> isBookSubscribed(int bookId);

    q<Object> getNotices(String showType);

    q<List<PaymentCostDetail>> getPaymentCostDetails(String id, String page);

    q<Boolean> isSignedIn();

    q<Lottery> getLottery(int lotteryId);

    q<List<Reward>> getRewards(String id);

    q<k> interactProxy(String action, String params);

    q<List<Book>> getRecommendBooks();

    q<List<BookPackage>> getBookPackages(String id);

    q<SubscribeInfo> getSubscribeInfo(String bookId, String chapterId);

    y<ReadHistory> getReadHistory(int bookId);

    q<Update> checkUpdate();

    q<List<Coupon>> getCoupons(int type);

    q<User> getUserByName(String name);

    io.reactivex.k<List<Book>> loadBookshelf();

    q<List<Coupon>> getUnusedCoupons(int type);

    q<SubscribeInfo> getSubscribeInfoByName(String name);

    q<List<Book>> getFinishedBooks();

    q<LimitedFree> getLimitedFree(int page);

    q<UserWelfare> getUserWelfare(String token);

    io.reactivex.Completable syncBookshelf();

    q<List<Book>> getBooksByRank(int duration);

    q<List<String>> getSearchKeywords();

    q<List<MainRecommends>> getMainRecommends(int review);

    q<List<String>> getHotKeywords();

    q<List<MainRecommends>> getMainRecommendsPage(int review);

    void clearSession();

    q<List<Banner>> getBanners();

    q<List<Navigation>> getNavigations();

    q<List<Recommend>> getRecommends();

    q<List<Book>> getLatestBooks();

    void clearCache();

    q<List<ActivityEvent>> getActivityEvents();

    int getUnreadCount();

    q<List<RankingType>> getRankingTypes();

    q<DailyTips> getDailyTips();

    FlipAnimation getFlipAnimation();
}
